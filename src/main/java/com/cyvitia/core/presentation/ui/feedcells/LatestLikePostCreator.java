/*
 * Creates the holder for a forum-topic cell. It inflates the topic layout, makes the topic
 * container touch-selectable and gives the like, comment and share counters a tinted small icon at
 * their start. It then wraps the binding in the forum topic holder.
 */
package com.cyvitia.core.presentation.ui.feedcells;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cyvitia.core.binding.CellNewLatestForumTopicBinding;
import com.cyvitia.core.presentation.ui.feed.AdapterUtils;
import com.cyvitia.core.presentation.ui.feed.LatestForumTopic;
import com.cyvitia.core.util.BitmapUtils;

import com.cyvitia.core.AppResources.DrawableRes;
import com.cyvitia.core.AppResources.ColorResources;
import com.cyvitia.core.AppResources.DimenResources;

import org.immutables.value.Value;

@Value.Immutable(builder = false, singleton = true)
public class LatestLikePostCreator extends AdapterUtils.ViewHolderFactory {


    @Override
    public final RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        Context context = parent.getContext();
        CellNewLatestForumTopicBinding binding = CellNewLatestForumTopicBinding.inflate(LayoutInflater.from(context), parent);
        // The background goes on the topic container, so touch feedback covers the topic area of
        // the cell.
        AdapterUtils.setSelectableBackground(parent.getContext(), binding.topicContainer);

        AdapterUtils.setSelectableBackground(context, binding.topicContainer);
        // Heart for likes, speech bubble for comments, share arrow for shares. All use the
        // latest-stream tint and the small icon size.
        Drawable drawable = BitmapUtils.getTintedVectorDrawable(context, DrawableRes.ic_heart_solid,
                ColorResources.cell_latest_stream_counter_icon_tint, DimenResources.icon_small);
        // setCompoundDrawables uses the drawable's existing bounds. Only the start slot is filled.
        binding.likesCounter.setCompoundDrawables(drawable, null, null, null);

        drawable = BitmapUtils.getTintedVectorDrawable(context, DrawableRes.ic_speech_bubble_solid,
                ColorResources.cell_latest_stream_counter_icon_tint, DimenResources.icon_small);
        // The comment icon is a separate drawable instance, held only by the comments counter.
        binding.commentsCounter.setCompoundDrawables(drawable, null, null, null);

        drawable = BitmapUtils.getTintedVectorDrawable(context, DrawableRes.ic_share_arrow_solid,
                ColorResources.cell_latest_stream_counter_icon_tint, DimenResources.icon_small);
        // This is the last icon. After it the holder is ready to bind data and needs no more
        // setup.
        binding.sharesCounter.setCompoundDrawables(drawable, null, null, null);

        // The forum topic holder takes the binding as it was set up above.
        return new LatestForumTopic.ForumTopicHolder(binding);
    }
}
