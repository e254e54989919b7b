/*
 * Shared contracts for a list of mixed row types. Each Item reports a view type id and binds
 * itself to a ViewHolder, and it may narrow the Listener it receives to its own sub-interface.
 * ViewHolderFactory builds a holder for each view type, and castViewHolder guards the cast from
 * the generic holder to the concrete one.
 */
package com.cyvitia.core.presentation.ui.feed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cyvitia.core.R;

public final class AdapterUtils {

    /**
     * Compares the holder's view type with the item's and throws with both named on a mismatch.
     * Otherwise it returns the holder with an unchecked cast to whatever type the caller assigns
     * it to, so a wrong target class still fails at the assignment with a ClassCastException.
     */
    public static <T> T castViewHolder(RecyclerView.ViewHolder viewHolder, AdapterUtils.Item item) throws IllegalStateException {
        if (viewHolder.getItemViewType() != item.getViewType())
            throw new IllegalStateException("Cannot bind to view type : "
                    + viewHolder.getItemViewType() + " for class " + item.getClass().getName());

        return (T) viewHolder;
    }

    /**
     * A marker type: at bind time, each item tests whether the passed listener implements the
     * item's own sub-interface.
     */
    public interface Listener { }

    public interface Item {

        int getViewType();

        void bindViewHolder(RecyclerView.ViewHolder holder, Listener listener);
    }

    public interface ExpandListener {

        void setExpanded(boolean expand);
    }

    public interface ItemFilter {

        boolean matches(Item item);
    }

    public static void setSelectableBackground(Context context, View view) {
        // Only below API 21 is the view's background replaced by the theme's
        // selectableItemBackground; on newer versions the view is left untouched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            TypedArray a = context.obtainStyledAttributes(new int[] { R.attr.selectableItemBackground });
            Drawable background = a.getDrawable(0);
            // The TypedArray is recycled once the drawable has been read, and it is not used after
            // this.
            a.recycle();
            view.setBackground(background);
        }
    }

    public static abstract class ViewHolderFactory {

        public abstract RecyclerView.ViewHolder createViewHolder(ViewGroup parent);
    }
}
