/*
 * Groups three counter slots by wrapping each of the three counter container sub-views in its own
 * CounterViewHolder, so the row's counters can be filled through counter1Holder to counter3Holder.
 */
package com.cyvitia.core.cell;

import android.view.View;

import com.cyvitia.core.AppResources.IdRes;

public final class CountersViewHolder extends CellHolder {
    public final CounterViewHolder counter1Holder;
    public final CounterViewHolder counter2Holder;
    public final CounterViewHolder counter3Holder;


    public CountersViewHolder(View view) {
        super(view);

        counter1Holder = new CounterViewHolder(view.findViewById(IdRes.container_counter_1));
        counter2Holder = new CounterViewHolder(view.findViewById(IdRes.container_counter_2));
        counter3Holder = new CounterViewHolder(view.findViewById(IdRes.container_counter_3));
    }
}
