/*
 * Holds an info cell's photo, title and summary views; the private constructor makes FACTORY,
 * which inflates cell_info without a parent, the only way to build one.
 */
package com.cyvitia.core.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvitia.core.AppResources;

public final class InfoHolder extends CellHolder {
  public static final Factory<InfoHolder> FACTORY = new Factory() {
    @Override
    public CellHolder create(LayoutInflater inflater) {
      return new InfoHolder(inflater.inflate(AppResources.LayoutRes.cell_info, null));
    }
  };
  public final ImageView photo;
  public final TextView title;
  public final TextView summary;

  /**
   * Each view is looked up once here so binding code can reuse the fields.
   */
  private InfoHolder(final View view) {
    super(view);
    photo = (ImageView) view.findViewById(AppResources.IdRes.imageViewPhoto);
    title = (TextView) view.findViewById(AppResources.IdRes.textViewTitle);
    summary = (TextView) view.findViewById(AppResources.IdRes.textViewSummary);
  }
}
