/*
 * Declares screen callbacks for view binding, plus start and stop.
 */
package com.cyvitia.core.presentation.ui.listeners;

import android.view.View;

public interface ScreenActions {
    void onViewBound(View view);

    void onStart();

    void onStop();
}
