/*
 * Cell holding one ButtonContainerHolder, made by the static creator from the text progress button
 * layout.
 */
package com.cyvitia.core.cell;

import android.view.LayoutInflater;
import android.view.View;

import com.cyvitia.core.AppResources;

public final class ProgressButtonHolder extends CellHolder {
	public final ButtonContainerHolder buttonHolder;
	public static final CellHolder.Factory creator = new CellHolder.Factory() {
		@Override
		public CellHolder create(LayoutInflater inflater) {
			return new ProgressButtonHolder(inflater.inflate(AppResources.LayoutRes.cell_text_progress_button, null));
		}
	};

	private ProgressButtonHolder(View view) {
		super(view);
		buttonHolder = new ButtonContainerHolder(view.findViewById(AppResources.IdRes.container_button));
	}

	@Override
	public void bind(int position) {
		super.bind(position);
		// Forwarding the position lets the nested button and icon carry the same tag as the cell
		// root.
		buttonHolder.bind(position);
	}
}
