/*
 * Creates the holder for a post cell that shows like, comment and share counters. It inflates the
 * counter layout and puts one tinted small icon at the start of each counter text. It then wraps
 * the binding in the news item holder.
 */
package com.cyvitia.core.presentation.ui.feedcells;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cyvitia.core.binding.CounterPostBinding;
import com.cyvitia.core.presentation.ui.feed.AdapterUtils;
import com.cyvitia.core.presentation.ui.feed.NewsItem;

import com.cyvitia.core.AppResources.DrawableRes;
import com.cyvitia.core.AppResources.ColorResources;
import com.cyvitia.core.AppResources.DimenResources;

import com.cyvitia.core.util.BitmapUtils;

import org.immutables.value.Value;

@Value.Immutable(builder = false, singleton = true)
public class CounterPostCreator extends AdapterUtils.ViewHolderFactory {


    @Override
    public final RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        // One context is shared by the inflater and every icon lookup, so all the icons follow the
        // parent's theme and resources.
        Context context = parent.getContext();
        CounterPostBinding binding = CounterPostBinding.inflate(LayoutInflater.from(context), parent);

        // The heart goes with likes, the speech bubble with comments and the arrow with shares.
        // All three share one tint and one size, so the counters look the same.
        Drawable drawable = BitmapUtils.getTintedVectorDrawable(context, DrawableRes.ic_heart_solid,
                ColorResources.cell_latest_stream_counter_icon_tint, DimenResources.icon_small);
        // setCompoundDrawables draws the drawable at the bounds it already has, unlike the
        // WithIntrinsicBounds form. The null arguments leave the top, right and bottom slots
        // empty.
        binding.likesCounter.setCompoundDrawables(drawable, null, null, null);

        // The variable is reused, but each call returns a drawable that goes to its own counter,
        // so the three views do not share one icon.
        drawable = BitmapUtils.getTintedVectorDrawable(context, DrawableRes.ic_speech_bubble_solid,
                ColorResources.cell_latest_stream_counter_icon_tint, DimenResources.icon_small);
        binding.commentsCounter.setCompoundDrawables(drawable, null, null, null);

        drawable = BitmapUtils.getTintedVectorDrawable(context, DrawableRes.ic_share_arrow_solid,
                ColorResources.cell_latest_stream_counter_icon_tint, DimenResources.icon_small);
        binding.sharesCounter.setCompoundDrawables(drawable, null, null, null);

        // The holder takes the whole binding, so the icons set here stay on the views when the
        // holder is recycled.
        return new NewsItem.NewsItemViewHolder(binding);
    }
}
