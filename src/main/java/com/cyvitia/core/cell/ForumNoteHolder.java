/*
 * Cell with a message text and a close button, created by the static creator from the forum note
 * layout.
 */
package com.cyvitia.core.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyvitia.core.AppResources;

public final class ForumNoteHolder extends CellHolder {
	public final TextView message;
	public final ImageButton closeButton;

	public static final CellHolder.Factory creator = new CellHolder.Factory() {
		@Override
		public CellHolder create(LayoutInflater inflater) {
			return new ForumNoteHolder(inflater.inflate(AppResources.LayoutRes.cell_forum_note, null));
		}
	};

	private ForumNoteHolder(View view) {
		super(view);
		message = (TextView) view.findViewById(AppResources.IdRes.textViewMessage);
		closeButton = (ImageButton) view.findViewById(AppResources.IdRes.buttonClose);
	}

	@Override
	public void bind(int position) {
		super.bind(position);
		// The close button carries the row position too, so a click on it can be traced back to
		// this row.
		closeButton.setTag(AppResources.IdRes.tag_id_position, position);
	}
}
