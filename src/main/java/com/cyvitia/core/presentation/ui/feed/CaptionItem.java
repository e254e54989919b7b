/*
 * A list row that shows one caption string in a text view. The holder wraps the generated binding
 * for that layout, and each bind checks the holder's view type before setting the text.
 */
package com.cyvitia.core.presentation.ui.feed;

import android.support.v7.widget.RecyclerView;

import com.cyvitia.core.R;
import com.cyvitia.core.binding.CaptionItemBinding;

public final class CaptionItem implements AdapterUtils.Item {

    /**
     * Fixed at construction, so rebinding always shows the same text.
     */
    private final String caption;

    public CaptionItem(String caption) {
        this.caption = caption;
    }

    @Override
    public int getViewType() {
        return R.id.view_type_text_caption;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, AdapterUtils.Listener listener) {
        // Throws IllegalStateException if the adapter passes a holder of another view type.
        CaptionViewHolder hldr = AdapterUtils.castViewHolder(holder, this);
        hldr.binding.text.setText(caption);
    }

    public static final class CaptionViewHolder extends RecyclerView.ViewHolder {

        private final CaptionItemBinding binding;

        public CaptionViewHolder(CaptionItemBinding binding) {
            super(binding.getRoot());

            this.binding = binding;
        }
    }
}
