/*
 * Holds a bar of three button containers, wrapping each in its own ButtonContainerHolder and
 * passing every bind on to all three after tagging the bar itself.
 */
package com.cyvitia.core.cell;

import android.view.View;

import com.cyvitia.core.AppResources;

public final class ButtonBarHolder extends CellHolder {
	public final ButtonContainerHolder button1, button2, button3;

	public ButtonBarHolder(View view) {
		super(view);
		button1 = new ButtonContainerHolder(view.findViewById(AppResources.IdRes.container_button1));
		button2 = new ButtonContainerHolder(view.findViewById(AppResources.IdRes.container_button2));
		button3 = new ButtonContainerHolder(view.findViewById(AppResources.IdRes.container_button3));
	}

	@Override
	public void bind(int position) {
		// Root first, then each container, so all four views carry the same position.
		super.bind(position);
		button1.bind(position);
		button2.bind(position);
		button3.bind(position);
	}
}
