/*
 * Declares page lifecycle callbacks: binding and unbinding a root view, selection, showing, hiding
 * and resetting.
 */
package com.cyvitia.core.presentation.ui.listeners;

import android.view.View;

public interface PagerListener {

    void onPageBound(View root);
    void onPageSelected();
    void onPageUnbound(View root);

    void onPageShow();
    void onPageHide();
    void onPageReset();
}
