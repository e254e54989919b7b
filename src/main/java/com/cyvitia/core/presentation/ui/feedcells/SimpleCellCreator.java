/*
 * Creates the holder for a text comment cell. It inflates the comment layout and wraps the binding
 * in the comment holder, with no background or icon setup.
 */
package com.cyvitia.core.presentation.ui.feedcells;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cyvitia.core.binding.CellTextCommentBinding;
import com.cyvitia.core.presentation.ui.feed.AdapterUtils;
import com.cyvitia.core.presentation.ui.feed.CommentItem;

import org.immutables.value.Value;

/**
 * Immutables is told to supply a single shared instance and no builder for this factory.
 */
@Value.Immutable(builder = false, singleton = true)
public class SimpleCellCreator extends AdapterUtils.ViewHolderFactory {

    @Override
    public final RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        CellTextCommentBinding binding = CellTextCommentBinding.inflate(LayoutInflater.from(parent.getContext()), parent);

        // Touch feedback is not set for this cell; it shows only what the comment layout defines.
        return new CommentItem.CommentViewHolder(binding);
    }
}
