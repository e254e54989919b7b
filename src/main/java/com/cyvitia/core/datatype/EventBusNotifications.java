/*
 * Small holder classes, each bundling a few ids or database objects for another part of the app to
 * receive. Seven of them set final fields in a constructor, and those fields cannot change
 * afterwards. EventFilter, ShowReferFriend and ShowEventPostStream instead expose mutable public
 * fields and have only the default constructor, so callers assign the fields after creating the
 * object.
 */
package com.cyvitia.core.datatype;

import com.cyvitia.core.datatype.json.JsonAdapter;
import com.cyvitia.core.storage.dbmodel.DBEventCategory;
import com.cyvitia.core.storage.dbmodel.DBPost;
import com.cyvitia.core.storage.dbmodel.DBUser;
import com.cyvitia.core.storage.dbmodel.DBVenue;

public class EventBusNotifications {

    /**
     * Nothing here assigns either field, so both stay null until a caller sets them.
     */
    public static class EventFilter {
        public DBVenue dbVenue;
        public DBEventCategory dbEventCategory;
    }

    public static class ShowNews {
        public final String newsId;

        public ShowNews(String newsId) {
            this.newsId = newsId;
        }
    }

    public static class ShowMessages {
        public final String chatId;

        public ShowMessages(String chatId) {
            this.chatId = chatId;
        }
    }

    /**
     * Pairs a cyvitia id with the id of its event; both are plain strings stored exactly as passed
     * in.
     */
    public static class ShowCommentary {
        public final String cyvitiaId;
        public final String eventId;

        public ShowCommentary(String cyvitiaId, String eventId) {
            this.cyvitiaId = cyvitiaId;
            this.eventId = eventId;
        }
    }

    /**
     * The post id and the event id are passed and stored separately.
     */
    public static class ShowPost {
        public final String postId;
        public final String eventId;

        public ShowPost(String postId, String eventId) {
            this.postId = postId;
            this.eventId = eventId;
        }
    }

    public static class ShowForumTopic {
        public final String topicId;

        public ShowForumTopic(String topicId) {
            this.topicId = topicId;
        }
    }

    public static class ShowUserProfile {
        public final DBUser dbUser;
        public ShowUserProfile(DBUser dbUser) {
            this.dbUser = dbUser;
        }
    }

    public static class ShowReferFriend {
        public JsonAdapter.JsonReferralPromo promo;
    }

    public static class ShowEvent {
        public final String cyvitiaId;

        public ShowEvent(String cyvitiaId) {
            this.cyvitiaId = cyvitiaId;
        }
    }

    public static class ShowEventPostStream {
        public DBPost dbPost;
    }

}
