/*
 * Header cell with one caption text, inflated from the team player header layout by the static
 * creator; it keeps the inherited bind, so only the root is tagged with the position.
 */
package com.cyvitia.core.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyvitia.core.AppResources;

public final class TeamPlayerHeaderHolder extends CellHolder {
	public final TextView caption;
	public static final CellHolder.Factory creator = new CellHolder.Factory() {
		@Override
		public CellHolder create(LayoutInflater inflater) {
			return new TeamPlayerHeaderHolder(inflater.inflate(AppResources.LayoutRes.cell_team_player_header, null));
		}
	};

	private TeamPlayerHeaderHolder(View view) {
		super(view);
		caption = (TextView) view.findViewById(AppResources.IdRes.textViewCaption);
	}
}
