package com.cyvitia.core.datatype.jsonmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.Since;

/**
 * Payload of a push (the "com.parse.Data" JSON). The "type" key picks the class; update pushes
 * are picked further by their "action" key.
 */
public final class PushData {
    /**
     * Push types as sent in "type". oldFormat is never sent: it marks payloads without a type.
     */
    public enum TYPE {
        /**
         * Gson matches these names to the "type" string exactly. A string with no matching
         * constant reads as null.
         */
        user,
        message,
        post,
        topic,
        news,
        update,
        oldFormat
    }

    private static final Gson parcelGson = new Gson();

    /**
     * Passed between components as a Parcelable: the concrete class name followed by the fields
     * as JSON.
     */
    public abstract static class Base implements Parcelable {
        @Expose @Since(1.0) public TYPE type;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The class name is written before the JSON because createFromParcel needs it to pick
            // the class. Both strings must be read in this order.
            dest.writeString(getClass().getName());
            dest.writeString(parcelGson.toJson(this));
        }

        public static final Creator<Base> CREATOR = new Creator<Base>() {
            @Override
            public Base createFromParcel(Parcel source) {
                String className = source.readString();
                String json = source.readString();
                try {
                    // The name must resolve through PushData's class loader. An unknown name
                    // throws instead of returning null.
                    return (Base) parcelGson.fromJson(json, Class.forName(className, true, PushData.class.getClassLoader()));
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException("Unknown push data class: " + className, e);
                }
            }

            @Override
            public Base[] newArray(int size) {
                return new Base[size];
            }
        };
    }

    /**
     * Pushes shown to the user; "alert" is the text shown.
     */
    public abstract static class UIBase extends Base {
        @Expose @Since(1.0) public String alert;
    }

    /**
     * A push sent without "type", or with a type this app does not know.
     */
    public static class OldFormatNotification extends UIBase {
    }

    public static class User extends UIBase {
        @Expose @Since(1.0) public String userId;
    }

    public static class Message extends UIBase {
        @Expose @Since(1.0) public String chatId;
    }

    public static class Post extends UIBase {
        @Expose @Since(1.0) public String postId;
        @Expose @Since(1.0) public String eventId;
    }

    public static class Topic extends UIBase {
        @Expose @Since(1.0) public String topicId;
    }

    public static class News extends UIBase {
        @Expose @Since(1.0) public String newsId;
    }

    /**
     * Silent pushes that change local data.
     */
    public abstract static class UpdateBase extends Base {
        /**
         * These names must match the "action" strings exactly. An unknown action reads as null.
         */
        public enum ACTION_TYPE {
            unpublish_post,
            unpublish_post_comment,
            unpublish_forum_topic,
            unpublish_forum_post,
            update_app_settings
        }

        @Expose @Since(1.0) public ACTION_TYPE action;
    }

    public static class UnpublishPost extends UpdateBase {
        @Expose @Since(1.0) public String postId;
        @Expose @Since(1.0) public String eventId;
    }

    public static class UnpublishPostComment extends UpdateBase {
        @Expose @Since(1.0) public String commentId;
        @Expose @Since(1.0) public String postId;
    }

    public static class UnpublishForumTopic extends UpdateBase {
        @Expose @Since(1.0) public String topicId;
    }

    public static class UnpublishForumPost extends UpdateBase {
        @Expose @Since(1.0) public String topicId;
        @Expose @Since(1.0) public String forumPostId;
    }

    /**
     * Carries nothing beyond type and action.
     */
    public static class UpdateAppSettings extends UpdateBase {
    }
}
