/*
 * Video cell with a photo image and title and summary texts, inflated by the static creator from
 * the video layout.
 */
package com.cyvitia.core.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvitia.core.AppResources;

public final class VideoHolder extends CellHolder {
	public final ImageView picture;
	public final TextView title, summary;
	public static final CellHolder.Factory<VideoHolder> creator = new CellHolder.Factory() {
		@Override
		public CellHolder create(LayoutInflater inflater) {
			return new VideoHolder(inflater.inflate(AppResources.LayoutRes.cell_video, null));
		}
	};

	private VideoHolder(View view) {
		super(view);
		// Lookups run once at construction; the inherited bind later tags only the root view with
		// the position.
		picture = (ImageView) view.findViewById(AppResources.IdRes.imageViewPhoto);
		title = (TextView) view.findViewById(AppResources.IdRes.textViewTitle);
		summary = (TextView) view.findViewById(AppResources.IdRes.textViewSummary);
	}
}
