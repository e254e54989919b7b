/*
 * Creates the holder for a news stream cell. It inflates the stream layout, makes the container
 * touch-selectable and adds a small icon at the start of each of the like, comment and share
 * counters. The icons are tinted with the news-stream colour, not the latest-stream one, and the
 * binding is wrapped in the news stream holder.
 */
package com.cyvitia.core.presentation.ui.feedcells;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cyvitia.core.binding.CellStreamNewsBinding;
import com.cyvitia.core.presentation.ui.feed.AdapterUtils;
import com.cyvitia.core.presentation.ui.feed.NewsStreamItem;
import com.cyvitia.core.util.BitmapUtils;

import com.cyvitia.core.AppResources.DrawableRes;
import com.cyvitia.core.AppResources.ColorResources;
import com.cyvitia.core.AppResources.DimenResources;

import org.immutables.value.Value;

@Value.Immutable(builder = false, singleton = true)
public class NewsStreamPostCreator extends AdapterUtils.ViewHolderFactory {


    @Override
    public final RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        Context context = parent.getContext();
        CellStreamNewsBinding binding = CellStreamNewsBinding.inflate(LayoutInflater.from(context), parent);
        // The selectable background sits on the container, so the whole cell shows touch feedback.
        AdapterUtils.setSelectableBackground(context, binding.container);

        // The news-stream tint resource is what makes these counter icons differ in colour from
        // the other counter cells.
        Drawable drawable = BitmapUtils.getTintedVectorDrawable(context, DrawableRes.ic_heart_solid,
                ColorResources.cell_news_stream_counter_icon_tint, DimenResources.icon_small);
        // The icon takes the start slot at its existing bounds. The top, right and bottom slots
        // stay null.
        binding.likesCounter.setCompoundDrawables(drawable, null, null, null);

        drawable = BitmapUtils.getTintedVectorDrawable(context, DrawableRes.ic_speech_bubble_solid,
                ColorResources.cell_news_stream_counter_icon_tint, DimenResources.icon_small);
        binding.commentsCounter.setCompoundDrawables(drawable, null, null, null);

        // Every one of the three icons uses the same tint and size, so only the picture changes
        // between counters.
        drawable = BitmapUtils.getTintedVectorDrawable(context, DrawableRes.ic_share_arrow_solid,
                ColorResources.cell_news_stream_counter_icon_tint, DimenResources.icon_small);
        binding.sharesCounter.setCompoundDrawables(drawable, null, null, null);

        // The news stream holder keeps the binding with its icons already applied.
        return new NewsStreamItem.NewsStreamViewHolder(binding);
    }
}
