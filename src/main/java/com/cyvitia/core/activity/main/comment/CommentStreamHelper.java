/*
 * Loads the comment stream for a post or a news item in two ways, each a loader built from a
 * Bundle made by its own createArguments method. RemoteCommentsLoader finds the parent, asks the
 * server for comments anchored at the newest stored comment's time, stores the reply, refreshes
 * the parent's counters and returns the newly stored comment cells in creation order.
 * DBCommentsLoader reads only what is stored and returns the full cell list for display: a parent
 * cell, an optional load-more cell, a title cell and one cell per comment. Both expose the found
 * parent in a public target field, which is reset to null at the start of each load.
 */
package com.cyvitia.core.activity.main.comment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.cyvitia.core.AppConfig;
import com.cyvitia.core.AppResources;
import com.cyvitia.core.ads.BaseEntityLoader;
import com.cyvitia.core.ads.CellAdapters;
import com.cyvitia.core.activity.main.events.EventOperations;
import com.cyvitia.core.activity.main.news.NewsCommentSync;
import com.cyvitia.core.application.Application;
import com.cyvitia.core.application.AppPrefs;
import com.cyvitia.core.application.Environment;
import com.cyvitia.core.application.Providers;
import com.cyvitia.core.application.CyvitiaService;
import com.cyvitia.core.datatype.json.JsonAdapter;
import com.cyvitia.core.datatype.jsonmodel.Meta;
import com.cyvitia.core.storage.dbmodel.DBCommentBase;
import com.cyvitia.core.storage.dbmodel.DBNews;
import com.cyvitia.core.storage.dbmodel.DBNewsComment;
import com.cyvitia.core.storage.dbmodel.DBPost;
import com.cyvitia.core.storage.dbmodel.DBPostComment;
import com.cyvitia.core.util.AppUtils;
import com.cyvitia.core.util.NetUtils;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.CancellationException;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.RestTemplate;

public final class CommentStreamHelper {

    public static class RemoteCommentsLoader extends BaseEntityLoader {

        // orders comment cells by creation date
        private static final Comparator<CellAdapters.CellItem> commentOrder = new Comparator<CellAdapters.CellItem>() {
            @Override
            public int compare(CellAdapters.CellItem lhs, CellAdapters.CellItem rhs) {
                final DBCommentBase lhsComment = (DBCommentBase) lhs.data;
                final DBCommentBase rhsComment = (DBCommentBase) rhs.data;
                return lhsComment.created.compareTo(rhsComment.created);
            }
        };

        /**
         * Direction of the remote fetch. It travels in the Bundle as its ordinal and is read back
         * through Request.values(), so reordering the constants changes what stored arguments
         * mean. A Bundle without the key reads as 0, which is FromBottom.
         */
        public enum Request {
            FromBottom,
            FromTop
        }


        /**
         * Set from the arguments at the start of each loadData, so after a load it tells callers
         * which direction the result came from; it is null before the first load.
         */
        public Request requestType = null;

        public RemoteCommentsLoader(Context context, Bundle arguments) {
            super(context, arguments);
            // Page size used to turn a stored comment count into a page index for non-FromBottom
            // requests. createArguments never sets it, so it is 15 for every load.
            extras.putInt("arg_request_page_size", 15);
        }

        /**
         * argLink is stored as the event id. It is read only when the post is not yet in the
         * database and must be fetched from the server, and it is not used for news.
         */
        public static Bundle createArguments(String cyvitiaId, String argLink, Class<? extends Model> postClass, Request request) {
            final Bundle args = new Bundle();
            args.putString("cyvitia_id", cyvitiaId);
            args.putString("event_id", argLink);
            args.putSerializable("post_class", postClass);
            args.putInt(":request", request.ordinal());
            return args;
        }

        /**
         * Parent entity, a DBPost or DBNews, found by the last load; it stays null if the load
         * failed before reaching it.
         */
        public Model target;

        @Override
        protected final Object loadData() throws Exception {
            requestType = Request.values()[extras.getInt(":request")];
            final int requestPageSize = extras.getInt("arg_request_page_size");

            target = null;
            final Environment environment = Application.getEnvironment();
            final String accessToken = AppPrefs.getString(AppConfig.PrefKeys.USER_TOKEN_KEY);
            // The token is checked before connectivity, so a signed-out user gets the unauthorized
            // error even when offline.
            if (TextUtils.isEmpty(accessToken)) {
                throw NetUtils.createClientError(HttpStatus.UNAUTHORIZED, NetUtils.SERVER_ERROR.INVALID_ACCESS_TOKEN);

            }

            if (!NetUtils.isNetworkAvailable(getContext())) {
                throw NetUtils.createClientError(HttpStatus.BAD_GATEWAY, NetUtils.SERVER_ERROR.BAD_GATEWAY);
            }

            final Class postClass = (Class) extras.getSerializable("post_class");
            final String cyvitiaId = extras.getString("cyvitia_id");
            // Stays the empty list whenever no branch returns earlier, for example when the id
            // fails isObjectId or a news reply holds no comments, so the loader then yields an
            // empty result rather than null.
            List<JsonAdapter.JsonPostComment> jsonReply = Collections.emptyList();
            if (DBPost.class == postClass) {

                // get the parent data
                DBPost post = DBPost.findByCyvitiaPostId(cyvitiaId);
                if (post == null) {
                    // if post is not found in DB, load from server
                    final String cyvitiaEventId = extras.getString("event_id");
                    if (TextUtils.isEmpty(cyvitiaEventId)) {
                        throw new IllegalArgumentException("Cyvitia event ID not specified.");
                    }

                    // load post from the server
                    post = EventOperations.loadPostFromServer(environment, accessToken, cyvitiaEventId, cyvitiaId);

                    // The fetched post is saved with its relations inside one transaction, so the
                    // post and its related rows are committed together. endTransaction runs in
                    // finally, which ends the transaction even when saving throws.
                    try {
                        // save the post entity in DB
                        ActiveAndroid.beginTransaction();
                        post.saveWithRelations();
                        ActiveAndroid.setTransactionSuccessful();
                    } finally {
                        ActiveAndroid.endTransaction();
                    }
                }
                target = post;

                // Comments are requested only for ids that pass isObjectId; otherwise the post is
                // still set as target, but nothing is fetched and the empty list is returned.
                if (CyvitiaService.isObjectId(cyvitiaId)) {
                    Date from = new Date();
                    int page = -1;
                    // from starts as now and page as -1. For FromBottom with stored comments, from
                    // becomes the newest stored created time and page stays -1; with none stored,
                    // page 0 is sent from now. Any other request also starts from the newest
                    // stored time but adds a page index, and with no stored comments it too sends
                    // page 0 from now.
                    switch (requestType) {

                        case FromBottom:
                            final Long lastCommentCreated = AppUtils.queryLongFor(new Select("max(created)").from(DBPostComment.class).where("post=?", post.getId()));
                            if (lastCommentCreated != null) {
                                from = new Date(lastCommentCreated);
                            } else {
                                page = 0;
                            }
                            break;
                        default:
                            final Long firstCommentCreated = AppUtils.queryLongFor(new Select("max(created)").from(DBPostComment.class).where("post=?", post.getId()));
                            if (firstCommentCreated != null) {
                                from = new Date(firstCommentCreated);
                                final int howMany = new Select().from(DBPostComment.class).where("post=?", post.getId()).count();
                                // Example: 32 stored comments with a page size of 15 give 32 / 15
                                // = 2, the third zero-based page; 30 also gives 2, and 14 gives 0.
                                page = howMany / requestPageSize;// page 0 is zero based, and we need the last page
                            } else {
                                page = 0;
                            }
                            break;
                    }

                    jsonReply = CommentApi.fetchComments(environment, accessToken, post.cyvitiaPostId, from, page);

                    // The meta is fetched and written after the comment request but before
                    // anything is saved, so the counters are refreshed even when the reply holds
                    // no comments.
                    final Meta meta = CommentApi.fetchPostMeta(environment, accessToken, post.event.cyvitiaId, post.cyvitiaPostId);
                    CommentApi.updateCommentCounts(post.cyvitiaPostId, meta);

                    final int numComments = jsonReply.size();
                    if (numComments > 0) {
                        final TreeSet<CellAdapters.CellItem> retVal = new TreeSet<>(commentOrder);
                        // saveComments fills the sorted set, and the set is returned instead of
                        // the raw reply, so callers get cells in ascending created order.
                        CommentApi.saveComments(environment, post, jsonReply, retVal);
                        jsonReply.clear();

                        return retVal;
                    }
                    return Collections.emptyList();
                }
            } else if (DBNews.class == postClass) {
                // get the parent data
                DBNews news = DBNews.findByCyvitiaId(cyvitiaId);
                target = news;

                // The same isObjectId gate applies here. The news item comes only from the
                // database, with no server fallback as posts have.
                if (CyvitiaService.isObjectId(cyvitiaId)) {
                    Date from = new Date();
                    int page = -1;
                    // Page selection mirrors the post branch, but counts the DBNewsComment rows of
                    // this news item.
                    switch (requestType) {

                        case FromBottom:
                            final Long lastCommentCreated = AppUtils.queryLongFor(new Select("max(created)").from(DBNewsComment.class).where("news=?", news.getId()));
                            if (lastCommentCreated != null) {
                                from = new Date(lastCommentCreated);
                            } else {
                                page = 0;
                            }
                            break;
                        default:
                            final Long firstCommentCreated = AppUtils.queryLongFor(new Select("max(created)").from(DBNewsComment.class).where("news=?", news.getId()));
                            if (firstCommentCreated != null) {
                                from = new Date(firstCommentCreated);
                                final int howMany = new Select().from(DBNewsComment.class).where("news=?", news.getId()).count();
                                page = howMany / requestPageSize;// page 0 is zero based, and we need the last page
                            } else {
                                page = 0;
                            }
                            break;
                    }

                    final String newsId = news.cyvitiaId;
                    if (environment == null || TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(newsId)) {
                        throw new IllegalArgumentException("Environment, token, newsId, from values are invalid");
                    }

                    final RestTemplate restTemplate = environment.restTemplate;
                    final String fromValue = environment.formatDate(from);
                    final JsonObject jsonCommentsReply;
                    // A negative page means the request is anchored by time alone, so the page
                    // parameter is left out of the URL. The placeholders are filled in order from
                    // the trailing arguments, so that order must match the template.
                    if (page < 0) {
                        jsonCommentsReply = restTemplate.getForObject(environment.buildUri("comments?token={token}&type=news&newsid={newsId}&datetime={from}&platform=android").toString(),
                                JsonObject.class, accessToken, newsId, fromValue);
                    } else {
                        jsonCommentsReply = restTemplate.getForObject(environment.buildUri("comments?token={token}&type=news&newsid={newsId}&datetime={from}&page={page}&platform=android").toString(),
                                JsonObject.class, accessToken, newsId, fromValue, page);
                    }

                    // A reply without a comments array is raised as an invalid server reply
                    // through a client error, before any parsing or counter update.
                    if (!jsonCommentsReply.has("comments")) {
                        throw NetUtils.createClientError(HttpStatus.INTERNAL_SERVER_ERROR, NetUtils.SERVER_ERROR.INVALID_SERVER_REPLY);
                    }

                    final Gson gson = Providers.getGson();
                    // The anonymous TypeToken subclass keeps the generic element type, so Gson
                    // builds JsonNewsComment objects rather than untyped maps.
                    final Type listType = new TypeToken<List<JsonAdapter.JsonNewsComment>>() {
                    }.getType();
                    List<JsonAdapter.JsonNewsComment> jsonNewsReply = gson.fromJson(jsonCommentsReply.getAsJsonArray("comments"), listType);

                    // The same meta updates both the news row's counters and, through CommentApi,
                    // the comment counts keyed by the news id.
                    final Meta meta = NewsCommentSync.fetchNewsMeta(environment, accessToken, news.cyvitiaId);
                    NewsCommentSync.updateNewsCounts(news.cyvitiaId, meta);
                    CommentApi.updateCommentCounts(news.cyvitiaId, meta);

                    final int numComments = jsonNewsReply.size();
                    if (numComments > 0) {
                        final TreeSet<CellAdapters.CellItem> retVal = new TreeSet<>(commentOrder);
                        // syncNewsComments adds cells only for comments that are not already
                        // stored, so the returned set can be smaller than the reply.
                        NewsCommentSync.syncNewsComments(environment, news, jsonNewsReply, retVal);

                        jsonNewsReply.clear();
                        return retVal;
                    }
                }
            } else {
                // Only DBPost and DBNews are handled; any other class in the arguments fails the
                // load.
                throw new IllegalArgumentException("Unsupported class to load latest comments data");
            }

            // return an empty list by default
            return jsonReply;
        }
    }

    /**
     * Reads only the local database, with no token or network check, and builds the full display
     * list for a post or news item.
     */
    public static class DBCommentsLoader extends BaseEntityLoader {

        public DBCommentsLoader(Context context, Bundle arguments) {
            super(context, arguments);
        }

        /**
         * Uses the same keys as the remote loader, without the request type. argLink is stored,
         * but this loader never reads it.
         */
        public static Bundle createArguments(String cyvitiaId, String argLink, Class<? extends Model> postClass) {
            final Bundle args = new Bundle();
            args.putString("cyvitia_id", cyvitiaId);
            args.putString("event_id", argLink);
            args.putSerializable("post_class", postClass);
            return args;
        }

        public Model target;

        @Override
        protected final Object loadData() throws Exception {
            Object retVal = null;

            final Class postClass = (Class) extras.getSerializable("post_class");
            final String cyvitiaId = extras.getString("cyvitia_id");

            target = null;
            if (DBPost.class == postClass) {
                // get the parent data
                DBPost post = DBPost.findByCyvitiaPostId(cyvitiaId);
                if (post == null) {
                    // An unknown post yields an empty list and leaves target null instead of
                    // failing.
                    retVal = Collections.emptyList();
                } else {
                    target = post;

                    // describe the entire criteria from the query, and execute it
                    final From from = new Select().from(DBPostComment.class).where("post = ?", post.getId()).orderBy("created asc");
                    final List<DBPostComment> entities = from.execute();

                    // Checked after the query, so a load that is no longer wanted ends with
                    // CancellationException instead of building cells.
                    if (isAbandoned() || isReset()) {
                        throw new CancellationException("Looks like the loaded data is not needed anymore");
                    }

                    // add parent entity as first item in the list
                    final List<CellAdapters.CellItem> retCells = new LinkedList<>();

                    // 1: photo post, 2: other post
                    int resid = DBPost.TYPE.photo.equals(post.type) ? 1 : 2;
                    retCells.add(new CellAdapters.CellItem(resid, post));

                    // add comments (if any)
                    if (entities.size() > 0) {
                        // The load-more cell appears only when the parent's counter exceeds the
                        // stored rows. For numComments 40 with 15 stored, the list is header,
                        // load-more, title and 15 comments, 18 cells in all. With no stored
                        // comments only the header is returned, whatever the counter says.
                        final int comments = post.numComments;
                        if (comments > entities.size()) {
                            // 4: load more
                            retCells.add(new CellAdapters.CellItem(4, AppResources.StringIds.load_older_comments));
                        }

                        // 5: comments title
                        retCells.add(new CellAdapters.CellItem(5, AppResources.StringIds.comments));
                        for (DBPostComment comment : entities) {
                            // 6: comment
                            retCells.add(new CellAdapters.CellItem(6, comment));
                        }
                    }

                    retVal = retCells;
                }

            } else if (DBNews.class == postClass) {

                // get the parent data
                DBNews news = DBNews.findByCyvitiaId(cyvitiaId);
                // A missing news item is handled as for posts: an empty list and a null target.
                if (news == null) {
                    retVal = Collections.emptyList();
                } else {
                    target = news;

                    // describe the entire criteria from the query, and execute it
                    final From from = new Select().from(DBNewsComment.class).where("news = ?", news.getId()).orderBy("created asc");
                    final List<DBNewsComment> entities = from.execute();

                    if (isAbandoned() || isReset()) {
                        throw new CancellationException("Looks like the loaded data is not needed anymore");
                    }

                    // add parent entity as first item in the list
                    final List<CellAdapters.CellItem> retCells = new LinkedList<>();
                    // 3: news
                    retCells.add(new CellAdapters.CellItem(3, news));

                    // add comments (if any)
                    if (entities.size() > 0) {
                        final int comments = news.numComments;
                        // Same load-more rule as for posts, based on news.numComments against the
                        // stored rows.
                        if (comments > entities.size()) {
                            retCells.add(new CellAdapters.CellItem(4, AppResources.StringIds.load_older_comments));
                        }


                        retCells.add(new CellAdapters.CellItem(5, AppResources.StringIds.comments));
                        for (DBNewsComment comment : entities) {
                            retCells.add(new CellAdapters.CellItem(6, comment));
                        }
                    }

                    retVal = retCells;

                }
            } else {
                throw new IllegalArgumentException("Unsupported class to load local DB data");
            }

            return retVal;
        }

    }
}
