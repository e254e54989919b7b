/*
 * Creates the holder for a plain caption cell. It inflates the caption layout into the parent's
 * context and wraps the binding in the caption holder, with no extra view setup.
 */
package com.cyvitia.core.presentation.ui.feedcells;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cyvitia.core.binding.CaptionItemBinding;
import com.cyvitia.core.presentation.ui.feed.AdapterUtils;
import com.cyvitia.core.presentation.ui.feed.CaptionItem;

import org.immutables.value.Value;

/**
 * The annotation asks the Immutables processor for a singleton form of this factory with no
 * builder.
 */
@Value.Immutable(builder = false, singleton = true)
public class PlainPostCreator extends AdapterUtils.ViewHolderFactory {


    @Override
    public final RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        CaptionItemBinding binding = CaptionItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent);
        // No background or icons are set here, so this cell's look comes from the layout alone.
        return new CaptionItem.CaptionViewHolder(binding);
    }
}
