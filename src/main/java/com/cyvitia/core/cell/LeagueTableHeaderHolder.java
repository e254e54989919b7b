/*
 * Holds the caption text view of a league table header cell; FACTORY inflates the header layout
 * and the private constructor finds the caption once.
 */
package com.cyvitia.core.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyvitia.core.AppResources;

public final class LeagueTableHeaderHolder extends CellHolder {
  public static final Factory<LeagueTableHeaderHolder> FACTORY = new Factory() {
    @Override
    public CellHolder create(LayoutInflater inflater) {
      return new LeagueTableHeaderHolder(inflater.inflate(AppResources.LayoutRes.cell_league_table,
          null));
    }
  };
  public final TextView caption;

  private LeagueTableHeaderHolder(final View view) {
    super(view);
    // The lookup goes through the inherited itemView field rather than the parameter.
    caption = (TextView) itemView.findViewById(AppResources.IdRes.textViewCaption);
  }
}
