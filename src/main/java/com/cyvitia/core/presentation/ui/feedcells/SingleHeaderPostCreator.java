/*
 * Creates the holder for a timed commentary cell. It inflates the commentary layout, makes its
 * container touch-selectable and wraps the binding in the timed commentary holder.
 */
package com.cyvitia.core.presentation.ui.feedcells;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cyvitia.core.binding.CellNewLatestTimedCommentaryBinding;
import com.cyvitia.core.presentation.ui.feed.AdapterUtils;
import com.cyvitia.core.presentation.ui.feed.TimedCommentaryItem;

import org.immutables.value.Value;

@Value.Immutable(builder = false, singleton = true)
public class SingleHeaderPostCreator extends AdapterUtils.ViewHolderFactory {


    @Override
    public final RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        CellNewLatestTimedCommentaryBinding binding = CellNewLatestTimedCommentaryBinding.inflate(LayoutInflater.from(parent.getContext()), parent);
        // The selectable background goes on the container, so touch feedback covers the whole
        // commentary cell.
        AdapterUtils.setSelectableBackground(parent.getContext(), binding.container);
        // The timed commentary holder takes the binding after the background is set.
        return new TimedCommentaryItem.TimedCommentaryHolder(binding);
    }
}
