/*
 * Groups three CounterHolder containers in one view and forwards each bind to all three after
 * tagging the outer view.
 */
package com.cyvitia.core.cell;

import android.view.View;

import com.cyvitia.core.AppResources;

public final class CounterTrioHolder extends CellHolder {
	public final CounterHolder counter1, counter2, counter3;

	public CounterTrioHolder(View view) {
		super(view);
		counter1 = new CounterHolder(view.findViewById(AppResources.IdRes.container_counter_1));
		counter2 = new CounterHolder(view.findViewById(AppResources.IdRes.container_counter_2));
		counter3 = new CounterHolder(view.findViewById(AppResources.IdRes.container_counter_3));
	}

	@Override
	public void bind(int position) {
		// The outer view is tagged first, then counters 1 to 3, all with the same position.
		super.bind(position);
		counter1.bind(position);
		counter2.bind(position);
		counter3.bind(position);
	}
}
