/*
 * Cell for an empty list: the creator inflates the empty-list layout and the holder keeps its text
 * view.
 */
package com.cyvitia.core.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyvitia.core.AppResources;

public final class EmptyListHolder extends CellHolder {
	public final TextView emptyView;

	public static final CellHolder.Factory creator = new CellHolder.Factory() {
		@Override
		public CellHolder create(LayoutInflater inflater) {
			return new EmptyListHolder(inflater.inflate(AppResources.LayoutRes.cell_empty_list, null));
		}
	};

	private EmptyListHolder(View view) {
		super(view);
		// Uses the platform id android.R.id.empty, so the layout must give its text view that id.
		emptyView = (TextView) view.findViewById(android.R.id.empty);
	}
}
