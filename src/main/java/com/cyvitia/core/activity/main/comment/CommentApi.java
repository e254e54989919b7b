/*
 * Static helpers for comment data on a post. They call the server through the Environment's
 * RestTemplate to read a post's meta counts, list its comments and submit a new comment, and they
 * write counts and new comments into the ActiveAndroid tables. Each network method checks its
 * arguments first and throws IllegalArgumentException before any request is made. It turns a
 * well-formed HTTP reply that lacks the expected JSON key into a client error with status 500.
 * saveComments takes the list that fetchComments returns and stores it in one transaction.
 */
package com.cyvitia.core.activity.main.comment;

import android.net.Uri;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Update;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.cyvitia.core.ads.CellAdapters.CellItem;
import com.cyvitia.core.application.Environment;
import com.cyvitia.core.application.Providers;
import com.cyvitia.core.datatype.DataTypeUtils;
import com.cyvitia.core.datatype.json.JsonAdapter;
import com.cyvitia.core.datatype.jsonmodel.Meta;
import com.cyvitia.core.storage.dbmodel.DBPost;
import com.cyvitia.core.storage.dbmodel.DBPostComment;
import com.cyvitia.core.util.AppUtils;
import com.cyvitia.core.util.NetUtils;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

public final class CommentApi
{
   public static void updateCommentCounts (String postId, Meta meta)
   {
      // Overwrites all three counters from the server meta in one statement. Rows with no matching
      // cyvitiaPostId are left untouched.
      new Update(DBPost.class).set("numComments = ?, numLikes = ?, numShares = ?",
	    meta.numComments, meta.numLikes, meta.numShares).where(
	    "cyvitiaPostId = ?", postId).execute();
    }

    /**
     * Values fill the URI template in order: eventId, postId, then userToken. Any null or empty
     * argument is rejected before the request.
     */
    public static Meta fetchPostMeta (Environment environment, String userToken,
	    String eventId, String postId) throws RestClientException,
	    IllegalStateException
    {
       if (environment == null || TextUtils.isEmpty(userToken)
	    || TextUtils.isEmpty(postId) || TextUtils.isEmpty(eventId))
	 throw new IllegalArgumentException(
	    "Environment, token, postId, eventId values are invalid");

       return environment.restTemplate.getForObject(environment.buildUri(
	    "events/{eventid}/stream/{postid}/meta?token={token}").toString(),
	    Meta.class, eventId, postId, userToken);
    }

    /**
     * lastSyncTime is sent through Environment.formatDate as the datetime parameter, so the server
     * is asked for comments relative to that moment.
     */
    public static List<JsonAdapter.JsonPostComment> fetchComments (Environment environment,
	    String userToken, String postId, Date lastSyncTime, int limit)
	    throws RestClientException, IllegalStateException
    {
       if (environment == null || TextUtils.isEmpty(userToken)
	    || TextUtils.isEmpty(postId) || lastSyncTime == null)
	 throw new IllegalArgumentException(
	    "Environment, token, postId, from values are invalid");

       RestTemplate restTemplate = environment.restTemplate;
       // Value of last_sync_time.
       String from = environment.formatDate(lastSyncTime);
       JsonObject jsonObject;
       // A negative limit leaves out the page parameter entirely. Zero or more is sent as the page
       // value, so limit 2 yields "&page=2".
       if (limit < 0)
       {
	  jsonObject = restTemplate
		.getForObject(
		      environment
			    .buildUri(
				  "comments?token={token}&type=post&postid={postid}&datetime={fromStr}&platform=android")
			    .toString(), JsonObject.class, userToken,
		      postId, from);
       }
       else
       {
	  jsonObject = restTemplate
		.getForObject(
		      environment
			    .buildUri(
				  "comments?token={token}&type=post&postid={postid}&datetime={fromStr}&page={page}&platform=android")
			    .toString(), JsonObject.class, userToken,
		      postId, from, limit);
       }

       // A reply that parses but has no "comments" member is reported the same way as a server
       // failure, with status 500 and INVALID_SERVER_REPLY.
       if (!jsonObject.has("comments"))
	  throw NetUtils.createClientError(
		HttpStatus.INTERNAL_SERVER_ERROR,
		NetUtils.SERVER_ERROR.INVALID_SERVER_REPLY);

       Gson gson = Providers.getGson();
       // The anonymous TypeToken subclass keeps the generic element type past erasure, so Gson
       // builds JsonPostComment objects rather than plain maps.
       Type type = new TypeToken<List<JsonAdapter.JsonPostComment>>()
       {
       }.getType();
       List<JsonAdapter.JsonPostComment> list = gson.fromJson(
	    jsonObject.getAsJsonArray("comments"), type);
       return list;
    }

    /**
     * All six arguments are required, and an empty body is rejected too. The reply's "comment"
     * object is returned as the stored comment.
     */
    public static JsonAdapter.JsonPostComment postComment (Environment environment,
	    String userToken, String eventId, String postId, Date date, String body)
	    throws RestClientException, IllegalStateException
    {
       if (environment == null || TextUtils.isEmpty(userToken)
	    || TextUtils.isEmpty(postId) || date == null
	    || TextUtils.isEmpty(eventId) || TextUtils.isEmpty(body))
	 throw new IllegalArgumentException(
	    "One of the parameter values is invalid");

       Uri uri = environment.buildUri("comments");
       // A MultiValueMap body makes RestTemplate send the fields as form data rather than JSON.
       MultiValueMap<String, Object> postParams = new LinkedMultiValueMap<String, Object>();
       try
       {
	  postParams.add("token", userToken);
	  postParams.add("eventid", eventId);
	  postParams.add("postid", postId);
	  postParams.add("type", "post");
	  postParams.add("created", environment.formatDate(date));
	  postParams.add("body", body);

	  JsonObject jsonObject = environment.restTemplate.postForObject(
		uri.toString(), postParams, JsonObject.class);

	  // A missing "comment" member counts as an invalid server reply, just as a missing "comments"
	  // does when listing.
	  if (!jsonObject.has("comment"))
	     throw NetUtils.createClientError(
		   HttpStatus.INTERNAL_SERVER_ERROR,
		   NetUtils.SERVER_ERROR.INVALID_SERVER_REPLY);

	  return Providers.getGson().fromJson(
		jsonObject.getAsJsonObject("comment"),
		JsonAdapter.JsonPostComment.class);
       }
       finally
       {
	  // Runs whether the request succeeds or throws, so the parameter map is always emptied
	  // afterwards.
	  postParams.clear();
       }
    }

    /**
     * Inserts only comments whose server id is not already stored. Existing rows are never
     * updated. Each new row is linked to post, and one CellItem per new row is appended to items,
     * in list order. An empty list commits an empty transaction and adds nothing.
     */
    public static void saveComments (Environment environment, DBPost post,
	    List<JsonAdapter.JsonPostComment> list, Collection<CellItem> items)
    {
       try
       {
	  ActiveAndroid.beginTransaction();

	  int transactionCount = 0;
	  for (JsonAdapter.JsonPostComment obj : list)
	  {
	     boolean needsUpdate = false;
	     DBPostComment comment = DBPostComment
		   .findByCyvitiaCommentId(obj.cyvitiaId());
	     if (comment == null)
	     {
				comment = new DBPostComment();
		DataTypeUtils
		      .populateFromJsonCommentBase(environment, comment, obj);

		comment.post = post;
		comment.saveWithUser();
		transactionCount = AppUtils
		      .incrementTransactionCount(transactionCount);
		needsUpdate = true;
	     }

	     if (needsUpdate)
	     {
				CellItem item = new CellItem(6, comment);
		items.add(item);
	     }
	  }
 
	  // Reached only after every element is processed. If any step throws, endTransaction runs
	  // without this mark and SQLite rolls back all inserts from this call.
	  ActiveAndroid.setTransactionSuccessful();
       }
       finally
       {
		  ActiveAndroid.endTransaction();
       }
    }
}
