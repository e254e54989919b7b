/*
 * Adapts the post cell to a latest news layout: the constructor wraps the embedded button bar in
 * its own holder and hides it along with the second divider, and bind passes the row position to
 * both holders.
 */
package com.cyvitia.core.cell;

import android.view.LayoutInflater;
import android.view.View;

import com.cyvitia.core.AppResources;

public final class LatestNewsHolder extends PostViewHolder {
  public static final Factory<LatestNewsHolder> FACTORY = new Factory() {
    @Override
    public CellHolder create(LayoutInflater inflater) {
      return new LatestNewsHolder(inflater.inflate(AppResources.LayoutRes
          .cell_latest_news_post, null));
    }
  };
  public final ButtonBarHolder buttonsBar;

  private LatestNewsHolder(final View itemView) {
    super(itemView);
    this.buttonsBar = new ButtonBarHolder(itemView.findViewById(AppResources.IdRes
        .container_borderless_buttons_bar));
    // Both are hidden at build time, and nothing in this class shows them again.
    itemView.findViewById(AppResources.IdRes.divider2).setVisibility(View.GONE);
    buttonsBar.itemView.setVisibility(View.GONE);
  }

  @Override
  public void bind(final int position) {
    super.bind(position);
    buttonsBar.bind(position);
  }
}
