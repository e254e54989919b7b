/*
 * Creates the holder for a compact post cell. It inflates the fixtures layout and makes only its
 * image touch-selectable before wrapping it in the fixtures holder.
 */
package com.cyvitia.core.presentation.ui.feedcells;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cyvitia.core.binding.CellNewLatestFixturesBinding;
import com.cyvitia.core.presentation.ui.feed.AdapterUtils;
import com.cyvitia.core.presentation.ui.feed.UpcomingFixturesItem;

import org.immutables.value.Value;

@Value.Immutable(builder = false, singleton = true)
public class CompactPostCreator extends AdapterUtils.ViewHolderFactory {


    @Override
    public final RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        CellNewLatestFixturesBinding binding = CellNewLatestFixturesBinding.inflate(LayoutInflater.from(parent.getContext()), parent);
        // Only the image view gets the selectable background, so touch feedback covers that view
        // and not the whole cell.
        AdapterUtils.setSelectableBackground(parent.getContext(), binding.image);
        // The holder keeps the binding, so later binds reach the image and the other views without
        // searching for them.
        return new UpcomingFixturesItem.FixturesHolder(binding);
    }
}
