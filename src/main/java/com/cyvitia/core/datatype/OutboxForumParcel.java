/*
 * Holds a forum entry (topic id, title, body, category id) and moves it through an Android Parcel.
 * The public constructor checks that exactly one of topic id and title is given. The Parcel
 * constructor reads back whatever writeToParcel wrote, without that check.
 */
package com.cyvitia.core.datatype;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class OutboxForumParcel implements Parcelable {
    public static final Parcelable.Creator<OutboxForumParcel> CREATOR = new Parcelable.Creator<OutboxForumParcel>() {
        @Override
        public OutboxForumParcel createFromParcel(Parcel source) {
            return new OutboxForumParcel(source);
        }

        @Override
        public OutboxForumParcel[] newArray(int size) {
            return new OutboxForumParcel[size];
        }
    };
    public final String mTopicId;
    public final String mBody;
    public final String mTitle;
    public final String mCategoryId;

    /**
     * Reads in the order writeToParcel writes: topic id, body, title, category. That differs from
     * the public constructor's parameter order. It does not repeat the title/topic check.
     */
    public OutboxForumParcel(Parcel in) {
        this.mTopicId = in.readString();
        this.mBody = in.readString();
        this.mTitle = in.readString();
        this.mCategoryId = in.readString();
    }

    public OutboxForumParcel(String mTopicId,
                             String mTitle,
                             String mBody,
                             String mCategoryId) {
        // Rejects both empty and both set. For example, topic "" with title "Hi" passes, and topic
        // "7" with title "Hi" throws. TextUtils.isEmpty counts null as empty.
        if (((TextUtils.isEmpty(mTopicId) && TextUtils.isEmpty(mTitle))) ||
                !TextUtils.isEmpty(mTopicId) && !TextUtils.isEmpty(mTitle))
            throw new IllegalArgumentException("Only title or topic id must be specified");
        this.mTopicId = mTopicId;
        this.mBody = mBody;
        this.mTitle = mTitle;
        this.mCategoryId = mCategoryId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mTopicId);
        dest.writeString(this.mBody);
        dest.writeString(this.mTitle);
        dest.writeString(this.mCategoryId);
    }
}
