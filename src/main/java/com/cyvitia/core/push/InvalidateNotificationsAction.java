/*
 * Shared RxJava action that, given the current environment, sets the notifications_count_invalid
 * preference flag to true and commits it. It is used for topic and other non-message pushes.
 */
package com.cyvitia.core.push;

import com.cyvitia.core.application.AppPrefs;
import com.cyvitia.core.application.EnvironmentRx;

import rx.functions.Action1;

/**
 * Stateless, so one instance created in the static block serves every subscription.
 */
final class InvalidateNotificationsAction implements Action1<EnvironmentRx> {
  private final static InvalidateNotificationsAction  INSTANCE;

  static {
    INSTANCE = new InvalidateNotificationsAction();
  }

  private InvalidateNotificationsAction() {}

  public static Action1<EnvironmentRx> getInstance() {
    return INSTANCE; }

  @Override
  public void call(EnvironmentRx environment) {
    AppPrefs preferences;

    preferences = environment.getPreferences();
    preferences.putBoolean("notifications_count_invalid", true);
    preferences.commit();
  }
}
