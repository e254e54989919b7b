/*
 * Holds a comment's text, its target kind and the id of the item it belongs to, and moves them
 * through an Android Parcel. writeToParcel and the private Parcel constructor must keep the same
 * field order (message, type as an int, target id), or values land in the wrong fields when read
 * back.
 */
package com.cyvitia.core.datatype;

import android.os.Parcel;
import android.os.Parcelable;

public class OutboxCommentParcel implements Parcelable {
    public static final Parcelable.Creator<OutboxCommentParcel> CREATOR = new Parcelable.Creator<OutboxCommentParcel>() {
        @Override
        public OutboxCommentParcel createFromParcel(Parcel source) {
            return new OutboxCommentParcel(source);
        }

        @Override
        public OutboxCommentParcel[] newArray(int size) {
            return new OutboxCommentParcel[size];
        }
    };
    public final COMMENT_TYPE commentType;
    public final String commentableCyvitiaId;
    public final String message;

    public OutboxCommentParcel(String message, COMMENT_TYPE commentType, String commentableCyvitiaId) {
        this.message = message;
        this.commentType = commentType;
        this.commentableCyvitiaId = commentableCyvitiaId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.message);
        // A null type is written as -1 so it can come back as null. Any other type is written as
        // its ordinal, so reordering or inserting COMMENT_TYPE constants changes what
        // already-written parcels decode to.
        dest.writeInt(this.commentType == null ? -1 : this.commentType.ordinal());
        dest.writeString(this.commentableCyvitiaId);
    }

    private OutboxCommentParcel(Parcel in) {
        this.message = in.readString();
        int tmpTopTypeCommentType = in.readInt();
        // Reverses the encoding: -1 gives null, and otherwise the index picks the constant, so 0
        // gives Post and 1 gives News.
        this.commentType = tmpTopTypeCommentType == -1 ? null : COMMENT_TYPE.values()[tmpTopTypeCommentType];
        this.commentableCyvitiaId = in.readString();
    }

    public enum COMMENT_TYPE {
        Post,
        News
    }
}
