/*
 * Builds and holds a forum topic cell. FACTORY inflates the layout and passes it to the
 * constructor, which finds the picture and three text views once, and bind records the row
 * position on the picture.
 */
package com.cyvitia.core.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvitia.core.AppResources;

public final class ForumTopicHolder extends CellHolder {
  /**
   * Inflates with a null parent, so the new view comes back unattached to any view group.
   */
  public static final Factory FACTORY = new Factory() {
    @Override
    public CellHolder create(LayoutInflater inflater) {
      return new ForumTopicHolder(inflater.inflate(AppResources.LayoutRes.cell_forum_topic,
          null));
    }
  };
  public final ImageView picture;
  public final TextView subject;
  public final TextView sender;
  public final TextView responses;

  protected ForumTopicHolder(final View view) {
    super(view);
    picture = (ImageView) view.findViewById(AppResources.IdRes.imageViewPicture);
    subject = (TextView) view.findViewById(AppResources.IdRes.textViewSubject);
    sender = (TextView) view.findViewById(AppResources.IdRes.textViewSender);
    responses = (TextView) view.findViewById(AppResources.IdRes.textViewResponses);
  }

  @Override
  public void bind(final int position) {
    super.bind(position);
    // Tags the picture with its row so code handed only that view can read the position back with
    // the same key.
    picture.setTag(AppResources.IdRes.tag_id_position, position);
  }
}
