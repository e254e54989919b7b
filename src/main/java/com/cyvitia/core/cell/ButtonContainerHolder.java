/*
 * Wraps one container that holds a button and an icon. It sizes the icon to the container after
 * the first layout, tags both views with the row position, and swaps between them through the
 * ViewUtils spinner calls. hide cancels any Animator stored on either view's animation tag.
 */
package com.cyvitia.core.cell;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;

import com.cyvitia.core.AppResources;
import com.cyvitia.core.util.ViewUtils;

public final class ButtonContainerHolder extends CellHolder {
	public final Button button;
	public final ImageView icon;

	public ButtonContainerHolder (final View container) {
		super(container);
		button = (Button) container.findViewById(android.R.id.text1);
		icon = (ImageView) container.findViewById(android.R.id.icon);
		itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener is removed before measuring, so this runs on the first global
				// layout only; if that pass reports zero width or height, the icon is never
				// resized.
				ViewUtils.removeGlobalLayoutListener(container, this);
				int width = container.getWidth();
				int height = container.getHeight();
				// a zero size means the layout is not ready
				if (width > 0 && height > 0) {
					ViewGroup.LayoutParams params = icon.getLayoutParams();
					params.width = width;
					params.height = height;
					icon.setLayoutParams(params);
				}
			}
		});
	}

	@Override
	public void bind(int position) {
		super.bind(position);
		button.setTag(AppResources.IdRes.tag_id_position, position);
		icon.setTag(AppResources.IdRes.tag_id_position, position);
	}

	public void setClickListener(View.OnClickListener listener) {
		button.setOnClickListener(listener);
		// keep a reference to this container on the button
		button.setTag(AppResources.IdRes.tag_id_parent_view_container, this);
	}

	public void setVisibleAnimated(boolean visible) {
		// show/hide only visible cells
		if (itemView.getVisibility() != View.VISIBLE) return;
		// Starting needs the button visible and stopping needs the icon visible; in any other
		// state the call does nothing.
		if (visible) {
			if (button.getVisibility() == View.VISIBLE)
				ViewUtils.startImageSpinner(button, icon);
		} else {
			if (icon.getVisibility() == View.VISIBLE)
				ViewUtils.stopImageSpinner(button, icon);
		}
	}

	public void hide() {
		// hides cell immediately
		itemView.setVisibility(View.GONE);
		// stop any animation on the cell
		Animator bbJob = (Animator) button.getTag(AppResources.IdRes.tag_id_view_animation);
		if (bbJob != null) bbJob.cancel();
		bbJob = (Animator) icon.getTag(AppResources.IdRes.tag_id_view_animation);
		if (bbJob != null) bbJob.cancel();
	}
}
