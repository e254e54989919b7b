/*
 * Extends the comment cell with a photo: the constructor finds the image and hides the inherited
 * like counter, and bind tags the photo with its row position so code handed the photo view can
 * read the position back.
 */
package com.cyvitia.core.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.cyvitia.core.AppResources;

public final class PhotoPostHolder extends CommentViewHolder {
  public static final Factory<PhotoPostHolder> FACTORY = new Factory() {
    @Override
    public CellHolder create(LayoutInflater inflater) {
      return new PhotoPostHolder(inflater.inflate(AppResources.LayoutRes.cell_image_post, null));
    }
  };
  public final ImageView photo;

  private PhotoPostHolder(final View itemView) {
    super(itemView);
    photo = (ImageView) itemView.findViewById(AppResources.IdRes.imageViewPhoto);
    likeCounterView.setVisibility(View.GONE);
  }

  @Override
  public void bind(final int position) {
    super.bind(position);
    photo.setTag(AppResources.IdRes.tag_id_position, position);
  }
}
