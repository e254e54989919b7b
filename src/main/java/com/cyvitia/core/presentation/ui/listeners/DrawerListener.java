/*
 * Declares callbacks for a drawer: its view being bound, opening, closing and state changes.
 */
package com.cyvitia.core.presentation.ui.listeners;

import android.view.View;

public interface DrawerListener {

    public void onDrawerViewBound(View view);
    public void onDrawerOpened();
    public void onDrawerClosed();
    public void onDrawerStateChanged();
}
