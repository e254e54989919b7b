/*
 * Voucher cell with title and summary texts, built by the static creator from the voucher layout.
 */
package com.cyvitia.core.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyvitia.core.AppResources;

public final class VoucherHolder extends CellHolder {
	public final TextView title;
	public final TextView summary;
	public static final CellHolder.Factory<VoucherHolder> creator = new CellHolder.Factory() {
		@Override
		public CellHolder create(LayoutInflater inflater) {
			return new VoucherHolder(inflater.inflate(AppResources.LayoutRes.cell_voucher, null));
		}
	};

	/**
	 * The constructor is private, so the creator is the only way to get one; the inherited bind
	 * tags only the root with the position.
	 */
	private VoucherHolder(View view) {
		super(view);
		title = (TextView) view.findViewById(AppResources.IdRes.textViewTitle);
		summary = (TextView) view.findViewById(AppResources.IdRes.textViewSummary);
	}
}
