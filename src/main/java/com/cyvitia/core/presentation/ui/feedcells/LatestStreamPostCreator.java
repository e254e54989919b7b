/*
 * Creates the holder for a text post cell. It inflates the text-post layout and makes its
 * container touch-selectable. It puts tinted small icons on the comment and share counters only,
 * since this layout gets no like icon here, then wraps the binding in the text post holder.
 */
package com.cyvitia.core.presentation.ui.feedcells;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cyvitia.core.binding.CellNewLatestTextPostBinding;
import com.cyvitia.core.presentation.ui.feed.AdapterUtils;
import com.cyvitia.core.presentation.ui.feed.LatestEventTextPost;
import com.cyvitia.core.util.BitmapUtils;

import com.cyvitia.core.AppResources.DrawableRes;
import com.cyvitia.core.AppResources.ColorResources;
import com.cyvitia.core.AppResources.DimenResources;

import org.immutables.value.Value;

@Value.Immutable(builder = false, singleton = true)
public class LatestStreamPostCreator extends AdapterUtils.ViewHolderFactory {


    @Override
    public final RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        Context context = parent.getContext();
        CellNewLatestTextPostBinding binding = CellNewLatestTextPostBinding.inflate(LayoutInflater.from(context), parent);
        // The container carries the selectable background, so the whole text cell reacts to touch.
        AdapterUtils.setSelectableBackground(parent.getContext(), binding.container);

        AdapterUtils.setSelectableBackground(context, binding.container);
        AdapterUtils.setSelectableBackground(context, binding.container);
        // The icons start at the comments counter. No likes counter is given an icon in this cell.
        Drawable drawable = BitmapUtils.getTintedVectorDrawable(context, DrawableRes.ic_speech_bubble_solid,
                ColorResources.cell_latest_stream_counter_icon_tint, DimenResources.icon_small);
        // The icon goes in the start slot at its existing bounds, and the other slots stay empty.
        binding.commentsCounter.setCompoundDrawables(drawable, null, null, null);

        // The share arrow uses the same latest-stream tint and small size as the comment icon.
        drawable = BitmapUtils.getTintedVectorDrawable(context, DrawableRes.ic_share_arrow_solid,
                ColorResources.cell_latest_stream_counter_icon_tint, DimenResources.icon_small);
        binding.sharesCounter.setCompoundDrawables(drawable, null, null, null);

        // The text post holder receives the binding with both counter icons already set.
        return new LatestEventTextPost.TextPostHolder(binding);
    }
}
