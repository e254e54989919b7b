/*
 * A MatchEventHolder inflated from the commentary post layout, reached only through the static
 * creator since the constructor is private.
 */
package com.cyvitia.core.cell;

import android.view.LayoutInflater;
import android.view.View;

import com.cyvitia.core.AppResources;

public final class CommentaryPostHolder extends MatchEventHolder {
	public final static CellHolder.Factory<CommentaryPostHolder> creator = new CellHolder.Factory() {
		@Override
		public CommentaryPostHolder create(LayoutInflater inflater) {
			return new CommentaryPostHolder(inflater.inflate(AppResources.LayoutRes.cell_commentary_post, null));
		}
	};

	private CommentaryPostHolder(View view) {
		super(view);
	}
}
