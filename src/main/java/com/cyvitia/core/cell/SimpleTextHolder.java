/*
 * Single-caption cell inflated from the simple text layout by the static creator; the inherited
 * bind tags only the root with the position.
 */
package com.cyvitia.core.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyvitia.core.AppResources;

public final class SimpleTextHolder extends CellHolder {
	public final TextView caption;
	public static final CellHolder.Factory creator = new CellHolder.Factory() {
		@Override
		public CellHolder create(LayoutInflater inflater) {
			return new SimpleTextHolder(inflater.inflate(AppResources.LayoutRes.cell_simple_text, null));
		}
	};

	private SimpleTextHolder(View view) {
		super(view);
		// This is null when the layout lacks this id; because the field is final, it is never set
		// later.
		caption = (TextView) view.findViewById(AppResources.IdRes.textViewCaption);
	}
}
