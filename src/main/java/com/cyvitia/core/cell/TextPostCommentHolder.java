/*
 * Comment cell with sender, comment and time texts, a menu button and a profile picture, inflated
 * by the static creator from the text post comment layout. bind tags the root, the menu and the
 * picture with the row position.
 */
package com.cyvitia.core.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvitia.core.AppResources;

public final class TextPostCommentHolder extends CellHolder {
	public final TextView sender, comment, time;
	public final ImageButton menu;
	public final ImageView picture;
	public static final CellHolder.Factory creator = new CellHolder.Factory() {
		@Override
		public CellHolder create(LayoutInflater inflater) {
			return new TextPostCommentHolder(inflater.inflate(AppResources.LayoutRes.cell_text_post_comment, null));
		}
	};

	private TextPostCommentHolder(View view) {
		super(view);
		sender = (TextView) view.findViewById(AppResources.IdRes.textViewSender);
		menu =(ImageButton) view.findViewById(AppResources.IdRes.imageButtonMenu);
		picture =(ImageView) view.findViewById(AppResources.IdRes.imageViewProfilePicture);
		comment = (TextView) view.findViewById(AppResources.IdRes.textViewComment);
		time = (TextView) view.findViewById(AppResources.IdRes.textViewTime);
	}

	@Override
	public void bind(int position) {
		super.bind(position);
		// Both views carry the position, so a handler given either one can read its row without
		// reaching the root.
		menu.setTag(AppResources.IdRes.tag_id_position, position);
		picture.setTag(AppResources.IdRes.tag_id_position, position);
	}
}
