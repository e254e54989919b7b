/*
 * Waits for the first global layout of a forum cell's picture, unregisters itself so it runs only
 * once, then loads the image at the laid-out size.
 */
package com.cyvitia.core.viewhandler;

import android.view.ViewTreeObserver;

import com.cyvitia.core.util.ViewUtils;

public final class ForumTabLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final ForumTabHandler tabHandler;

    public ForumTabLayoutListener(ForumTabHandler tabHandler) {
        this.tabHandler = tabHandler;
    }

    @Override
    public void onGlobalLayout() {
        ViewUtils.removeGlobalLayoutListener(tabHandler.binding.picture, this);
        tabHandler.refreshImage();
    }

}
