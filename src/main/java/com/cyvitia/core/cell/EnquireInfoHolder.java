/*
 * Wraps the enquire info layout in a CellEnquireInfoBinding; the static creator inflates the
 * layout and the private constructor binds it.
 */
package com.cyvitia.core.cell;

import android.view.LayoutInflater;
import android.view.View;

import com.cyvitia.core.AppResources;
import com.cyvitia.core.binding.CellEnquireInfoBinding;

public final class EnquireInfoHolder extends CellHolder {
	public final CellEnquireInfoBinding info;
	public static final CellHolder.Factory<EnquireInfoHolder> creator = new CellHolder.Factory() {
		@Override
		public CellHolder create(LayoutInflater inflater) {
			return new EnquireInfoHolder(inflater.inflate(AppResources.LayoutRes.cell_enquire_info, null));
		}
	};

	private EnquireInfoHolder(View view) {
		super(view);
		info = CellEnquireInfoBinding.bind(view);
	}

	/**
	 * Same as the inherited bind: only the root is tagged with the position.
	 */
	@Override
	public void bind(int position) {
		super.bind(position);
	}
}
