/*
 * Looks up a counter text and a description text inside one container; bind is inherited, so only
 * the container gets the position tag.
 */
package com.cyvitia.core.cell;

import android.view.View;
import android.widget.TextView;

import com.cyvitia.core.AppResources;

public final class CounterHolder extends CellHolder {
	public final TextView counter;
	public final TextView description;

	public CounterHolder(View view) {
		super(view);
		counter = (TextView) view.findViewById(AppResources.IdRes.textViewCounter);
		description = (TextView) view.findViewById(AppResources.IdRes.textViewDescription);
	}
}
