/*
 * Looks up two logos, two score texts and a score label from the given view; the constructor is
 * protected and the inherited bind tags only the root.
 */
package com.cyvitia.core.cell;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvitia.core.AppResources;

public final class ScoreboardHolder extends CellHolder {
	public final ImageView logo1, logo2;
	public final TextView scoreLabel, score1, score2;

	protected ScoreboardHolder(View view) {
		super(view);
		// Lookups go through itemView, which CellHolder set to the passed view.
		logo1 = (ImageView) itemView.findViewById(AppResources.IdRes.imageViewLogo1);
		logo2 = (ImageView) itemView.findViewById(AppResources.IdRes.imageViewLogo2);
		score1 = (TextView) itemView.findViewById(AppResources.IdRes.textViewScore1);
		score2 = (TextView) itemView.findViewById(AppResources.IdRes.textViewScore2);
		scoreLabel = (TextView) itemView.findViewById(AppResources.IdRes.textViewScoreLabel);
	}
}
