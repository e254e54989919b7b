/*
 * Syncs forum data between the server and the local ActiveAndroid tables. Categories come in two
 * ways: a Spring RestTemplate request that parses the "cats" array with Gson, and a Retrofit call
 * whose failures are logged rather than thrown. Both ways upsert every category by its server id
 * inside one database transaction and return the saved rows in server order. Helpers update a
 * topic's counters in place, attach a cached or freshly built user to a topic or post, and add
 * live counters to a locally stored topic.
 */
package com.cyvitia.core.activity.main.forum;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Update;
import com.google.gson.JsonObject;
import com.cyvitia.core.application.Environment;
import com.cyvitia.core.application.EnvironmentRx;
import com.cyvitia.core.application.Providers;
import com.cyvitia.core.datatype.DataTypeUtils;
import com.cyvitia.core.datatype.json.JsonAdapter;
import com.cyvitia.core.datatype.jsonmodel.ForumCategory;
import com.cyvitia.core.datatype.jsonmodel.ForumPost;
import com.cyvitia.core.datatype.jsonmodel.ForumTopic;
import com.cyvitia.core.datatype.jsonmodel.ForumTopicMeta;
import com.cyvitia.core.retrofit.api.MobileApi;
import com.cyvitia.core.rest.actions.ForumApi;
import com.cyvitia.core.storage.dbmodel.DBForumCategory;
import com.cyvitia.core.storage.dbmodel.DBForumPost;
import com.cyvitia.core.storage.dbmodel.DBForumTopic;
import com.cyvitia.core.storage.dbmodel.DBUser;
import com.cyvitia.core.util.Logger;
import com.cyvitia.core.util.NetUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.RestClientException;

import retrofit2.Response;

public class ForumDataManager {
    private static final String LOG_TAG = ForumDataManager.class.getName();

    public static void updateTopicStats(DBForumTopic topic, ForumTopic data) {
        // A single SQL UPDATE on the row's _id, so no model object is loaded or saved; dates are
        // stored as epoch milliseconds.
        new Update(DBForumTopic.class).set("numLikes=?, numShares=?, numReplies=?, lastPosted=?, updated=?",
            data.numLikes, data.numShares, data.numReplies, data.lastPosted.getTime(), data.updated.getTime()).
            where("_id=?", topic.getId()).execute();
    }

    public static void assignTopicUser(@NonNull DBForumTopic topic, @NonNull ForumTopic data, @NonNull Uri mediaUri) {
        // A user already stored locally is reused. Otherwise an in-memory DBUser is built and not
        // saved here.
        topic.user = DBUser.findByCyvitiaUserId(data.userId);
        if (topic.user == null) {
            topic.user = new DBUser();
            topic.user.userPhoto = Uri.parse(mediaUri + data.userPhoto);
            topic.user.userName = data.userName;
            topic.user.cyvitiaUserId = data.userId;
        }
    }

    /**
     * Same lookup and fallback as assignTopicUser, for a post's author.
     */
    public static void assignPostUser(@NonNull DBForumPost topic, @NonNull ForumPost data, @NonNull Uri mediaUri) {
        topic.user = DBUser.findByCyvitiaUserId(data.userId);
        if (topic.user == null) {
            topic.user = new DBUser();
            topic.user.userPhoto = Uri.parse(mediaUri + data.userPhoto);
            topic.user.userName = data.userName;
            topic.user.cyvitiaUserId = data.userId;
        }
    }

    @Nullable
    public static DBForumTopic getTopicWithMeta(Environment environment, String accessToken, String topicId) throws RestClientException {
        DBForumTopic topic = DBForumTopic.findByCyvitiaTopicId(topicId);
        // A topic that is not stored locally returns null with no network call. Otherwise the
        // counters are overwritten in memory only, and the row is not saved.
        if (null != topic) {
            ForumTopicMeta meta = ForumApi.getForumTopicMeta(environment, accessToken, topicId);
            topic.numReplies = meta.numReplies;
            topic.numShares = meta.numShares;
            topic.numLikes = meta.numLikes;
        }
        return topic;
    }

    @NonNull
    public static List<DBForumCategory> fetchForumCategories(Environment environment, String accessToken) throws RestClientException, IllegalArgumentException {
        if (environment == null || TextUtils.isEmpty(accessToken))
            throw new IllegalArgumentException("Environment or token values are invalid");

        // The {TOKEN} placeholder is filled by RestTemplate's URI variable expansion from the
        // accessToken argument, not by string concatenation.
        Uri categoriesUri = environment.buildUri("forum/categories?token={TOKEN}");
        JsonObject response = environment.restTemplate.getForObject(categoriesUri.toString(), JsonObject.class, accessToken);
        // A reply without a "cats" key is treated as a server fault and raised as a client error.
        if (!response.has("cats"))
            throw NetUtils.createClientError(HttpStatus.INTERNAL_SERVER_ERROR, NetUtils.SERVER_ERROR.INVALID_SERVER_REPLY);

        ForumCategory[] sCats = Providers.getGson().fromJson(response.getAsJsonArray("cats"), ForumCategory[].class);

        List<DBForumCategory> result;
        try {
            Uri mediaUri = environment.getServerSettings().urls().media();
            // All upserts share one transaction. If anything throws before
            // setTransactionSuccessful, endTransaction in the finally block rolls every category
            // back together.
            ActiveAndroid.beginTransaction();
            if (sCats != null && sCats.length > 0) {
                result = new ArrayList<>(sCats.length);
                for(ForumCategory cat: sCats) {
                    // Rows are matched by server category id, so a category already stored is
                    // updated in place and not duplicated.
                    DBForumCategory dbCategory = DBForumCategory.findByCyvitiaCategoryId(cat.catId);
                    if (null == dbCategory) {
                        dbCategory = new DBForumCategory();
                        dbCategory.cyvitiaCategoryId = cat.catId;
                    }
                    dbCategory.name = cat.name;
                    dbCategory.weight = cat.weight;
                    dbCategory.numTopics = cat.numTopics;
                    // Gives null when the category has no image, instead of a broken link.
                    dbCategory.image = DataTypeUtils.createUriOrNull(mediaUri, cat.image);
                    dbCategory.save();

                    result.add(dbCategory);
                }
            } else {
                // An empty or missing array still commits an empty transaction and returns an
                // immutable empty list; stored categories are not deleted.
                result = Collections.emptyList();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
        return result;
    }

    @NonNull
    private static List<DBForumCategory> syncForumCategories(MobileApi api, String accessToken, Uri mediaUri) throws Throwable {
        Response<JsonAdapter.JsonForumCategories> response = api.getForumCategories(accessToken).execute();
        // Done before reading the body, so an unsuccessful response fails here rather than at
        // body().
        NetUtils.checkResponse(response);

        List<DBForumCategory> result;
        List<JsonAdapter.JsonForumCategory> sCats = response.body().categories();
        try {
            ActiveAndroid.beginTransaction();
            if (sCats != null && sCats.size() > 0) {
                result = new ArrayList<>(sCats.size());
                for(JsonAdapter.JsonForumCategory cat: sCats) {
                    DBForumCategory dbCategory = DBForumCategory.findByCyvitiaCategoryId(cat.cyvitiaId());
                    if (null == dbCategory) {
                        dbCategory = new DBForumCategory();
                        dbCategory.cyvitiaCategoryId = cat.cyvitiaId();
                    }
                    dbCategory.name = cat.name();
                    dbCategory.weight = cat.weight();
                    dbCategory.numTopics = cat.numberOfTopics();
                    dbCategory.image = DataTypeUtils.createUriOrNull(mediaUri, cat.image());
                    dbCategory.save();

                    result.add(dbCategory);
                }
            } else {
                result = Collections.emptyList();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
        return result;
    }

    /**
     * Meant for background refresh: every failure, network or database, is logged and swallowed,
     * so callers see neither an exception nor a result.
     */
    public static void refreshForumCategories(EnvironmentRx environment, String accessToken) {
        try {
            syncForumCategories(environment.getApi().mobileApi, accessToken, environment.getSettings().urls().media());
        } catch (Throwable th) {
            Logger.logException(LOG_TAG, "Failed to update the list of forum categories", th);
        }
    }
}
