/*
 * Looks up two progress bars, for kick-off and half time, from a given view; the constructor is
 * protected and no creator is declared.
 */
package com.cyvitia.core.cell;

import android.view.View;
import android.widget.ProgressBar;

import com.cyvitia.core.AppResources;

public final class ProgressHolder extends CellHolder {
	public final ProgressBar kickOffProgress;
	public final ProgressBar halfTimeProgress;

	protected ProgressHolder(View view) {
		super(view);
		kickOffProgress = (ProgressBar) view.findViewById(AppResources.IdRes.progressKickOff);
		halfTimeProgress = (ProgressBar) view.findViewById(AppResources.IdRes.progressHalfTime);
	}
}
