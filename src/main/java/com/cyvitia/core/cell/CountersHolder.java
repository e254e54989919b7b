/*
 * Looks up the shares, comments and likes counters and an info text in one container; the
 * inherited bind tags only the container view with the position.
 */
package com.cyvitia.core.cell;

import android.view.View;
import android.widget.TextView;

import com.cyvitia.core.AppResources;

public final class CountersHolder extends CellHolder {
	public final TextView sharesCounter, commentsCounter, likesCounter, info;

	public CountersHolder(View view) {
		super(view);
		sharesCounter = (TextView) view.findViewById(AppResources.IdRes.textViewSharesCounter);
		commentsCounter = (TextView) view.findViewById(AppResources.IdRes.textViewCommentsCounter);
		likesCounter = (TextView) view.findViewById(AppResources.IdRes.textViewLikesCounter);
		info = (TextView) view.findViewById(AppResources.IdRes.textViewInfo);
	}
}
