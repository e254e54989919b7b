/*
 * A list row for the loading progress view. It carries no data, so binding only checks that the
 * holder has the loading view type.
 */
package com.cyvitia.core.presentation.ui.feed;

import android.support.v7.widget.RecyclerView;

import com.cyvitia.core.R;
import com.cyvitia.core.binding.BasicPostBinding;

public final class LoadingItem implements AdapterUtils.Item {

    @Override
    public int getViewType() {
        return R.id.view_type_loading_progress;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, AdapterUtils.Listener listener) {
        // The result is discarded; the call is kept only for its view-type check, which throws on
        // a mismatch.
        AdapterUtils.castViewHolder(holder, this);
    }

    public static final class LoadingViewHolder extends RecyclerView.ViewHolder {

        private final BasicPostBinding binding;

        public LoadingViewHolder(BasicPostBinding binding) {
            super(binding.getRoot());

            this.binding = binding;
        }
    }
}
