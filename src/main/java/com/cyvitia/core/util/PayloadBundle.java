package com.cyvitia.core.util;

/**
 * The data handed to MainActivityBase's clear and reload actions (ActivityClearAction,
 * ActivityReloadAction). Those actions only pass it on, so it carries no members of its own.
 */
public final class PayloadBundle {
}
