/*
 * Wraps the text-and-button layout in a CellTextAndButtonBinding obtained through DataBindingUtil;
 * instances come from the static creator.
 */
package com.cyvitia.core.cell;

import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;

import com.cyvitia.core.AppResources;
import com.cyvitia.core.binding.CellTextAndButtonBinding;

public final class TextAndButtonHolder extends CellHolder {
	public CellTextAndButtonBinding binding;
	public static final CellHolder.Factory<TextAndButtonHolder> creator = new CellHolder.Factory() {
		@Override
		public CellHolder create(LayoutInflater inflater) {
			return new TextAndButtonHolder(inflater.inflate(AppResources.LayoutRes.cell_text_and_button, null));
		}
	};

	protected TextAndButtonHolder(View view) {
		super(view);
		// DataBindingUtil.bind returns the generic binding type, so the result is cast to the
		// generated class for this layout.
		binding = (CellTextAndButtonBinding) DataBindingUtil.bind(view);
	}
}
