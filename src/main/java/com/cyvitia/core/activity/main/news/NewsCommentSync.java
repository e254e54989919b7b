/*
 * Exchanges news comments and counters with the server and mirrors them into the local database.
 * fetchNewsMeta reads the counters that updateNewsCounts writes onto matching DBNews rows.
 * postNewsComment sends one comment as a form POST and parses the stored comment from the reply,
 * and syncNewsComments inserts reply comments that are not yet stored, collecting a cell for each
 * of them.
 */
package com.cyvitia.core.activity.main.news;

import android.net.Uri;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Update;
import com.google.gson.JsonObject;
import com.cyvitia.core.ads.CellAdapters;
import com.cyvitia.core.application.Environment;
import com.cyvitia.core.application.Providers;
import com.cyvitia.core.datatype.DataTypeUtils;
import com.cyvitia.core.datatype.json.JsonAdapter;
import com.cyvitia.core.datatype.jsonmodel.Meta;
import com.cyvitia.core.storage.dbmodel.DBNews;
import com.cyvitia.core.storage.dbmodel.DBNewsComment;
import com.cyvitia.core.util.AppUtils;
import com.cyvitia.core.util.NetUtils;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;

@SuppressWarnings({"UnusedDeclaration"})
public final class NewsCommentSync {
    // Updates every DBNews row whose cyvitiaId matches in one statement, without loading the rows.
    // meta must not be null, and an unknown id changes no rows.
    public static void updateNewsCounts(String newsId, final Meta meta) {
        new Update(DBNews.class).set("numComments = ?, numLikes = ?, numShares = ?", meta.numComments, meta.numLikes, meta.numShares)
                .where("cyvitiaId = ?", newsId).execute();
    }

    public static Meta fetchNewsMeta(Environment env, String token, String newsId) throws RestClientException, IllegalStateException {
        if (env == null || TextUtils.isEmpty(token) || TextUtils.isEmpty(newsId)) {
            throw new IllegalArgumentException("Environment, token or newsId is invalid");
        }

        final Uri uri = env.buildUri("news/{newsid}/meta?token={token}");
        // The values fill the URL placeholders in order, newsId then token, matching their order
        // in the template.
        return env.restTemplate.getForObject(uri.toString(), Meta.class, newsId, token);
    }

    public static JsonAdapter.JsonNewsComment postNewsComment(Environment env, String token, String newsId, Date clientCreated, String text) throws RestClientException, IllegalStateException {
        // Every input is checked before anything is sent, so an empty text, id or token never
        // reaches the server.
        if (env == null || TextUtils.isEmpty(token) || clientCreated == null ||
                TextUtils.isEmpty(newsId) || TextUtils.isEmpty(text)) {
            throw new IllegalArgumentException("One of the parameter values is invalid");
        }

        final Uri uri = env.buildUri("comments");
        MultiValueMap<String, String> formData = new LinkedMultiValueMap<>();
        try {

            formData.add("token", token);
            formData.add("newsid", newsId);
            formData.add("type", "news");
            //noinspection ConstantConditions
            formData.add("created", env.formatDate(clientCreated));
            formData.add("body", text);
            final JsonObject jsonSyncReply = env.restTemplate.postForObject(uri.toString(), formData, JsonObject.class);

            // A reply without a comment object is raised as an invalid server reply through a
            // client error.
            if (jsonSyncReply.has("comment")) {
                JsonObject jsonComment = jsonSyncReply.getAsJsonObject("comment");
                return Providers.getGson().fromJson(jsonComment, JsonAdapter.JsonNewsComment.class);
            } else {
                throw NetUtils.createClientError(HttpStatus.INTERNAL_SERVER_ERROR, NetUtils.SERVER_ERROR.INVALID_SERVER_REPLY);
            }
        } finally {
            formData.clear();
        }
    }

    // Inserts only comments not already stored, by their cyvitia id, and adds a cell for each new
    // one to newCells. All inserts share one transaction, so a failure part way stores none of
    // them.
    public static void syncNewsComments(Environment environment, DBNews news, List<JsonAdapter.JsonNewsComment> publicComments, Collection<CellAdapters.CellItem> newCells) {
        try {
            int numNewComments = 0;
            boolean isNewComment;
            DBNewsComment dbComment;
            ActiveAndroid.beginTransaction();
            for (JsonAdapter.JsonNewsComment publicComment : publicComments) {
                isNewComment = false;
                // Existing rows are looked up by the comment's cyvitia id, so a comment that is
                // already stored is left unchanged and gets no cell.
                dbComment = DBNewsComment.findByCyvitiaCommentId(publicComment.cyvitiaId());
                if (dbComment == null) {
                    dbComment = new DBNewsComment();
                    DataTypeUtils.populateFromJsonCommentBase(environment, dbComment, publicComment);

                    // Links the new row to this news item before saving, so the news = ? queries
                    // of the comment loaders find it.
                    dbComment.news = news;

                    dbComment.saveWithUser();
                    numNewComments = AppUtils.incrementTransactionCount(numNewComments);
                    isNewComment = true;
                }

                if (isNewComment) {
                    // 6: comment cell
                    newCells.add(new CellAdapters.CellItem(6, dbComment));
                }
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }
}
