/*
 * Creates the holder for an image post cell. It inflates the image-post layout, makes the post
 * container touch-selectable and gives the comment and share counters tinted small icons at their
 * start. It also registers a one-time layout listener that resizes the post image to a square once
 * its width is known. The binding is then wrapped in the image post holder. createViewHolder is
 * final, so subclasses reuse exactly this setup.
 */
package com.cyvitia.core.presentation.ui.feedcells;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.cyvitia.core.binding.CellNewLatestImagePostBinding;
import com.cyvitia.core.presentation.ui.feed.AdapterUtils;
import com.cyvitia.core.presentation.ui.feed.LatestEventImagePost;
import com.cyvitia.core.util.BitmapUtils;
import com.cyvitia.core.util.ViewUtils;

import com.cyvitia.core.AppResources.DrawableRes;
import com.cyvitia.core.AppResources.ColorResources;
import com.cyvitia.core.AppResources.DimenResources;

import org.immutables.value.Value;

/**
 * Immutables is asked for a singleton with no builder, and the factory can also be subclassed
 * directly.
 */
@Value.Immutable(builder = false, singleton = true)
public class SquareImagePostCreator extends AdapterUtils.ViewHolderFactory {


    @Override
    public final RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        Context context = parent.getContext();
        CellNewLatestImagePostBinding binding = CellNewLatestImagePostBinding.inflate(LayoutInflater.from(context), parent);
        // The background goes on the post container, so the whole image post, not just the
        // picture, shows touch feedback.
        AdapterUtils.setSelectableBackground(context, binding.postContainer);

        // Only comments and shares get icons in this cell. Both use the latest-stream tint and the
        // small icon size.
        Drawable drawable = BitmapUtils.getTintedVectorDrawable(context, DrawableRes.ic_speech_bubble_solid,
                ColorResources.cell_latest_stream_counter_icon_tint, DimenResources.icon_small);
        // setCompoundDrawables draws the icon at its existing bounds in the start slot.
        binding.commentsCounter.setCompoundDrawables(drawable, null, null, null);

        drawable = BitmapUtils.getTintedVectorDrawable(context, DrawableRes.ic_share_arrow_solid,
                ColorResources.cell_latest_stream_counter_icon_tint, DimenResources.icon_small);
        binding.sharesCounter.setCompoundDrawables(drawable, null, null, null);

        // Once laid out, make the image as tall as it is wide.
        final View postImage = binding.postImage;
        // Width is unknown until layout runs, so the square size cannot be set at inflation. The
        // listener waits for the first global layout pass.
        postImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                // The listener removes itself first, so it runs only once. The resize below
                // triggers another layout, and without removal the listener would fire on that
                // pass too. The observer is fetched again because one got earlier may no longer be
                // alive.
                postImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The height is set from the measured width. For example, a width of 360 px gives
                // a 360 by 360 image. If that first pass measures 0, the image becomes 0 by 0, and
                // the listener is already gone so it is not retried.
                int side = postImage.getMeasuredWidth();
                ViewUtils.setLayoutSize(postImage, side, side);
            }
        });

        // The image post holder gets the binding while the square resize is still waiting for
        // layout to run.
        return new LatestEventImagePost.ImagePostHolder(binding);
    }
}
