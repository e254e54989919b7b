/*
 * Forum text post cell: it has its own views for the comment, title, create time, menu and profile
 * picture, plus a CountersHolder and a ButtonBarHolder built on child containers. bind spreads one
 * position over the root, the button bar and its buttons, the picture and the menu.
 */
package com.cyvitia.core.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvitia.core.AppResources;

public final class ForumTextPostHolder extends CellHolder {
	public final TextView comment;
	public final TextView title;
	public final TextView createTime;
	public final ImageButton menu;
	public final ImageView picture;

	public final ButtonBarHolder buttonBar;
	public final CountersHolder counters;

	public static final CellHolder.Factory<ForumTextPostHolder> creator = new CellHolder.Factory() {
		@Override
		public CellHolder create(LayoutInflater inflater) {
			return new ForumTextPostHolder(inflater.inflate(AppResources.LayoutRes.cell_forum_text_post, null));
		}
	};

	private ForumTextPostHolder(View view) {
		super(view);
		comment = (TextView) view.findViewById(AppResources.IdRes.textViewComment);

		// The nested holders are built from child containers of this view, and each tags its own
		// container with itself in CellHolder's constructor.
		counters = new CountersHolder(view.findViewById(AppResources.IdRes.container_counters_info));
		buttonBar = new ButtonBarHolder(view.findViewById(AppResources.IdRes.container_borderless_buttons_bar));

		title = (TextView) view.findViewById(AppResources.IdRes.textViewTitle);
		menu =(ImageButton) view.findViewById(AppResources.IdRes.imageButtonMenu);
		picture =(ImageView) view.findViewById(AppResources.IdRes.imageViewProfilePicture);
		createTime = (TextView) view.findViewById(AppResources.IdRes.textViewCreateTime);
	}

	@Override
	public void bind(int position) {
		super.bind(position);
		// The counters holder is not bound here, so its container gets no position tag from this
		// call.
		buttonBar.bind(position);
		picture.setTag(AppResources.IdRes.tag_id_position, position);
		menu.setTag(AppResources.IdRes.tag_id_position, position);
	}
}
