package com.cyvitia.core.cell;

import android.view.LayoutInflater;
import android.view.View;

import com.cyvitia.core.AppResources;

/**
 * Wraps one inflated cell view and registers itself on that view under the view-holder tag, so
 * code holding only the view can get back to this holder.
 */
public class CellHolder {
	public final View itemView;

	public CellHolder (View itemView) {
		this.itemView = itemView;
		this.itemView.setTag(AppResources.IdRes.tag_id_view_holder, this);
	}

	/**
	 * Stores the position of the shown item
	 * as a tag on the cell view.
	 *
	 * @param position -- of an item
	 */
	public void bind(int position) {
		// Click handlers read this tag to find which item was tapped; a recycled cell keeps the
		// old position until bind runs again.
		itemView.setTag(AppResources.IdRes.tag_id_position, position);
	}

	/**
	 * Builds a holder of type T from an inflater; each holder type with a creator inflates its own
	 * layout inside create.
	 */
	public static abstract class Factory <T extends CellHolder>{
		public abstract T create(LayoutInflater inflater);
	}
}
