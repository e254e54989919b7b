package com.cyvitia.core.domain.model;

/**
 * A customer (club) the app can show; built as a GroupCustomer2.
 */
public abstract class GroupCustomer {

    public abstract String getCyvitiaId();

    public abstract String getName();

    /**
     * A plain int, so it always has a value, unlike the boxed getters.
     */
    public abstract int getWeight();
}
