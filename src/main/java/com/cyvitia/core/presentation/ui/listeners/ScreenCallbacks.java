/*
 * Declares screen callbacks for a ready view, loading, showing and hiding.
 */
package com.cyvitia.core.presentation.ui.listeners;

import android.view.View;

public interface ScreenCallbacks {
    void onViewReady(View view);
    void onLoad();
    void onShow();
    void onHide(); }
