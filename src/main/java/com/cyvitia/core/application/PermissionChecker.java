/*
 * Checks runtime permissions against the wrapped Context through the support library's
 * ContextCompat.
 */
package com.cyvitia.core.application;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PermissionChecker {
  private final Context context;

  public PermissionChecker(Context context) {
    this.context = context;
  }

  /**
   * Stops at the first denied permission and returns true. An empty argument list returns false.
   */
  public final boolean isAnyPermissionMissing(String... permissions) {
    for (final String permission : permissions) {
      if (android.support.v4.content.ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
        return true;
      }
    }
    return false;
  }
}
