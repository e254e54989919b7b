/*
 * Declares a callback that receives the view that was clicked.
 */
package com.cyvitia.core.presentation.ui.listeners;

import android.view.View;

public interface ViewClickListener {
    public void onViewClick(View view);
}
