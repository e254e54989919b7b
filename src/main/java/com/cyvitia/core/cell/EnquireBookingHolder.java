/*
 * Wraps the enquire booking layout in its generated CellEnquireBookingBinding; instances come only
 * from the static creator.
 */
package com.cyvitia.core.cell;

import android.view.LayoutInflater;
import android.view.View;

import com.cyvitia.core.AppResources;
import com.cyvitia.core.binding.CellEnquireBookingBinding;

public final class EnquireBookingHolder extends CellHolder {
	public final CellEnquireBookingBinding booking;
	public static final CellHolder.Factory<EnquireBookingHolder> creator = new CellHolder.Factory() {
		@Override
		public CellHolder create(LayoutInflater inflater) {
			return new EnquireBookingHolder(inflater.inflate(AppResources.LayoutRes.cell_enquire_booking, null));
		}
	};

	private EnquireBookingHolder(View view) {
		super(view);
		// The binding is made from the already inflated root view, so its fields point at this
		// cell's children.
		booking = CellEnquireBookingBinding.bind(view);
	}

	@Override
	public void bind(int position) {
		super.bind(position);
	}
}
