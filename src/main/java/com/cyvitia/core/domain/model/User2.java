/*
 * An abstract, read-only profile of a user: local and cyvitia ids, avatar and banner images,
 * contact and address text, account flags and counters. Each getter is abstract, so a subclass
 * supplies every value, and the boxed Long, Boolean and Integer results can be null.
 */
package com.cyvitia.core.domain.model;

import android.net.Uri;

/**
 * A user as the app keeps it; built as a User.
 */
public abstract class User2 {

    public abstract Long getId();

    public abstract Uri getAvatarUri();

    public abstract Uri getBannerUri();

    public abstract String getName();

    public abstract String getEmail();

    public abstract String getBio();

    public abstract String getCity();

    public abstract String getCounty();

    public abstract String getCountry();

    public abstract String getPostcode();

    public abstract String getPhone();

    public abstract Boolean getVerified();

    public abstract Boolean getActive();

    public abstract Boolean getPrivate();

    public abstract Integer getBlocked();

    public abstract Integer getRating();

    public abstract Integer getScore();

    public abstract String getCyvitiaId();
}
