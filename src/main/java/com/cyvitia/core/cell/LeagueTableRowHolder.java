/*
 * Holds the views of one league table row, built only through FACTORY: position, title, games
 * played, goal difference and points as text views, plus the divider as a plain View.
 */
package com.cyvitia.core.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyvitia.core.AppResources;

public final class LeagueTableRowHolder extends CellHolder {
  public static final Factory<LeagueTableRowHolder> FACTORY = new Factory() {
    @Override
    public CellHolder create(LayoutInflater inflater) {
      return new LeagueTableRowHolder(inflater.inflate(AppResources.LayoutRes
          .cell_league_table_row, null));
    }
  };
  public final TextView position;
  public final TextView title;
  public final TextView played;
  public final TextView goalDifference;
  public final TextView points;
  public final View divider;

  /**
   * Every lookup uses the inherited itemView, and each field is found once so binding a row does
   * no searching.
   */
  private LeagueTableRowHolder(final View view) {
    super(view);
    position = (TextView) itemView.findViewById(AppResources.IdRes.textViewPos);
    title = (TextView) itemView.findViewById(AppResources.IdRes.textViewTitle);
    played = (TextView) itemView.findViewById(AppResources.IdRes.textViewPld);
    goalDifference = (TextView) itemView.findViewById(AppResources.IdRes.textViewGd);
    points = (TextView) itemView.findViewById(AppResources.IdRes.textViewPts);
    divider = itemView.findViewById(AppResources.IdRes.divider1);
  }
}
