/*
 * Base holder for match event rows, looking up the score time, comment and score marker views; it
 * is not final, and CommentaryPostHolder extends it with its own layout.
 */
package com.cyvitia.core.cell;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvitia.core.AppResources;

public class MatchEventHolder extends CellHolder {
	public final TextView scoreTime;
	public final TextView comment;
	public final ImageView marker;

	public MatchEventHolder(View view) {
		super(view);
		scoreTime = (TextView) itemView.findViewById(AppResources.IdRes.textViewScoreTime);
		comment = (TextView) itemView.findViewById(AppResources.IdRes.textViewComment);
		marker = (ImageView) itemView.findViewById(AppResources.IdRes.imageViewScoreMarker);
	}
}
