/*
 * Holds an event cell's six text views, found once by id at construction so the code filling the
 * cell sets location, name, date parts and time directly.
 */
package com.cyvitia.core.cell;

import android.view.View;
import android.widget.TextView;

import com.cyvitia.core.AppResources;

public final class EventHolder extends CellHolder {
  public final TextView location;
  public final TextView name;
  public final TextView date;
  public final TextView month;
  public final TextView year;
  public final TextView time;

  /**
   * The caller supplies the inflated view; any id it lacks leaves that field null.
   */
  public EventHolder(final View view) {
    super(view);
    location = (TextView) view.findViewById(AppResources.IdRes.textViewLocation);
    name = (TextView) view.findViewById(AppResources.IdRes.textViewName);
    date = (TextView) view.findViewById(AppResources.IdRes.textViewDate);
    month = (TextView) view.findViewById(AppResources.IdRes.textViewMonth);
    year = (TextView) view.findViewById(AppResources.IdRes.textViewYear);
    time = (TextView) view.findViewById(AppResources.IdRes.textViewTime);
  }
}
