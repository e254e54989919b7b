/*
 * Holds a chat message, addressed by chat id or user id, and moves it through an Android Parcel.
 * The public constructor validates and normalises it. The Parcel constructor restores the fields
 * in the order writeToParcel writes them.
 */
package com.cyvitia.core.datatype;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class OutboxMessageParcel implements Parcelable {
    public final static Parcelable.Creator<OutboxMessageParcel> CREATOR = new Parcelable.Creator<OutboxMessageParcel>() {
        @Override
        public OutboxMessageParcel createFromParcel(Parcel source) {
            return new OutboxMessageParcel(source);
        }

        @Override
        public OutboxMessageParcel[] newArray(int size) {
            return new OutboxMessageParcel[size];
        }
    };
    public final String chatId;
    public final String message;
    public final String userId;

    public OutboxMessageParcel(String chatId, String userId, String message) {
        // At least one of chatId and userId must be non-empty, and both may be set. Null and ""
        // both count as empty.
        if (TextUtils.isEmpty(chatId) && TextUtils.isEmpty(userId)) throw new IllegalArgumentException();
        this.chatId = chatId;
        // A null message is stored as "", so objects built here never hold a null message.
        this.message = message == null ? "" : message;
        this.userId = userId;
    }

    /**
     * Skips the constructor's checks and trusts the parcel. The order must stay chatId, message,
     * userId to match writeToParcel.
     */
    public OutboxMessageParcel(Parcel in) {
        this.chatId = in.readString();
        this.message = in.readString();
        this.userId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.chatId);
        dest.writeString(this.message);
        dest.writeString(this.userId);
    }
}
