/*
 * Team player row with shirt and name texts and a profile picture, built by the static creator
 * from the team player layout. It keeps the inherited bind, so unlike rows such as
 * FollowRowHolder, its picture gets no position tag.
 */
package com.cyvitia.core.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvitia.core.AppResources;

public final class TeamPlayerHolder extends CellHolder {
	public final TextView shirt, name;
	public final ImageView picture;
	public static final CellHolder.Factory<TeamPlayerHolder> creator = new CellHolder.Factory() {
		@Override
		public CellHolder create(LayoutInflater inflater) {
			return new TeamPlayerHolder(inflater.inflate(AppResources.LayoutRes.cell_team_player, null));
		}
	};

	private TeamPlayerHolder(View view) {
		super(view);
		shirt = (TextView) itemView.findViewById(AppResources.IdRes.textViewShirt);
		picture = (ImageView) itemView.findViewById(AppResources.IdRes.imageViewProfilePicture);
		name = (TextView) itemView.findViewById(AppResources.IdRes.textViewName);
	}
}
