/*
 * Binds a forum category cell to a DualTextModel and loads its picture for the category set on the
 * public field. The constructor prepares the title icon once. refreshImage needs category assigned
 * and the picture laid out, which ForumTabLayoutListener waits for.
 */
package com.cyvitia.core.viewhandler;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.ViewGroup;

import com.cyvitia.core.AppResources;
import com.cyvitia.core.application.ImageLoader;
import com.cyvitia.core.binding.CellForumCategoryBinding;
import com.cyvitia.core.cell.ForumCategoryHolder;
import com.cyvitia.core.storage.dbmodel.DBForumCategory;

public final class ForumTabHandler {

    public final CellForumCategoryBinding binding;
    public final DualTextModel model;
    public DBForumCategory category = null;

    private final ImageLoader imageLoader;

    public ForumTabHandler(final ForumCategoryHolder holder, final ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        this.model = new DualTextModel();

        this.binding = holder.category;
        this.binding.setViewData(model);

        Resources res = holder.category.getRoot().getResources();
        // mutate gives this cell its own drawable state, so the tint does not spread to other uses
        // of the same resource.
        Drawable size_hack = DrawableCompat.wrap(res.getDrawable(AppResources.DrawableRes.ic_chat_bubble_small)).mutate();
        DrawableCompat.setTint(size_hack, res.getColor(AppResources.ColorResources.secondary_text));
        holder.category.title.setCompoundDrawablesWithIntrinsicBounds(size_hack, null, null, null);
    }

    public void refreshImage() {
        ViewGroup.LayoutParams params = binding.picture.getLayoutParams();
        // Sizes the load to the width and height in the picture's layout params.
        ImageLoader.loadImage(binding.picture, category.image, AppResources.DrawableRes.ic_tab_forum, params.width, params.height);
    }

}
