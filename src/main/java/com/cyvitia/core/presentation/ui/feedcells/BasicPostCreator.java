/*
 * Builds the view holder for one feed cell type. It inflates the basic-post layout into the
 * parent's context and wraps the binding in the loading item's holder.
 */
package com.cyvitia.core.presentation.ui.feedcells;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cyvitia.core.binding.BasicPostBinding;
import com.cyvitia.core.presentation.ui.feed.AdapterUtils;
import com.cyvitia.core.presentation.ui.feed.LoadingItem;

import org.immutables.value.Value;

@Value.Immutable(builder = false, singleton = true)
public class BasicPostCreator extends AdapterUtils.ViewHolderFactory {


    @Override
    public final RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        BasicPostBinding binding = BasicPostBinding.inflate(LayoutInflater.from(parent.getContext()), parent);
        // Whatever later binds data to this cell gets a LoadingItem.LoadingViewHolder, so it has
        // to treat the holder as that type.
        return new LoadingItem.LoadingViewHolder(binding);
    }
}
