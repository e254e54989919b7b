/*
 * Global-layout listener that waits until a list row has been laid out, then asks the adapter to
 * load the given image Uri into that row's image view.
 */
package com.cyvitia.core.activity;

import android.net.Uri;
import android.view.ViewTreeObserver;

import com.cyvitia.core.util.ViewUtils;

final class ImageLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final ImageSelectorActivity.ImageAdapter outer;
    final ImageSelectorActivity.ImageAdapter.ImageViewHolder holder;
    final Uri uri;

    ImageLayoutListener(ImageSelectorActivity.ImageAdapter outer, ImageSelectorActivity.ImageAdapter.ImageViewHolder holder, Uri uri) {
        this.outer = outer;
        this.holder = holder;
        this.uri = uri;
    }

    @Override
    public final void onGlobalLayout() {
        // Removing itself first makes this run once, because global layout callbacks fire on every
        // later layout pass.
        ViewUtils.removeGlobalLayoutListener(holder.itemView, this);
        outer.loadImage(holder.imageView, uri);
    }
}
