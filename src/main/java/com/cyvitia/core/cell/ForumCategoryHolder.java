/*
 * Wraps the forum category layout in a generated CellForumCategoryBinding; it keeps the inherited
 * bind, so only the root view is tagged with the position.
 */
package com.cyvitia.core.cell;

import android.view.LayoutInflater;
import android.view.View;

import com.cyvitia.core.AppResources;
import com.cyvitia.core.binding.CellForumCategoryBinding;

public final class ForumCategoryHolder extends CellHolder {
	public final CellForumCategoryBinding category;
	public static final CellHolder.Factory<ForumCategoryHolder> creator = new CellHolder.Factory() {
		@Override
		public CellHolder create(LayoutInflater inflater) {
			return new ForumCategoryHolder(inflater.inflate(AppResources.LayoutRes.cell_forum_category, null));
		}
	};

	private ForumCategoryHolder(View view) {
		super(view);
		// Bound from the root inflated by the creator.
		category = CellForumCategoryBinding.bind(view);
	}
}
