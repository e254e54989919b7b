/*
 * A CommentViewHolder variant inflated from the latest text post layout by the static creator.
 */
package com.cyvitia.core.cell;

import android.view.LayoutInflater;
import android.view.View;

import com.cyvitia.core.AppResources;

public final class LatestTextPostHolder extends CommentViewHolder {
	public static final CellHolder.Factory<LatestTextPostHolder> creator = new CellHolder.Factory() {
		@Override
		public CellHolder create(LayoutInflater inflater) {
			return new LatestTextPostHolder(inflater.inflate(AppResources.LayoutRes.cell_latest_text_post, null));
		}
	};

	private LatestTextPostHolder(View view) {
		super(view);
		// The like counter view inherited from CommentViewHolder is set to GONE, so it is hidden
		// and takes no space.
		likeCounterView.setVisibility(View.GONE);
	}
}
