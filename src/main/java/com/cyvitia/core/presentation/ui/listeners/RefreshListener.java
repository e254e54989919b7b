/*
 * Declares a single callback that is fired when a refresh is requested.
 */
package com.cyvitia.core.presentation.ui.listeners;

public interface RefreshListener {
    public void onRefreshRequested();
}
