/*
 * Keeps a local outbox of news and post comments and sends it to the server. enqueueComment saves
 * the comment row and a DBOutboxComment entry pointing at it in one transaction, then starts the
 * service to send the queue. processPendingComments loads all entries and runs
 * uploadPendingComments, which posts unsent ones and, for post comments, fetches the comments
 * posted since the previous local one. Only if that pass is not aborted does
 * refreshAffectedStreams refresh counts, delete finished entries and collect the ids that get
 * broadcast. Both passes share one error policy: 400 or 500 discards the entry and its comment,
 * 401 or an I/O root cause stops the loop, and any other failure skips the entry.
 */
package com.cyvitia.core.application;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.query.Select;
import com.cyvitia.core.AppConfig;
import com.cyvitia.core.activity.main.comment.CommentApi;
import com.cyvitia.core.activity.main.news.NewsCommentSync;
import com.cyvitia.core.analytics.AnalyticsReporter;
import com.cyvitia.core.datatype.DataTypeUtils;
import com.cyvitia.core.datatype.OutboxCommentParcel;
import com.cyvitia.core.datatype.json.JsonAdapter.JsonNewsComment;
import com.cyvitia.core.datatype.json.JsonAdapter.JsonPostComment;
import com.cyvitia.core.datatype.jsonmodel.Meta;
import com.cyvitia.core.storage.dbmodel.DBCommentBase;
import com.cyvitia.core.storage.dbmodel.DBNews;
import com.cyvitia.core.storage.dbmodel.DBNewsComment;
import com.cyvitia.core.storage.dbmodel.DBOutboxComment;
import com.cyvitia.core.storage.dbmodel.DBPost;
import com.cyvitia.core.storage.dbmodel.DBPostComment;
import com.cyvitia.core.storage.dbmodel.DBUser;
import com.cyvitia.core.util.AppUtils;
import com.cyvitia.core.util.Logger;
import com.cyvitia.core.util.NetUtils;

import java.io.IOException;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.RestClientException;

public class OutboxCommentProcessor {

  private static final String LOG_TAG = OutboxCommentProcessor.class.getName();

  /**
   * Walks the entries the server has accepted, fetches fresh meta once per news or post id,
   * updates the stored counts, then deletes the entry. The two sets are outputs that the caller
   * uses for broadcasts. Returns false when stopped by a 401 or a network failure.
   */
  private static boolean refreshAffectedStreams(Environment env, String accessToken,
      List<DBOutboxComment> pendingComments, Set<String> postIds, Set<String> newsIds) {
    boolean result = true;
    for (DBOutboxComment pendingComment : pendingComments) {
      try {
        // An entry not yet accepted by the server stays queued for the next run.
        if (!pendingComment.isFlagged()) {
          continue;
        }
        switch (pendingComment.type) {
          case News: {
            DBNewsComment comment = Model.load(DBNewsComment.class, pendingComment.tableId);
            DBNews news = comment.news;
            // The set removes duplicate work: three queued comments on one news item cause one
            // meta request, and all three entries are still deleted.
            if (!newsIds.contains(news.cyvitiaId)) {
              Meta postMeta = NewsCommentSync.fetchNewsMeta(env, accessToken, news.cyvitiaId);
              NewsCommentSync.updateNewsCounts(news.cyvitiaId, postMeta);
              newsIds.add(comment.news.cyvitiaId);
            }
            break;
          }
          case Post: {
            DBPostComment postComment = Model.load(DBPostComment.class, pendingComment.tableId);
            DBPost post = postComment.post;
            if (!postIds.contains(post.cyvitiaPostId)) {
              Meta postMeta = CommentApi
                  .fetchPostMeta(env, accessToken, post.event.cyvitiaId, post.cyvitiaPostId);
              CommentApi.updateCommentCounts(post.cyvitiaPostId, postMeta);
              postIds.add(postComment.post.cyvitiaPostId);
            }
            break;
          }
        }

        // Reached only after the counts were updated, so a failed refresh leaves the entry for the
        // next run unless the error handling below discards it.
        pendingComment.delete();

      } catch (HttpStatusCodeException ex) {
        Logger.logException(LOG_TAG,
            "Server failed process pending post. Response body: " + ex.getResponseBodyAsString(),
            ex);

        // 400 and 500 are treated as permanent, so the entry is dropped rather than retried
        // forever. Other status codes are only logged and the entry stays queued.
        if (HttpStatus.INTERNAL_SERVER_ERROR.equals(ex.getStatusCode())
            || HttpStatus.BAD_REQUEST.equals(ex.getStatusCode())) {

          discardComment(pendingComment);
        } else if (HttpStatus.UNAUTHORIZED.equals(ex.getStatusCode())) {
          // A rejected token would fail every remaining entry the same way, so the loop stops.
          result = false;
          break;
        }
      } catch (RestClientException ex) {
        Logger.logException(LOG_TAG, "Failed to process a pending post.", ex);
        // An IOException root cause means the network is down, so the remaining entries are left
        // for a later run.
        if (ex.getRootCause() instanceof IOException) {
          Logger.logError(LOG_TAG, "Aborting queue processing due to a network issue.");
          result = false;
          break;
        }
      } catch (Exception ex) {
        Logger.logException(LOG_TAG, "Failed to process a pending post with ID: "
            + pendingComment.getId(), ex);
      }
    }
    return result;
  }

  /**
   * Removes the local comment row and its outbox entry together. If either delete throws,
   * endTransaction runs without setTransactionSuccessful and both are rolled back.
   */
  private static void discardComment(DBOutboxComment pendingComment) {
    try {
      ActiveAndroid.beginTransaction();
      switch (pendingComment.type) {
        case News:
          Model.delete(DBNewsComment.class, pendingComment.tableId);
          break;
        case Post:
          Model.delete(DBPostComment.class, pendingComment.tableId);
          break;
      }
      pendingComment.delete();
      ActiveAndroid.setTransactionSuccessful();
    } finally {
      ActiveAndroid.endTransaction();
    }
  }

  /**
   * For each unaccepted entry whose comment row still exists, posts the comment, stores the server
   * id on the row, marks the entry and saves both. A missing row leaves the entry untouched. Post
   * entries then go on to fetch the comments around the new one.
   */
  private static boolean uploadPendingComments(Environment env, String accessToken,
      List<DBOutboxComment> pendingComments) {

    boolean result = true;
    for (DBOutboxComment pendingComment : pendingComments) {
      try {
        switch (pendingComment.type) {
          case News:
            if (!pendingComment.isFlagged()) {
              DBNewsComment comment = Model.load(DBNewsComment.class, pendingComment.tableId);
              if (comment != null) {
                JsonNewsComment createdComment = NewsCommentSync
                    .postNewsComment(env, accessToken, comment.news.cyvitiaId, comment.created,
                        comment.text);
                comment.cyvitiaCommentId = createdComment.cyvitiaId();
                pendingComment.markFlagged();

                comment.saveWithUser();
                pendingComment.save();

                AnalyticsReporter.logCommentAdded(createdComment.cyvitiaId());
              }
            }
            break;

          case Post:

            // Declared outside the upload branch so the fetch below reuses the row loaded for
            // upload instead of loading it again.
            DBPostComment comment = null;

            if (!pendingComment.isFlagged()) {
              comment = Model.load(DBPostComment.class, pendingComment.tableId);
              if (comment != null) {
                JsonPostComment createdComment = CommentApi.postComment(env, accessToken,
                    comment.post.event.cyvitiaId, comment.post.cyvitiaPostId, comment.created,
                    comment.text);
                comment.cyvitiaCommentId = createdComment.cyvitiaId();
                pendingComment.markFlagged();

                comment.saveWithUser();
                pendingComment.save();

                AnalyticsReporter.logCommentAdded(createdComment.cyvitiaId());
              }
            }

            // Flag 8 marks that the comments around this one were already fetched
            if ((pendingComment.flags & 8) == 8) {
              break;
            }

            DBPostComment commentToFetch;
            if (comment != null) {
              commentToFetch = comment;
            } else {
              // Taken when the entry was uploaded on an earlier run, so no row was loaded above.
              commentToFetch = Model.load(DBPostComment.class, pendingComment.tableId);
            }

            if (commentToFetch != null) {
              // Finds the newest other local comment on the same post created at or before this
              // one. Its server id is the marker that stops paging.
              DBPostComment previousComment = new Select().from(DBPostComment.class)
                  .where("created <= ?", commentToFetch.created)
                  .and("post = ?", commentToFetch.post.getId())
                  .and("_id != ?", commentToFetch.getId())
                  .orderBy("created desc")
                  .executeSingle();

              // With no earlier local comment there is no stop marker, so nothing is fetched, but
              // flag 8 is still set below.
              if (previousComment != null) {
                boolean continueFetch = true;
                int page = 0;
                List<List<JsonPostComment>> newComments = new LinkedList<>();

                // Pages start at 0. With pages of 15, 15 and 7 items, three requests are made and
                // the short page ends the loop. A full page that contains the marker id also ends
                // it after being kept.
                while (continueFetch) {
                  List<JsonPostComment> jsonComments = CommentApi
                      .fetchComments(env, accessToken, commentToFetch.post.cyvitiaPostId,
                          commentToFetch.created, page++);
                  // Empty pages are not kept, so an empty first page leaves nothing to insert.
                  if (jsonComments.size() > 0) {
                    newComments.add(jsonComments);
                  }

                  // A page shorter than 15 items is the last one
                  if (jsonComments.size() < 15) {
                    break;
                  }

                  for (JsonPostComment jsonComment : jsonComments) {
                    if (jsonComment.cyvitiaId().equals(previousComment.cyvitiaCommentId)) {
                      continueFetch = false;
                      break;
                    }
                  }
                }

                // Inserts every kept page in one transaction. A fetched comment for which
                // findByCyvitiaCommentId returns a row is skipped, so rows already stored are not
                // duplicated.
                if (newComments.size() > 0) {
                  try {
                    ActiveAndroid.beginTransaction();
                    int transactionCount = 0;
                    for (List<JsonPostComment> jsonComments : newComments) {
                      for (JsonPostComment jsonComment : jsonComments) {
                        if (DBPostComment.findByCyvitiaCommentId(jsonComment.cyvitiaId()) == null) {
                          DBPostComment newComment = new DBPostComment();
                          DataTypeUtils.populateFromJsonCommentBase(env, newComment, jsonComment);
                          newComment.post = commentToFetch.post;
                          newComment.saveWithUser();
                          transactionCount = AppUtils.incrementTransactionCount(transactionCount);
                        }
                      }
                    }

                    ActiveAndroid.setTransactionSuccessful();
                  } finally {
                    // Runs on failure too, so the buffered pages are dropped either way.
                    newComments.clear();
                    ActiveAndroid.endTransaction();
                  }

                }
              }
            }

            // Set only after the fetch finished without throwing. A failed fetch leaves the bit
            // clear, and the fetch is retried next run unless a 400 or 500 discarded the entry.
            pendingComment.flags |= 8;
            pendingComment.save();

            break;
        }
      } catch (HttpStatusCodeException ex) {
        Logger.logException(LOG_TAG,
            "Server failed process pending post. Response body: " + ex.getResponseBodyAsString(),
            ex);

        if (HttpStatus.INTERNAL_SERVER_ERROR.equals(ex.getStatusCode())
            || HttpStatus.BAD_REQUEST.equals(ex.getStatusCode())) {

          discardComment(pendingComment);
        } else if (HttpStatus.UNAUTHORIZED.equals(ex.getStatusCode())) {
          result = false;
          break;
        }
      } catch (RestClientException ex) {
        Logger.logException(LOG_TAG, "Failed to process a pending post.", ex);
        if (ex.getRootCause() instanceof IOException) {
          Logger.logError(LOG_TAG, "Aborting queue processing due to a network issue.");
          result = false;
          break;
        }
      } catch (Exception ex) {
        Logger.logException(LOG_TAG, "Failed to process a pending post with ID: "
            + pendingComment.getId(), ex);
      }
    }
    return result;
  }

  /**
   * Entry point for sending the queue. Broadcasts go out only for the ids collected by the refresh
   * pass.
   */
  static void processPendingComments(Context context, String accessToken) {
    Environment env = Application.getEnvironment();

    List<DBOutboxComment> pendingComments = new Select().from(DBOutboxComment.class).execute();
    if (pendingComments == null || pendingComments.size() == 0) {
      Logger.logDebug(LOG_TAG, "There are no pending posts comments to process.");
      return;
    }

    Logger.logDebug(LOG_TAG, "Processing pending post comments.");

    // In this first cycle we only attempt to upload new post comments
    if (uploadPendingComments(env, accessToken, pendingComments)) {
      Set<String> postIds = new LinkedHashSet<>(10);
      Set<String> newsIds = new LinkedHashSet<>(10);

      // Next this cycle will update the meta counts
      refreshAffectedStreams(env, accessToken, pendingComments, postIds, newsIds);

      // Computed before the sets are cleared below.
      boolean shouldReload = postIds.size() > 0 || newsIds.size() > 0;

      for (String postId : postIds) {
        broadcastPostCommentsModified(context, postId);
      }
      postIds.clear();

      for (String newsId : newsIds) {
        // News broadcasts reuse the "post_id" extra key for the news id.
        Intent intent = new Intent("CyvitiaService.intent.action.event_news_post_comments_stream_modified");
        intent.setPackage(context.getPackageName());
        intent.putExtra("post_id", newsId);
        context.sendBroadcast(intent);
      }
      newsIds.clear();

      if (shouldReload) {
        CyvitiaService.broadcastOutboxChanged(context);
      }
    }

    pendingComments.clear();
  }

  public static void broadcastPostCommentsModified(Context context, String postId) {
    Intent intent = new Intent("CyvitiaService.intent.action.event_post_comments_stream_modified");
    intent.setPackage(context.getPackageName());
    intent.putExtra("post_id", postId);
    context.sendBroadcast(intent);
  }

  /**
   * Stores a new comment for a post or news item with a placeholder server id, queues it, starts
   * the send, and reports to the optional listener. The placeholder id goes back with RESULT_OK.
   * Any exception goes back with RESULT_CANCELED.
   */
  static void enqueueComment(Context context, Intent intent) {
    ResultReceiver listener = CyvitiaService.getResultReceiver(intent, "action_listener");
    try {
      String userId = AppPrefs.getString(AppConfig.PrefKeys.USER_ID_KEY);
      DBUser user = DBUser.findByCyvitiaUserId(userId);
      // With no stored user, a 401 client error is thrown. It is caught below and reported to the
      // listener like any other failure.
      if (user == null) {
        throw NetUtils.createClientError(HttpStatus.UNAUTHORIZED,
            NetUtils.SERVER_ERROR.INVALID_ACCESS_TOKEN);
      }

      OutboxCommentParcel comment = intent.getParcelableExtra("comment");
      DBOutboxComment.TYPE commentType;

      DBCommentBase item;

      switch (comment.commentType) {
        case Post:
          commentType = DBOutboxComment.TYPE.Post;
          DBPostComment postComment = new DBPostComment();
          postComment.post = DBPost.findByCyvitiaPostId(comment.commentableCyvitiaId);
          item = postComment;
          break;
        case News:
          commentType = DBOutboxComment.TYPE.News;
          DBNewsComment newsComment = new DBNewsComment();
          newsComment.news = DBNews.findByCyvitiaId(comment.commentableCyvitiaId);
          item = newsComment;
          break;
        default:
          throw new IllegalArgumentException("Comment type is invalid");
      }

      Date now = new Date();
      item.user = user;
      item.text = comment.message;
      item.created = now;
      // Placeholder id is "out_" plus the current milliseconds. It is overwritten with the server
      // id once the comment is uploaded, and two comments created in the same millisecond get the
      // same placeholder.
      item.cyvitiaCommentId = "out_" + String.valueOf(now.getTime());
      try {
        ActiveAndroid.beginTransaction();
        item.saveWithUser();

        DBOutboxComment outboxComment = new DBOutboxComment();
        outboxComment.type = commentType;
        outboxComment.flags = 2;
        // The comment must be saved first so that getId returns the row id the entry points to.
        outboxComment.tableId = item.getId();

        outboxComment.save();
        ActiveAndroid.setTransactionSuccessful();

        // Sent after setTransactionSuccessful but before endTransaction, so listeners are notified
        // while the transaction is still open.
        CyvitiaService.broadcastOutboxChanged(context);

      } finally {
        ActiveAndroid.endTransaction();
      }

      // Started after the transaction ends, so the send run can see the new entry.
      Intent svcIntent = new Intent(context, CyvitiaService.class);
      svcIntent.setAction("CyvitiaService.intent.action.sendpendingqueue");
      context.startService(svcIntent);

      if (listener != null) {
        Bundle resultData = CyvitiaService.createResultBundle(intent);
        resultData.putString("outbox_comment_id", item.cyvitiaCommentId);
        listener.send(Activity.RESULT_OK, resultData);
      }
    } catch (Exception ex) {
      Logger.logException(LOG_TAG, "Failed to queue the post comment", ex);

      if (listener != null) {
        Bundle resultData = CyvitiaService.createResultBundle(intent);
        resultData.putSerializable("exception", ex);
        listener.send(Activity.RESULT_CANCELED, resultData);
      }
    }
  }
}
