/*
 * Row with name and picture views, built by the static creator from the featured user row layout;
 * bind also tags the picture with the row position.
 */
package com.cyvitia.core.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvitia.core.AppResources;

public final class FeaturedUserHolder extends CellHolder {
	public final TextView name;
	public final ImageView picture;
	public static final CellHolder.Factory creator = new CellHolder.Factory() {
		@Override
		public CellHolder create(LayoutInflater inflater) {
			return new FeaturedUserHolder(inflater.inflate(AppResources.LayoutRes.cell_featured_user_row, null));
		}
	};

	private FeaturedUserHolder(View view) {
		super(view);
		name = (TextView) view.findViewById(AppResources.IdRes.textViewName);
		picture = (ImageView) view.findViewById(AppResources.IdRes.imageViewPicture);
	}

	@Override
	public void bind(int position) {
		super.bind(position);
		// The picture carries the same position tag as the root, so a handler given the picture
		// can find its row.
		picture.setTag(AppResources.IdRes.tag_id_position, position);
	}
}
