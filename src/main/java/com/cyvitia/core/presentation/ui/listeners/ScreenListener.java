/*
 * Declares screen callbacks for view attach and detach, resume, pause, refresh and destroy.
 */
package com.cyvitia.core.presentation.ui.listeners;

import android.view.View;

public interface ScreenListener {
  void onViewAttached(View view);
  void onViewDetached(View view);
  void onResume();
  void onPause();
  void onRefresh();
  void onDestroy(); }
