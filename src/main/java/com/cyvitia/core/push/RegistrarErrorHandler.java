/*
 * Background task started by PushHandler.handleUpdate that acts on an update push according to its
 * action. The unpublish actions call the matching PushHandler delete helper, which edits the local
 * database and broadcasts the change. A settings update subscribes to EnvironmentRx.getClearing on
 * a new thread and only logs a failure. reportError holds the same failure logging as a static
 * method.
 */
package com.cyvitia.core.push;

import android.content.Context;

import com.cyvitia.core.ads.SafeAsyncTask;
import com.cyvitia.core.application.EnvironmentRx;
import com.cyvitia.core.datatype.jsonmodel.PushData;
import com.cyvitia.core.util.Logger;

final class RegistrarErrorHandler extends  SafeAsyncTask {
  /**
   * Logs a failed renewal of the server settings.
   */
  static void reportError(Throwable throwable) {
    Logger.logException(PushHandler.TAG, "Failed to renew server settings", throwable);
  }

  @Override
  protected final Object runTask(Object[] params) throws Exception {
    Context       context;
    PushData.UpdateBase    updateData;

    // The parameters arrive as (context, updateData), matching the execute call in
    // PushHandler.handleUpdate.
    context = (Context) params[0];

    updateData = (PushData.UpdateBase) params[1];

    // Each case casts to the subclass that parsePushData picked for the same action, so the cast
    // holds for objects built by the receiver.
    switch (updateData.action) {
      case unpublish_post: {
        PushData.UnpublishPost pushData;

        pushData = (PushData.UnpublishPost) updateData;
        Logger.logInfo(PushHandler.TAG, "Push to delete event post id: " + pushData.postId);
        PushHandler.deletePost(context, pushData);
        break;
      }

      case unpublish_post_comment: {
        PushData.UnpublishPostComment pushData;

        pushData = (PushData.UnpublishPostComment) updateData;
        Logger.logInfo(PushHandler.TAG, "Push to delete event post commnet id: " + pushData.commentId);
        PushHandler.deletePostComment(context, pushData);
        break; }

      case unpublish_forum_topic: {
        PushData.UnpublishForumTopic pushData;

        pushData = (PushData.UnpublishForumTopic) updateData;
        Logger.logInfo(PushHandler.TAG, "Push to delete forum topic id: " + pushData.topicId);
        PushHandler.deleteForumTopic(context, pushData);
        break;
      }

      case unpublish_forum_post: {
        PushData.UnpublishForumPost pushData;

        pushData = (PushData.UnpublishForumPost) updateData;
        Logger.logInfo(PushHandler.TAG, "Push to delete forum post id: " + pushData.forumPostId);
        PushHandler.deleteForumPost(context, pushData);
        break;
      }
      case update_app_settings: {
        Logger.logInfo(PushHandler.TAG, "Push to update app settings");
        // The emitted value is discarded by NoOpAction. Only an error is acted on, and it is
        // logged with the same text as reportError.
        EnvironmentRx.getClearing().subscribeOn(rx.schedulers.Schedulers.newThread()).observeOn(rx.schedulers.Schedulers.newThread())
                           .subscribe(NoOpAction.getInstance(),
                              throwable -> Logger.logException(PushHandler.TAG, "Failed to renew server settings", throwable));
        break;
      } default: {
        // Any other action is logged and ignored, and the task still returns null.
        Logger.logError(PushHandler.TAG, "Unsupported action type:" + updateData.action.name());
      }
    }

    return null;
  }
}
