/*
 * Shows a titled, horizontally scrolling strip of profile images that switches between a loading
 * state, an empty message and the filled strip. FACTORY inflates the layout, the constructor wires
 * the RecyclerView, bind tags the arrow and the list with the row position, and setProfilesVisible
 * decides which of progress, text and container is shown from the flag and the adapter's item
 * count.
 */
package com.cyvitia.core.cell;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvitia.core.AppResources;

public final class ProfileImagesHolder extends CellHolder {
  public static final Factory FACTORY = new Factory() {
    @Override
    public CellHolder create(LayoutInflater inflater) {
      return new ProfileImagesHolder(inflater.inflate(AppResources.LayoutRes
          .cell_horizontal_user_images, null));
    }
  };
  public final TextView title;
  public final RecyclerView list;
  public final ImageButton arrow;
  public final ProgressBar progress;
  public final TextView text;
  private final ViewGroup container;

  private ProfileImagesHolder(final View view) {
    super(view);
    title = (TextView) view.findViewById(AppResources.IdRes.textViewTitle);
    list = (RecyclerView) view.findViewById(AppResources.IdRes.list_profile_images);
    // Horizontal and not reversed, so items run from the start edge beginning with the first.
    list.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager
        .HORIZONTAL, false));
    // Tells the RecyclerView that adapter changes do not alter its own size, letting it skip a
    // full relayout.
    list.setHasFixedSize(true);
    arrow = (ImageButton) view.findViewById(AppResources.IdRes.imageViewArrow);
    progress = (ProgressBar) view.findViewById(android.R.id.progress);
    text = (TextView) view.findViewById(android.R.id.text1);
    container = (ViewGroup) view.findViewById(AppResources.IdRes.container_profiles);
  }

  @Override
  public void bind(final int position) {
    super.bind(position);
    arrow.setTag(AppResources.IdRes.tag_id_position, position);
    list.setTag(AppResources.IdRes.tag_id_position, position);
  }

  /**
   * Exactly one of the three views ends VISIBLE: false shows progress; true with a null or empty
   * adapter shows text; true with, say, 3 items shows container.
   */
  public void setProfilesVisible(final boolean visible) {
    final int visibility = visible ? View.VISIBLE : View.GONE;
    final int progressVisibility;
    final int textVisibility;
    final int containerVisibility;
    if (visibility == View.VISIBLE) {
      progressVisibility = View.GONE;
      final RecyclerView.Adapter adapter = list.getAdapter();
      if (adapter == null || adapter.getItemCount() == 0) {
        textVisibility = View.VISIBLE;
        containerVisibility = View.GONE;
      } else {
        textVisibility = View.GONE;
        containerVisibility = View.VISIBLE;
      }
    } else {
      textVisibility = View.GONE;
      containerVisibility = View.GONE;
      progressVisibility = View.VISIBLE;
    }
    progress.setVisibility(progressVisibility);
    text.setVisibility(textVisibility);
    container.setVisibility(containerVisibility);
  }
}
