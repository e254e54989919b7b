/*
 * Error handler paired with the notifications-invalidation action. It logs a failure to set the
 * flag as a debug exception under the receiver's tag.
 */
package com.cyvitia.core.push;

import com.cyvitia.core.util.Logger;

import rx.functions.Action1;

final class InvalidateNotificationsErrorAction implements Action1<Throwable> {
  private final static InvalidateNotificationsErrorAction  INSTANCE;

  static {
    INSTANCE = new InvalidateNotificationsErrorAction();
  }

  private InvalidateNotificationsErrorAction() {}

  public static Action1<Throwable> getInstance() {
    return INSTANCE; }

  @Override
  public void call(Throwable throwable) {
    Logger.logDebugException(PushNotificationReceiver.TAG, "Failed to invalidate notifications counter", throwable);
  }
}
