/*
 * Static helpers for a stream screen: inflating its binding with refresh colours, a vertical list
 * layout and item spacing, toggling a loading row at the end of the list, cross-fading between the
 * progress view and the refresh container, and loading an image sized to its view.
 * animateVisibility keeps the running animator and its target state as tags on the progress view,
 * so repeated calls share that state across invocations.
 */
package com.cyvitia.core.presentation.ui.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyvitia.core.AppResources;
import com.cyvitia.core.application.ImageLoader;
import com.cyvitia.core.application.Providers;
import com.cyvitia.core.binding.FragmentStreamBinding;
import com.cyvitia.core.presentation.ui.feed.AdapterNotifier;
import com.cyvitia.core.presentation.ui.feed.AdapterUtils;
import com.cyvitia.core.presentation.ui.feed.LoadingItem;
import com.cyvitia.core.presentation.ui.feed.MixedItemAdapter;
import com.cyvitia.core.presentation.ui.feed.SpacingItemDecoration;
import com.cyvitia.core.util.Logger;
import com.cyvitia.core.util.ViewUtils;

public final class StreamViewUtils {

    public static FragmentStreamBinding inflateStreamLayout(LayoutInflater inflater, ViewGroup container) {
        FragmentStreamBinding binding = FragmentStreamBinding.inflate(inflater, container);
        binding.swipeRefresh.setColorSchemeResources(
                AppResources.ColorResources.swipe_1,
                AppResources.ColorResources.swipe_2,
                AppResources.ColorResources.swipe_3,
                AppResources.ColorResources.swipe_4
        );
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // The list's own size is declared independent of adapter content changes.
        binding.recyclerView.setHasFixedSize(true);
        binding.recyclerView.addItemDecoration(new SpacingItemDecoration(
                inflater.getContext().getResources().getDimensionPixelSize(AppResources.DimenResources.default_margin_small)
        ));
        return binding;
    }

    public static void showOlderLoading(RecyclerView rv, MixedItemAdapter adapter, boolean show) {
        // Index of the current last item, or -1 when the adapter is empty.
        int posLast = adapter.getItemCount() - 1;
        // With fewer than two items nothing is added or removed, e.g. one item gives posLast 0 and
        // the method returns unchanged.
        if (posLast > 0) {
            AdapterUtils.Item itemLast = adapter.getItemOrNull(posLast);
            if (itemLast != null) {
                if (show) {
                    // Avoids adding a second loading row when one is already last.
                    if (itemLast.getViewType() != AppResources.IdRes.view_type_loading_progress) {
                        // The new row lands one past the old last item, e.g. 5 items give posLast
                        // 4, and the insert is notified at 5.
                        posLast++;
                        adapter.addItem(new LoadingItem());
                        AdapterNotifier.notifyInserted(rv, adapter, posLast, 1);
                        Logger.logDebug("StreamViewUtils", "showOlderLoading: inserted to position " + posLast + ", number of adapter items: " + adapter.getItemCount());
                    }
                }
                else {
                    // Only a trailing loading row is removed, so ordinary content at the end
                    // stays.
                    if (itemLast.getViewType() == AppResources.IdRes.view_type_loading_progress) {
                        adapter.removeItem(posLast);
                        AdapterNotifier.notifyRemoved(rv, adapter, posLast, 1);
                        Logger.logDebug("StreamViewUtils", "showOlderLoading: removed from position " + posLast + ", number of adapter items: " + adapter.getItemCount());
                    }
                }
            }
        }
    }

    public static void animateVisibility(final FragmentStreamBinding binding, boolean show, boolean animate) {
        Animator anim = (Animator) binding.progress.getTag(AppResources.IdRes.tag_id_view_animation);
        Boolean stage = (Boolean) binding.progress.getTag(AppResources.IdRes.tag_id_view_animation_stage);
        // True when the progress view's visibility disagrees with the requested state, e.g. show
        // is true while progress is GONE.
        boolean animate2 = (show && binding.progress.getVisibility() == View.GONE) || (!show && binding.progress.getVisibility() != View.GONE);
        // a pending animation towards the other state also needs to be replaced
        if (!animate2 && stage != null) animate2 = show != stage;
        if (animate2) {
            // Stops the earlier animator before starting one in the opposite direction.
            if (anim != null) anim.cancel();
            // Only animated runs clear the tags when they end; without animation the stage tag
            // keeps the last requested state.
            AnimatorListenerAdapter listener = animate ? new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    binding.progress.setTag(AppResources.IdRes.tag_id_view_animation, null);
                    binding.progress.setTag(AppResources.IdRes.tag_id_view_animation_stage, null);
                }
            } : null;
            Context context = binding.getRoot().getContext();
            // The two views are passed in swapped order depending on show, so the same helper
            // fades in either direction.
            anim = show ?
                    ViewUtils.crossFadeWithListener(context, binding.swipeRefresh, binding.progress, animate, listener) :
                    ViewUtils.crossFadeWithListener(context, binding.progress, binding.swipeRefresh, animate, listener);
            binding.progress.setTag(AppResources.IdRes.tag_id_view_animation, anim);
            // Records the target state so a later call with the opposite value replaces this
            // animation even if visibility has not changed yet.
            binding.progress.setTag(AppResources.IdRes.tag_id_view_animation_stage, show);
        }
    }

    public static void loadImage(ImageView imageView, Uri uri, int defaultColor) {
        // Measured sizes are 0 if the view has not been through a measure pass yet.
        int thumbWidth = imageView.getMeasuredWidth();
        int thumbHeight = imageView.getMeasuredHeight();
        Providers.getSessionManager();
        ImageLoader.loadImage(imageView, uri, defaultColor, thumbWidth, thumbHeight);
    }
}
