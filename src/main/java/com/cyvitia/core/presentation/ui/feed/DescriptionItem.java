/*
 * A list row showing two strings and a tinted vector icon. The icon id, color and size are fixed
 * at construction, and the drawable is rebuilt on every bind through BitmapUtils.
 */
package com.cyvitia.core.presentation.ui.feed;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;

import com.cyvitia.core.R;
import com.cyvitia.core.binding.CellIconifiedDescriptionBinding;
import com.cyvitia.core.util.BitmapUtils;

public final class DescriptionItem implements AdapterUtils.Item {

    private final String title, subtitle;
    private final int iconId, iconColor, iconSize;

    public DescriptionItem(String title, String subtitle, int iconId, int iconColor, int iconSize) {
        this.title = title;
        this.subtitle = subtitle;
        this.iconId = iconId;
        this.iconColor = iconColor;
        this.iconSize = iconSize;
    }

    @Override
    public int getViewType() {
        return R.id.view_type_iconified_description;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, AdapterUtils.Listener listener) {
        DescriptionViewHolder hldr = AdapterUtils.castViewHolder(holder, this);
        CellIconifiedDescriptionBinding b = hldr.binding;

        // The title field goes to the description view and the subtitle goes to the title view.
        b.description.setText(title);
        b.title.setText(subtitle);

        Drawable d = BitmapUtils.getTintedVectorDrawable(b.getRoot().getContext(),
                iconId, iconColor, iconSize);
        // The icon sits above the description text. setCompoundDrawables uses the drawable's
        // existing bounds, so the icon appears only if bounds were set when it was created.
        b.description.setCompoundDrawables(null, d, null, null);
    }

    public static final class DescriptionViewHolder extends RecyclerView.ViewHolder {

        private final CellIconifiedDescriptionBinding binding;

        public DescriptionViewHolder(CellIconifiedDescriptionBinding binding) {
            super(binding.getRoot());

            this.binding = binding;
        }
    }
}
