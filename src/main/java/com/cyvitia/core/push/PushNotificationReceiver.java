/*
 * Receives Parse push broadcasts and turns the JSON payload into a typed PushData object. The
 * object is chosen by the "type" field and, for updates, also by the "action" field. It is
 * attached to the intent and then dispatched: a message push is shown, its chat is synced and the
 * messages counter is flagged stale; an update push goes to PushHandler without the base receiver;
 * any other push is shown and the notifications counter and stream are refreshed. When a
 * notification is opened, PushHandler launches an activity and the open is reported to analytics.
 */
package com.cyvitia.core.push;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.parse.ParsePushBroadcastReceiver;
import com.cyvitia.core.AppResources;
import com.cyvitia.core.analytics.AnalyticsReporter;
import com.cyvitia.core.application.EnvironmentRx;
import com.cyvitia.core.application.Providers;
import com.cyvitia.core.datatype.jsonmodel.PushData;
import com.cyvitia.core.datatype.jsonmodel.mapper.MappingUtils;
import com.cyvitia.core.util.Logger;

public class PushNotificationReceiver extends ParsePushBroadcastReceiver {

    /**
     * Uses the simple class name. The invalidation error actions log under this tag as well.
     */
    final static String TAG = PushNotificationReceiver.class.getSimpleName();

    /**
     * Returns null when the extra is missing, the JSON is malformed, or an update's action is
     * missing or unsupported. A payload without a type is parsed as an old-format notification.
     */
    private static PushData.Base parsePushData(Intent intent) {
        final Bundle extras = intent.getExtras();

        PushData.Base notificationData = null;

        if (extras != null && extras.containsKey(EXTRA_PUSH_DATA_INTERNAL)) {
            try {
                PushData.TYPE pushType;
                Class<? extends PushData.Base> typeClass;
                Gson gson = Providers.getGson();

                JsonObject jsnData = gson.fromJson(extras.getString(EXTRA_PUSH_DATA_INTERNAL), JsonObject.class);

                // Because the default is null, a payload that has no usable type falls into the
                // old-format branch below.
                pushType = MappingUtils.getAs(PushData.TYPE.class, jsnData, "type", null);

                if (pushType == null) {
                    /*
                     * Old based push format, push messages without type
                     */
                    typeClass = PushData.OldFormatNotification.class;
                    // Remembered so that it can be stamped on the parsed object, since old-format
                    // JSON carries no type.
                    pushType = PushData.TYPE.oldFormat;
                } else {
                    switch (pushType) {
                        case user: {
                            typeClass = PushData.User.class;
                            break;
                        }
                        case message: {
                            typeClass = PushData.Message.class;
                            break;
                        }
                        case post: {
                            typeClass = PushData.Post.class;
                            break;
                        }
                        case topic: {
                            typeClass = PushData.Topic.class;
                            break;
                        }
                        case news: {
                            typeClass = PushData.News.class;
                            break;
                        }
                        // For updates, the concrete class depends on the "action" field, so that
                        // the update task can cast to the matching subclass.
                        case update: {
                            PushData.UpdateBase.ACTION_TYPE action;
                            JsonElement elmAction;

                            typeClass = null;
                            if ((elmAction = jsnData.get("action")) != null &&
                                (action = gson.fromJson(elmAction, PushData.UpdateBase.ACTION_TYPE.class)) != null) {
                                switch (action) {
                                    case unpublish_post: {
                                        typeClass = PushData.UnpublishPost.class;
                                        break;
                                    }
                                    case unpublish_post_comment: {
                                        typeClass = PushData.UnpublishPostComment.class;
                                        break;
                                    }
                                    case unpublish_forum_topic: {
                                        typeClass = PushData.UnpublishForumTopic.class;
                                        break;
                                    }
                                    case unpublish_forum_post: {
                                        typeClass = PushData.UnpublishForumPost.class;
                                        break;
                                    }
                                    case update_app_settings: {
                                        typeClass = PushData.UpdateAppSettings.class;
                                        break;
                                    }
                                    // Other actions leave typeClass null, so no object is built
                                    // and onPushReceive logs a parse failure.
                                    default: {
                                        Logger.logError(TAG, "Unsupported action type: " + action.name());
                                    }
                                }
                            } else {
                                typeClass = null;
                                Logger.logError(TAG, "Failed to convert action type in: " + jsnData.toString());
                            }
                            break;
                        }
                        // Types with no case of their own are parsed with the old-format class but
                        // keep the type read from the JSON.
                        default: {
                            /*
                             * Unsupported type but lets try to handle it
                             */
                            typeClass = PushData.OldFormatNotification.class;
                            break;
                        }
                    }
                }

                if (typeClass != null) {
                    notificationData = gson.fromJson(jsnData, typeClass);
                    // Set by hand only when the JSON had no type field, so a type that was present
                    // is never overwritten.
                    if (notificationData.type == null) {
                        /*
                         * It is the old format (notification style) push message. The type
                         * must be set by hand
                         */
                        notificationData.type = pushType;
                    }
                }
            } catch (JsonSyntaxException e) {
                Logger.logException(TAG, "Failed to process push notification data: " +
                                                                 extras.getString(EXTRA_PUSH_DATA_INTERNAL), e);
            }
        } else{
            Logger.logError(TAG, "There is no intent extra data.");
        }

        return notificationData;
    }

    @Override
    protected void onPushReceive(Context context, Intent intent) {
      Logger.logDebug(TAG, "onPushReceived: " + intent);

      PushData.Base notificationData;

      // Requires a parsed object with a type, since the switch below dispatches on it.
      if ((notificationData = parsePushData(intent)) != null && notificationData.type != null) {
        // Attached as a parcelable before the base receiver is called, so it travels with the
        // intent; onPushOpen reads it back under the same key.
        intent.putExtra(INTENT_EXTRA_PUSH_DATA, notificationData);

        switch (notificationData.type) {
          case message: {
            // The base receiver runs first, then the chat sync starts in the background, then the
            // messages flag is set on the io scheduler.
            super.onPushReceive(context, intent);
            PushHandler.syncMessages(context, (PushData.Message) notificationData);
            EnvironmentRx.getCurrent().subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.schedulers.Schedulers.io())
                          .subscribe(InvalidateMessagesAction.getInstance(),
                             InvalidateMessagesErrorAction.getInstance());
            break;
          }
          case update: {
            // The base receiver is not called for updates. The work runs in a background task that
            // deletes local data or renews settings.
            PushHandler.handleUpdate(context, (PushData.UpdateBase) notificationData);
            break;
          }
          // Handled the same way as the default case.
          case topic: {
            super.onPushReceive(context, intent);
            refreshNotificationsCount();
            sendNotificationsStreamModified(context);
            break;
          } default: {
            super.onPushReceive(context, intent);
            refreshNotificationsCount();
            sendNotificationsStreamModified(context);
          }
        }
      } else {
        Logger.logError(TAG, "Failed to parse push notification: " + intent.toString());
      }
    }

    /**
     * Restricted to the app's own package, so only this app's listeners see the change.
     */
    private static void sendNotificationsStreamModified(Context context) {
        final Intent intent;

        intent = new Intent("CyvitiaService.intent.action.notifications_stream_modified");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Does not recount anything itself. It sets the notifications_count_invalid flag on an io
     * thread and logs any failure.
     */
    private static void refreshNotificationsCount() {
        EnvironmentRx.getCurrent().subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.schedulers.Schedulers.io())
                      .subscribe(InvalidateNotificationsAction.getInstance(),
                         InvalidateNotificationsErrorAction.getInstance());
    }

    /**
     * Does nothing when the intent has no parsed push data, and it does not fall back to the base
     * receiver's open handling.
     */
    @Override
    protected void onPushOpen(Context context, Intent intent) {
        PushData.Base notificationData;
        String dataId = null;

        Logger.logDebug(TAG, "onPushOpen: " + intent);

        if ((notificationData = intent.getParcelableExtra(INTENT_EXTRA_PUSH_DATA)) != null) {

            // The returned success flag is not used, so analytics is reported whatever the result.
            PushHandler.openNotification(context, notificationData);

            // The reported id depends on the type. Types without a case here, such as updates or
            // old-format pushes, are reported with a null id.
            switch (notificationData.type) {
                case user: {
                    dataId = ((PushData.User) notificationData).userId;
                    break;
                }
                case message: {
                    dataId = ((PushData.Message) notificationData).chatId;
                    break;
                }
                case post : {
                    dataId = ((PushData.Post) notificationData).postId;
                    break;
                }
                case topic: {
                      dataId = ((PushData.Topic) notificationData).topicId;
                    break;
                }
              case news: {
                    dataId = ((PushData.News) notificationData).newsId;
                    break;
              }

            }
            AnalyticsReporter.logPushOpened(notificationData.type, dataId);
        }
    }

  /**
   * Pass a resource id to the notification builder to be
   * used as the small icon.
   */
  @Override
  protected int getSmallIconId(Context context, Intent intent) {
    return AppResources.drawable.ic_notification; }

  /**
   * Pass a bitmap to be used as the large icon in notifications.
   */
  @Override
  protected Bitmap getLargeIcon(Context context, Intent intent) {
    // Decodes the launcher bitmap from resources each time a notification is built.
    return BitmapFactory.decodeResource(context.getResources(), AppResources.drawable.ic_launcher); }

  /**
   * Extra key under which Parse delivers the push payload.
   */
  final static String  EXTRA_PUSH_DATA_INTERNAL = "com.parse.Data";

  /**
   * Extra key under which the parsed push data is passed on.
   */
  private final static String  INTENT_EXTRA_PUSH_DATA = "com.cyvitia.push_data";
}
