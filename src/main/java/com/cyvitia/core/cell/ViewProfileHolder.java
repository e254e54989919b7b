/*
 * Profile cell with a name, a picture and a view-profile button, inflated by the static creator;
 * bind tags the root, the button and the picture with one position.
 */
package com.cyvitia.core.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvitia.core.AppResources;

public final class ViewProfileHolder extends CellHolder {
	public final TextView name;
	public final ImageView picture;
	public final Button button;
	public static final Factory creator = new Factory() {
		@Override
		public CellHolder create(LayoutInflater inflater) {
			return new ViewProfileHolder(inflater.inflate(AppResources.LayoutRes.cell_view_profile, null));
		}
	};

	private ViewProfileHolder(View view) {
		super(view);
		picture =(ImageView) itemView.findViewById(AppResources.IdRes.imageViewProfilePicture);
		name = (TextView) itemView.findViewById(AppResources.IdRes.textViewName);
		button = (Button) itemView.findViewById(AppResources.IdRes.buttonViewProfile);
	}

	@Override
	public void bind(int position) {
		super.bind(position);
		// With the position on the button and the picture, a listener attached to either can read
		// the row it came from.
		button.setTag(AppResources.IdRes.tag_id_position, position);
		picture.setTag(AppResources.IdRes.tag_id_position, position);

	}
}
