package com.cyvitia.core.presentation.ui.feedcells;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cyvitia.core.binding.CellIconifiedDescriptionBinding;
import com.cyvitia.core.presentation.ui.feed.AdapterUtils;
import com.cyvitia.core.presentation.ui.feed.DescriptionItem;

import org.immutables.value.Value;

/**
 * Declared as a stateless Immutables singleton, so the same factory can be reused for every
 * image-only cell.
 */
@Value.Immutable(builder = false, singleton = true)
public class ImageOnlyPostCreator extends AdapterUtils.ViewHolderFactory {


    @Override
    public final RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        // Inflates through the parent's context so the description cell resolves theme attributes
        // and resources the same way as its list.
        CellIconifiedDescriptionBinding binding = CellIconifiedDescriptionBinding.inflate(LayoutInflater.from(parent.getContext()), parent);
        return new DescriptionItem.DescriptionViewHolder(binding);
    }
}
