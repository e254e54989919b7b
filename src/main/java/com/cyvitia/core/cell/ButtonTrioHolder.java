/*
 * Holds three button containers in one row, wrapping each in a ButtonContainerHolder; bind tags
 * the row and then each container with the same position.
 */
package com.cyvitia.core.cell;

import android.view.View;

import com.cyvitia.core.AppResources;

public final class ButtonTrioHolder extends CellHolder {
	public final ButtonContainerHolder button1, button2, button3;

	public ButtonTrioHolder(View view) {
		super(view);
		// Each ButtonContainerHolder also tags its container view with itself through the
		// CellHolder constructor.
		button1 = new ButtonContainerHolder(view.findViewById(AppResources.IdRes.container_button1));
		button2 = new ButtonContainerHolder(view.findViewById(AppResources.IdRes.container_button2));
		button3 = new ButtonContainerHolder(view.findViewById(AppResources.IdRes.container_button3));
	}

	@Override
	public void bind(int position) {
		super.bind(position);
		button1.bind(position);
		button2.bind(position);
		button3.bind(position);
	}
}
