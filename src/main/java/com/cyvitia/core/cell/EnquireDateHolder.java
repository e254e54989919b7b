/*
 * Wraps the enquire date layout in a CellEnquireDateBinding built from the inflated root; the
 * private constructor leaves the static creator as the only way in.
 */
package com.cyvitia.core.cell;

import android.view.LayoutInflater;
import android.view.View;

import com.cyvitia.core.AppResources;
import com.cyvitia.core.binding.CellEnquireDateBinding;

public final class EnquireDateHolder extends CellHolder {
	public final CellEnquireDateBinding date;

	public static final CellHolder.Factory<EnquireDateHolder> creator = new CellHolder.Factory() {
		@Override
		public CellHolder create(LayoutInflater inflater) {
			return new EnquireDateHolder(inflater.inflate(AppResources.LayoutRes.cell_enquire_date, null));
		}
	};

	private EnquireDateHolder(View view) {
		super(view);
		date = CellEnquireDateBinding.bind(view);
	}

	/**
	 * Adds nothing to CellHolder.bind; only the root view gets the position tag.
	 */
	@Override
	public void bind(int position) {
		super.bind(position);
	}
}
