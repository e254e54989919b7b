/*
 * Declares the Retrofit calls of the main mobile API: paged lists of chats, events, forum topics,
 * news and notifications, single items with their meta data, unread counts, likes, reports, and
 * app open and close notices. Paths carry no leading slash, so Retrofit resolves them under the
 * base URL's path. Every GET passes the session token as a query parameter and every POST sends it
 * as a form field. Retrofit drops any query or field whose argument is null, so boxed and String
 * parameters are optional, while an int page is always sent.
 */
package com.cyvitia.core.retrofit.api;

import com.cyvitia.core.datatype.json.JsonAdapter;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface MobileApi
{
	/**
	 * page is a primitive, so it is always sent; a null limit is left out of the query.
	 */
	@GET("chats")
	Call<JsonAdapter.JsonChats> getChats(
			@Query("token") String token,
			@Query("datetime") String dateTime,
			@Query("page") int page,
			@Query("limit") Integer limit);

	@GET("events/{eventid}")
	Call<JsonAdapter.JsonEventReply> getEvent(@Path(value = "eventid") String eventId,
											  @Query(value = "token") String token);

	@GET("events/{eventid}/stream/{postid}")
	Call<JsonAdapter.JsonPostReply> getEventPost(
			@Path("eventid") String eventId,
			@Path("postid") String postId,
			@Query("token") String token);

	/**
	 * Past and upcoming lists take a range, while their -all variants filter by category and venue
	 * ids instead.
	 */
	@GET("past")
	Call<JsonAdapter.JsonEvents> getEventsPast(
			@Query("token") String token,
			@Query("datetime") String dateTime,
			@Query("page") int page,
			@Query("range") String range,
			@Query("limit") Integer limit);

	@GET("past-all")
	Call<JsonAdapter.JsonEvents> getEventsPastAll(
			@Query("token") String token,
			@Query("datetime") String dateTime,
			@Query("page") int page,
			@Query("catid") String catId,
			@Query("venuid") String venuId,
			@Query("limit") Integer limit);

	@GET("upcoming")
	Call<JsonAdapter.JsonEvents> getEventsUpcoming(
			@Query("token") String token,
			@Query("datetime") String dateTime,
			@Query("page") int page,
			@Query("range") String range,
			@Query("limit") Integer limit);

	@GET("upcoming-all")
	Call<JsonAdapter.JsonEvents> getEventsUpcomingAll(
			@Query("token") String token,
			@Query("datetime") String dateTime,
			@Query("page") int page,
			@Query("catid") String catId,
			@Query("venuid") String venuId,
			@Query("limit") Integer limit);

	@GET("forum/categories")
	Call<JsonAdapter.JsonForumCategories> getForumCategories(@Query("token") String token);

	@GET("forum/{topicid}/meta")
	Call<JsonAdapter.JsonForumTopicMeta> getForumTopicMeta(
			@Path("topicid") String topicId,
			@Query("token") String token);

	@GET("forum/{topicid}/posts")
	Call<JsonAdapter.JsonForumTopicPosts> getForumTopicPostsStream(
			@Path("topicid") String topicId,
			@Query("token") String token,
			@Query("datetime") String dateTime,
			@Query("page") int page);

	/**
	 * page is boxed here, so unlike getChats a null page leaves the page parameter out entirely.
	 */
	@GET("forum")
	Call<JsonAdapter.JsonForumTopics> getForumTopics(
			@Query("token") String token,
			@Query("datetime") String dateTime,
			@Query("page") Integer page,
			@Query("catid") String catId,
			@Query("terms") String terms);

	@GET("latest?v=3%2E3")
	Call<JsonAdapter.JsonLatestContent> getLatestContent(
			@Query("token") String token,
			@Query("datetime") String dateTime,
			@Query("page") Integer page,
			@Query("limit") Integer limit);

	/**
	 * Same URL as getLatestContent; only the parameters sent and the type the reply is parsed into
	 * differ.
	 */
	@GET("latest?v=3%2E3")
	Call<JsonAdapter.JsonLatestCount> getLatestCount(
			@Query("token") String token,
			@Query("datetime") String dateTime);

	@GET("me")
	Call<JsonAdapter.JsonUser> getMyProfile(@Query("token") String token);

	/**
	 * type, newsid and the paging values may each be null and are then left out of the query.
	 */
	@GET("comments")
	Call<JsonAdapter.JsonNewsComments> getNewsComments(
			@Query("token") String token,
			@Query("type") String type,
			@Query("newsid") String newsId,
			@Query("datetime") String dateTime,
			@Query("page") Integer page);

	@GET("news/{newsid}?v=3%2E3")
	Call<JsonAdapter.JsonNewsItem> getNewsItem(
			@Path("newsid") String newsId,
			@Query("token") String token);

	@GET("news/{newsid}/meta")
	Call<JsonAdapter.JsonMeta> getNewsMeta(
			@Path("newsid") String newsId,
			@Query("token") String token);

	@GET("news?v=3%2E3")
	Call<JsonAdapter.JsonNewsStream> getNewsStream(
			@Query("token") String token,
			@Query("datetime") String dateTime,
			@Query("page") Integer page);

	@GET("users/{userid}/notifications")
	Call<JsonAdapter.JsonNotifications> getNotifications(
			@Path("userid") String userId,
			@Query("token") String token,
			@Query("datetime") String dateTime,
			@Query("page") int page,
			@Query("limit") Integer limit);

	/**
	 * Post meta shares the JsonMeta reply type with getNewsMeta.
	 */
	@GET("events/{eventid}/stream/{postid}/meta")
	Call<JsonAdapter.JsonMeta> getPostMeta(
			@Path("eventid") String eventId,
			@Path("postid") String postId,
			@Query("token") String token);

	@GET("chats/unread")
	Call<JsonAdapter.JsonUnreadCount> getUnreadMessagesCount(@Query("token") String token);

	@GET("notifications/unread")
	Call<JsonAdapter.JsonUnreadCount> getUnreadNotificationsCount(@Query("token") String token);

	@GET("users/{userid}")
	Call<JsonAdapter.JsonUserReply> getUserProfile(
			@Path("userid") String userId,
			@Query("token") String token);

	/**
	 * Like and unlike send the same fields; each id passed as null is left out of the form.
	 */
	@FormUrlEncoded
	@POST("like")
	Call<Void> likeItem(
			@Field("token") String token,
			@Field("type") String type,
			@Field("eventid") String eventId,
			@Field("postid") String postId,
			@Field("newsid") String newsId,
			@Field("topicid") String forumTopicId);

	/**
	 * Marking a chat or notification read returns the parsed unread count, in the same reply type
	 * as the unread count calls.
	 */
	@FormUrlEncoded
	@POST("chats/read")
	Call<JsonAdapter.JsonUnreadCount> markChatRead(
			@Field("token") String token,
			@Field("chatid") String chatId);

	@FormUrlEncoded
	@POST("notifications/read")
	Call<JsonAdapter.JsonUnreadCount> markNotificationRead(
			@Field("token") String token,
			@Field("notificationid") String notificationId);

	@FormUrlEncoded
	@POST("app/close")
	Call<Void> notifyAppClosed(@Field("token") String token);

	/**
	 * lang and tz are sent as given; null values are omitted.
	 */
	@FormUrlEncoded
	@POST("app/open")
	Call<Void> notifyAppOpen(
			@Field("token") String token,
			@Field("lang") String language,
			@Field("tz") String timeZone);

	/**
	 * Report adds comment and forum post ids to the fields that like sends, and any of them may be
	 * null and then omitted.
	 */
	@FormUrlEncoded
	@POST("report")
	Call<Void> reportItem(
			@Field("token") String token,
			@Field("type") String type,
			@Field("eventid") String eventId,
			@Field("postid") String postId,
			@Field("newsid") String newsId,
			@Field("commentid") String commentId,
			@Field("topicid") String forumTopicId,
			@Field("forumpostid") String forumPostId);

	@FormUrlEncoded
	@POST("unlike")
	Call<Void> unlikeItem(
			@Field("token") String token,
			@Field("type") String type,
			@Field("eventid") String eventId,
			@Field("postid") String postId,
			@Field("newsid") String newsId,
			@Field("topicid") String forumTopicId);
}
