/*
 * Row with a name, a picture and an action button, inflated by the static creator from the follow
 * row layout. bind tags the root, the picture and the action button with one position.
 */
package com.cyvitia.core.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvitia.core.AppResources;

public final class FollowRowHolder extends CellHolder {
	public final TextView name;
	public final ImageView picture;
	public final ImageButton action;
	public static final CellHolder.Factory creator = new CellHolder.Factory() {
		@Override
		public CellHolder create(LayoutInflater inflater) {
			return new FollowRowHolder(inflater.inflate(AppResources.LayoutRes.cell_follow_row, null));
		}
	};

	private FollowRowHolder(View view) {
		super(view);
		name = (TextView) view.findViewById(AppResources.IdRes.textViewName);
		picture = (ImageView) view.findViewById(AppResources.IdRes.imageViewPicture);
		action =(ImageButton) view.findViewById(AppResources.IdRes.imageButtonAction);
	}

	@Override
	public void bind(int position) {
		super.bind(position);
		picture.setTag(AppResources.IdRes.tag_id_position, position);
		// Both views get the position, so a listener on either can read which row it belongs to
		// without walking up to the root.
		action.setTag(AppResources.IdRes.tag_id_position, position);
	}
}
