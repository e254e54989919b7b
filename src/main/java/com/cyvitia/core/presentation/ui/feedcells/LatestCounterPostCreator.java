/*
 * Creates the holder for a latest-news cell. It inflates the layout, makes its container
 * touch-selectable and puts a tinted small icon at the start of each of the like, comment and
 * share counters. The result is wrapped in the NewsItem2 holder.
 */
package com.cyvitia.core.presentation.ui.feedcells;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cyvitia.core.binding.CellNewLatestNewsBinding;
import com.cyvitia.core.presentation.ui.feed.AdapterUtils;
import com.cyvitia.core.presentation.ui.feed.NewsItem2;
import com.cyvitia.core.util.BitmapUtils;

import com.cyvitia.core.AppResources.DrawableRes;
import com.cyvitia.core.AppResources.ColorResources;
import com.cyvitia.core.AppResources.DimenResources;

import org.immutables.value.Value;

@Value.Immutable(builder = false, singleton = true)
public class LatestCounterPostCreator extends AdapterUtils.ViewHolderFactory {


    @Override
    public final RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        Context context = parent.getContext();
        CellNewLatestNewsBinding binding = CellNewLatestNewsBinding.inflate(LayoutInflater.from(context), parent);
        // The whole container gets the selectable background, so touch feedback covers the full
        // cell rather than one child.
        AdapterUtils.setSelectableBackground(context, binding.container);

        // The icons are set once, when the holder is created. Binding a new item later only has to
        // change the counter text.
        Drawable drawable = BitmapUtils.getTintedVectorDrawable(context, DrawableRes.ic_heart_solid,
                ColorResources.cell_latest_stream_counter_icon_tint, DimenResources.icon_small);
        // The icon takes the start slot and the other three slots are left null.
        binding.likesCounter.setCompoundDrawables(drawable, null, null, null);

        drawable = BitmapUtils.getTintedVectorDrawable(context, DrawableRes.ic_speech_bubble_solid,
                ColorResources.cell_latest_stream_counter_icon_tint, DimenResources.icon_small);
        binding.commentsCounter.setCompoundDrawables(drawable, null, null, null);

        // The share arrow uses the same tint resource and small size as the other two counters.
        drawable = BitmapUtils.getTintedVectorDrawable(context, DrawableRes.ic_share_arrow_solid,
                ColorResources.cell_latest_stream_counter_icon_tint, DimenResources.icon_small);
        binding.sharesCounter.setCompoundDrawables(drawable, null, null, null);

        // The NewsItem2 holder gets the binding with its background and icons already in place.
        return new NewsItem2.NewsHolder(binding);
    }
}
