/*
 * Holds a post to be sent: event id, text, image Uri, user id and a latitude/longitude pair. It is
 * built through the validating constructor or restored from an Android Parcel. writeToParcel and
 * the Parcel constructor must agree on field order and types (two longs, a string, a Uri
 * parcelable, a string, two floats). Getters expose every field except existingPostId.
 */
package com.cyvitia.core.datatype;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class OutboxPostParcel implements Parcelable {
    public static final Parcelable.Creator<OutboxPostParcel> CREATOR = new Parcelable.Creator<OutboxPostParcel>() {
        @Override
        public OutboxPostParcel createFromParcel(Parcel source) {
            return new OutboxPostParcel(source);
        }

        @Override
        public OutboxPostParcel[] newArray(int size) {
            return new OutboxPostParcel[size];
        }
    };
    /**
     * The public constructor always sets this to -1 and no getter returns it. It is only carried
     * through the parcel.
     */
    private final long existingPostId;
    private final long eventId;
    private final String message;
    private final Uri imageUri;
    private final String cyvitiaUserId;
    private final float latitude;
    private final float longitude;

    public OutboxPostParcel(long eventId, String message, Uri imageUri, String cyvitiaUserId, float latitude, float longitude) {
        // Rejects a negative event id and a null or empty user id. An event id of 0 is accepted.
        if (eventId < 0 || TextUtils.isEmpty(cyvitiaUserId))
            throw new IllegalArgumentException();
        this.existingPostId = -1;
        this.eventId = eventId;
        this.message = message == null ? "" : message;
        // Null Uri and null message are replaced by Uri.EMPTY and "", so getters on objects from
        // this constructor do not return null for these two.
        this.imageUri = imageUri == null ? Uri.EMPTY : imageUri;
        this.cyvitiaUserId = cyvitiaUserId;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public OutboxPostParcel(Parcel in) {
        this.existingPostId = in.readLong();
        this.eventId = in.readLong();
        this.message = in.readString();
        // Uri's class loader lets the parcel find the Uri implementation that writeParcelable at
        // the matching write step stored.
        this.imageUri = in.readParcelable(Uri.class.getClassLoader());
        this.cyvitiaUserId = in.readString();
        this.latitude = in.readFloat();
        this.longitude = in.readFloat();
    }

    public long getEventId() {
        return eventId;
    }

    public String getMessage() {
        return message;
    }

    public String getCyvitiaUserId() {
        return cyvitiaUserId;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the contract the Parcel constructor reads back, so change
        // both together.
        dest.writeLong(this.existingPostId);
        dest.writeLong(this.eventId);
        dest.writeString(this.message);
        dest.writeParcelable(this.imageUri, flags);
        dest.writeString(this.cyvitiaUserId);
        dest.writeFloat(this.latitude);
        dest.writeFloat(this.longitude);
    }
}
