/*
 * Cell with a caption, an ellipsizing description and an arrow button; bind tags the root and the
 * arrow with the position.
 */
package com.cyvitia.core.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyvitia.core.AppResources;
import com.cyvitia.core.view.EllipsizingTextView;

public final class EventDescriptionHolder extends CellHolder {
	public final TextView caption;
	public final EllipsizingTextView description;
	public final ImageButton arrow;
	public static final CellHolder.Factory creator = new CellHolder.Factory() {
		@Override
		public CellHolder create(LayoutInflater inflater) {
			return new EventDescriptionHolder(inflater.inflate(AppResources.LayoutRes.cell_event_description, null));
		}
	};

	private EventDescriptionHolder(View view) {
		super(view);
		caption = (TextView) view.findViewById(AppResources.IdRes.textViewCaption);
		// Cast to EllipsizingTextView, so the view with this id in the layout must be of that
		// type, or construction fails with a ClassCastException.
		description = (EllipsizingTextView) view.findViewById(AppResources.IdRes.textViewDescription);
		arrow = (ImageButton) view.findViewById(AppResources.IdRes.imageViewArrow);
	}

	@Override
	public void bind(int position) {
		super.bind(position);
		// Lets code that only has the arrow view, such as a click handler, read the row position.
		arrow.setTag(AppResources.IdRes.tag_id_position, position);

	}
}
