// Stand-in back-end routes: events, bookmarks, check-ins, enquiries, results, event streams, posts and comments.
package com.cyvitia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.function.Predicate;

import static com.cyvitia.stubserver.Store.array;
import static com.cyvitia.stubserver.Store.bool;
import static com.cyvitia.stubserver.Store.pub;
import static com.cyvitia.stubserver.Store.str;
import static com.cyvitia.stubserver.StubServer.Fail;
import static com.cyvitia.stubserver.StubServer.Req;
import static com.cyvitia.stubserver.StubServer.obj;

final class EventRoutes
{
	/** Seconds a user must wait between two enquiries about the same item. */
	private static final long ENQUIRY_INTERVAL = 60_000;

	private EventRoutes()
	{
	}

	static void register(StubServer s)
	{
		Store st = s.store;

		// E1-E5 event lists, U8 a user's bookmarks
		s.secured("GET", "/api/upcoming-all", r -> eventList(st, r, true));
		s.secured("GET", "/api/past-all", r -> eventList(st, r, false));
		s.secured("GET", "/api/upcoming", r -> eventList(st, r, true));
		s.secured("GET", "/api/past", r -> eventList(st, r, false));
		s.secured("GET", "/api/bookmarks", r -> bookmarkedBy(st, r, r.userId));
		s.secured("GET", "/api/users/{userid}/bookmarks", r -> {
			st.user(r.var("userid"));
			return bookmarkedBy(st, r, r.var("userid"));
		});

		// E6-E12
		s.secured("GET", "/api/events/{eventid}", r -> obj("event", event(st, event(st, r), r.userId)));
		s.secured("GET", "/api/events/{eventid}/meta", r -> {
			JsonObject e = event(st, event(st, r), r.userId);
			return obj("numCheckins", e.get("numCheckins"), "numPosts", e.get("numPosts"),
					"numBookmarks", e.get("numBookmarks"), "numShares", e.get("numShares"));
		});
		s.secured("GET", "/api/events/{eventid}/checkins", r -> obj("checkins", eventUsers(st, r, st.checkins)));
		s.secured("GET", "/api/events/{eventid}/bookmarks", r -> obj("bookmarks", eventUsers(st, r, st.bookmarks)));
		s.secured("POST", "/api/events/{eventid}/checkin", r -> {
			JsonObject e = event(st, r);
			long now = System.currentTimeMillis();
			long opens = e.has("opens") ? StubServer.time(e, "opens") : StubServer.time(e, "starts");
			if ("default-no-check-in".equals(str(e, "type")) || bool(e, "cancelled") || now > StubServer.time(e, "ends"))
				throw new Fail(400, "INVALID_REQUEST");
			if (now < opens)
				throw new Fail(400, "TOO_SOON");
			users(st.checkins, r.var("eventid")).add(r.userId);
			return null;
		});
		s.secured("POST", "/api/events/{eventid}/bookmark", r -> {
			event(st, r);
			users(st.bookmarks, r.var("eventid")).add(r.userId);
			return null;
		});
		s.secured("POST", "/api/events/{eventid}/unbookmark", r -> {
			event(st, r);
			users(st.bookmarks, r.var("eventid")).remove(r.userId);
			return null;
		});

		// E13-E15
		s.secured("GET", "/api/categories", r -> obj("cats", array(st.list("eventCategories"))));
		s.secured("POST", "/api/enquiry-form", r -> enquiry(st, r));
		s.secured("GET", "/api/results", r -> {
			String lid = r.param("lid");
			long from = r.has("datetimestart") ? StubServer.parseDate(r.param("datetimestart"), "INVALID_DATETIME_FORMAT") : Long.MIN_VALUE;
			long to = r.has("datetimeend") ? StubServer.parseDate(r.param("datetimeend"), "INVALID_DATETIME_FORMAT") : Long.MAX_VALUE;
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject res : st.list("results")) {
				long t = StubServer.time(res, "dateStart");
				if ((lid == null || lid.equals(str(res.getAsJsonObject("league"), "leagueId"))) && t >= from && t <= to)
					out.add(res);
			}
			out.sort(Comparator.comparingLong(o -> StubServer.time(o, "dateStart")));
			return obj("results", array(StubServer.slice(out, r.page(), r.limit(25))));
		});

		// S1-S4 streams
		s.secured("GET", "/api/events/{eventid}/stream", r -> stream(st, r, p -> true));
		s.secured("GET", "/api/events/{eventid}/stream/official", r -> stream(st, r, p -> bool(p, "official")));
		s.secured("GET", "/api/events/{eventid}/stream/followees", r -> stream(st, r, p -> st.followees(r.userId).contains(str(p, "userId"))));
		s.secured("GET", "/api/events/{eventid}/stream/commentary", r -> stream(st, r, p -> isCommentary(p)));

		// S5-S9 posts
		s.secured("POST", "/api/events/{eventid}/stream", r -> {
			JsonObject e = event(st, r);
			String id = st.newId();
			st.posts.put(id, obj("postId", id, "eventId", str(e, "eventId"), "official", false, "userId", r.userId,
					"created", StubServer.formatDate(System.currentTimeMillis()), "$pending", true));
			return obj("post", obj("postId", id, "official", false, "shortUrls", st.shortUrls("post", id)));
		});
		s.secured("POST", "/api/events/{eventid}/stream/{postid}/photo", r -> {
			JsonObject p = ownPost(st, r);
			StubServer.Part photo = r.files.get("photo");
			if (photo == null || photo.bytes.length == 0)
				throw new Fail(400, "IMAGE_UPLOAD_REQUIRED");
			String path = "posts/" + str(p, "postId") + AccountRoutes.extension(photo.filename);
			st.media.put(path, new Store.Media(photo.bytes, AccountRoutes.mediaType(photo)));
			p.addProperty("photo", path);
			return null;
		});
		s.secured("POST", "/api/events/{eventid}/stream/{postid}", r -> {
			JsonObject p = ownPost(st, r);
			String type = r.need("type");
			if (!type.equals("photo") && !type.equals("text"))
				throw new Fail(400, "INVALID_REQUEST");
			if (type.equals("photo") && !p.has("photo"))
				throw new Fail(400, "IMAGE_UPLOAD_REQUIRED");
			if (type.equals("text") && !r.has("text"))
				throw new Fail(400, "INVALID_REQUEST");
			if (r.has("created"))
				p.addProperty("created", StubServer.formatDate(StubServer.parseDate(r.param("created"), "INVALID_DATETIME_FORMAT")));
			p.addProperty("type", type);
			p.addProperty("text", r.has("text") ? r.param("text") : "");
			p.addProperty("$lon", r.param("lon"));
			p.addProperty("$lat", r.param("lat"));
			p.remove("$pending");
			return null;
		});
		s.secured("GET", "/api/events/{eventid}/stream/{postid}", r -> obj("post", post(st, post(st, r), r.userId)));
		s.secured("GET", "/api/events/{eventid}/stream/{postid}/meta", r -> meta(post(st, post(st, r), r.userId)));

		// C1-C2 comments
		s.secured("GET", "/api/comments", r -> {
			String type = r.need("type");
			String target = type.equals("news") ? r.need("newsid") : r.need("postid");
			if (!type.equals("news") && !type.equals("post"))
				throw new Fail(400, "INVALID_REQUEST");
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject c : st.comments.values())
				if (type.equals(str(c, "$type")) && target.equals(str(c, type.equals("news") ? "newsId" : "postId")))
					list.add(c);
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject c : StubServer.page(list, "created", r.datetime("datetime"), r.page(), r.limit(15)))
				out.add(comment(st, c));
			return obj("comments", array(out));
		});
		s.secured("POST", "/api/comments", r -> {
			String type = r.need("type");
			String body = r.need("body");
			long created = r.has("created") ? StubServer.parseDate(r.param("created"), "INVALID_DATETIME_FORMAT") : System.currentTimeMillis();
			JsonObject c = obj("commentId", st.newId(), "text", body, "userId", r.userId,
					"created", StubServer.formatDate(created), "$type", type);
			if (type.equals("post")) {
				JsonObject p = st.posts.get(r.need("postid"));
				if (p == null || p.has("$pending") || !str(p, "eventId").equals(r.need("eventid")))
					throw new Fail(404, "NOT_FOUND");
				c.addProperty("eventId", str(p, "eventId"));
				c.addProperty("postId", str(p, "postId"));
				st.notify(str(p, "userId"), r.userId, "post", "commented on your post",
						obj("eventId", str(p, "eventId"), "postId", str(p, "postId")));
			}
			else if (type.equals("news")) {
				JsonObject n = st.news.get(r.need("newsid"));
				if (n == null)
					throw new Fail(404, "NO_SUCH_NEWS");
				c.addProperty("newsId", str(n, "newsId"));
			}
			else
				throw new Fail(400, "INVALID_REQUEST");
			st.comments.put(str(c, "commentId"), c);
			return obj("comment", comment(st, c));
		});
	}

	// Events |------------------------------------------------------------------

	private static JsonObject event(Store st, Req r) throws Fail
	{
		JsonObject e = st.events.get(r.var("eventid"));
		if (e == null)
			throw new Fail(404, "NOT_FOUND");
		return e;
	}

	static LinkedHashSet<String> users(java.util.Map<String, LinkedHashSet<String>> map, String eventId)
	{
		return map.computeIfAbsent(eventId, k -> new LinkedHashSet<>());
	}

	/** The event as sent: stored fields plus counts, the viewer's bookmark flag and the users lists. */
	static JsonObject event(Store st, JsonObject e, String viewer)
	{
		String id = str(e, "eventId");
		JsonObject out = pub(e);
		st.resolveUrls(out, "ticketUrl", "relatedUrl");
		LinkedHashSet<String> marks = users(st.bookmarks, id);
		LinkedHashSet<String> ins = users(st.checkins, id);
		int posts = 0;
		for (JsonObject p : st.posts.values())
			if (id.equals(str(p, "eventId")) && !p.has("$pending"))
				posts++;
		out.addProperty("bookmarked", marks.contains(viewer));
		out.addProperty("numBookmarks", marks.size());
		out.addProperty("numCheckins", ins.size());
		out.addProperty("numPosts", posts);
		out.addProperty("numShares", st.shareCount("event", id));
		out.add("shortUrls", st.shortUrls("event", id));
		JsonArray b = new JsonArray();
		for (String u : marks)
			b.add(st.shortUser(u, viewer));
		out.add("bookmarks", b);
		JsonArray c = new JsonArray();
		for (String u : ins)
			c.add(st.shortUser(u, viewer));
		out.add("checkins", c);
		return out;
	}

	private static JsonObject eventList(Store st, Req r, boolean upcoming) throws Fail
	{
		long anchor = r.datetime("datetime");
		String cat = r.param("catid");
		String venue = r.has("venueid") ? r.param("venueid") : r.param("venuid");
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject e : st.events.values()) {
			boolean over = StubServer.time(e, "ends") < anchor;
			if (over == upcoming)
				continue;
			if (cat != null && !cat.isEmpty() && !contains(e.get("catIds"), cat))
				continue;
			if (venue != null && !venue.isEmpty() && !venue.equals(str(e.getAsJsonObject("venue"), "id")))
				continue;
			list.add(e);
		}
		Comparator<JsonObject> byStart = Comparator.comparingLong(o -> StubServer.time(o, "starts"));
		list.sort(upcoming ? byStart : byStart.reversed());
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject e : StubServer.slice(list, r.page(), r.limit(25)))
			out.add(event(st, e, r.userId));
		return obj("events", array(out));
	}

	private static JsonObject bookmarkedBy(Store st, Req r, String userId) throws Fail
	{
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject e : st.events.values())
			if (users(st.bookmarks, str(e, "eventId")).contains(userId))
				list.add(e);
		list.sort(Comparator.comparingLong(o -> StubServer.time(o, "starts")));
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject e : StubServer.slice(list, r.page(), r.limit(25)))
			out.add(event(st, e, r.userId));
		return obj("events", array(out));
	}

	private static JsonArray eventUsers(Store st, Req r, java.util.Map<String, LinkedHashSet<String>> map) throws Fail
	{
		String id = str(event(st, r), "eventId");
		JsonArray a = new JsonArray();
		for (String u : StubServer.slice(new ArrayList<>(users(map, id)), r.page(), r.limit(25))) {
			JsonObject su = st.shortUser(u, r.userId);
			su.addProperty("eventId", id);
			a.add(su);
		}
		return a;
	}

	private static boolean contains(JsonElement array, String value)
	{
		if (array == null || !array.isJsonArray())
			return false;
		for (JsonElement e : array.getAsJsonArray())
			if (value.equals(e.getAsString()))
				return true;
		return false;
	}

	private static JsonObject enquiry(Store st, Req r) throws Fail
	{
		String target = r.need("targetid");
		if (!r.has("enquiryformid"))
			throw new Fail(400, "INVALID_ENQUIRY_FORM_ID");
		String formId = r.param("enquiryformid");
		JsonObject form = null;
		for (JsonElement f : st.data.getAsJsonObject("settings").getAsJsonArray("enquiryForms"))
			if (formId.equals(str(f.getAsJsonObject(), "enquiryFormId")))
				form = f.getAsJsonObject();
		if (form == null)
			throw new Fail(404, "NO_SUCH_ENQUIRY_FORM");
		JsonObject enq = obj("userId", r.userId, "targetid", target, "enquiryformid", formId);
		switch (str(form, "name")) {
			case "Booking Enquiry": {
				long arr = r.has("arrdate") ? StubServer.parseDate(r.param("arrdate"), "INVALID_ARRIVAL_DATE") : -1;
				if (arr < 0)
					throw new Fail(400, "INVALID_ARRIVAL_DATE");
				long dep = r.has("depdate") ? StubServer.parseDate(r.param("depdate"), "INVALID_DEPARTURE_DATE") : -1;
				if (dep < arr)
					throw new Fail(400, "INVALID_DEPARTURE_DATE");
				int people;
				try {
					people = Integer.parseInt(r.need("numpeople"));
				}
				catch (NumberFormatException | Fail e) {
					people = 0;
				}
				if (people <= 0)
					throw new Fail(400, "INVALID_NUMBER_OF_PEOPLE");
				enq.addProperty("arrdate", r.param("arrdate"));
				enq.addProperty("depdate", r.param("depdate"));
				enq.addProperty("numpeople", people);
				break;
			}
			case "Date Enquiry":
				if (!r.has("enqdate"))
					throw new Fail(400, "INVALID_ENQUIRY_DATE");
				StubServer.parseDate(r.param("enqdate"), "INVALID_ENQUIRY_DATE");
				enq.addProperty("enqdate", r.param("enqdate"));
				break;
			default:
				if (!r.has("genenquiry") || r.param("genenquiry").trim().isEmpty())
					throw new Fail(400, "INVALID_GENERAL_ENQUIRY");
		}
		if (r.has("genenquiry"))
			enq.addProperty("genenquiry", r.param("genenquiry"));
		long now = System.currentTimeMillis();
		for (JsonObject old : st.enquiries) {
			JsonObject same = old.deepCopy();
			long at = same.remove("$at").getAsLong();
			if (same.equals(enq))
				throw new Fail(400, "DUPLICATE_SUBMISSION");
			if (r.userId.equals(str(old, "userId")) && target.equals(str(old, "targetid")) && now - at < ENQUIRY_INTERVAL)
				throw new Fail(400, "TOO_SOON");
		}
		enq.addProperty("$at", now);
		st.enquiries.add(enq);
		return null;
	}

	// Streams and posts |-------------------------------------------------------

	static boolean isCommentary(JsonObject p)
	{
		String t = str(p, "type");
		return t.equals("commentary") || t.equals("timed");
	}

	/** A post or commentary entry as sent: stored fields plus counts, liked flag and share links. */
	static JsonObject post(Store st, JsonObject p, String viewer)
	{
		String id = str(p, "postId");
		JsonObject out = pub(p);
		if (st.users.containsKey(str(p, "userId"))) {
			out.addProperty("userName", st.name(str(p, "userId")));
			out.addProperty("userPhoto", st.photo(str(p, "userId")));
		}
		if (!out.has("photo"))
			out.addProperty("photo", "");
		java.util.Set<String> likers = st.likers("post", id);
		out.addProperty("liked", likers.contains(viewer));
		out.addProperty("numLikes", likers.size());
		out.addProperty("numComments", st.commentCount("post", id));
		out.addProperty("numShares", st.shareCount("post", id));
		out.add("shortUrls", st.shortUrls("post", id));
		return out;
	}

	static JsonObject meta(JsonObject item)
	{
		return obj("numLikes", item.get("numLikes"), "numComments", item.get("numComments"), "numShares", item.get("numShares"));
	}

	private static JsonObject post(Store st, Req r) throws Fail
	{
		JsonObject p = st.posts.get(r.var("postid"));
		if (p == null || p.has("$pending") || !str(p, "eventId").equals(r.var("eventid")))
			throw new Fail(404, "NOT_FOUND");
		return p;
	}

	private static JsonObject ownPost(Store st, Req r) throws Fail
	{
		JsonObject p = st.posts.get(r.var("postid"));
		if (p == null || !str(p, "eventId").equals(r.var("eventid")))
			throw new Fail(404, "NOT_FOUND");
		if (!r.userId.equals(str(p, "userId")))
			throw new Fail(400, "INVALID_REQUEST");
		return p;
	}

	private static JsonObject stream(Store st, Req r, Predicate<JsonObject> filter) throws Fail
	{
		String eventId = str(event(st, r), "eventId");
		boolean commentaryOnly = r.path.endsWith("/commentary");
		List<JsonObject> entries = new ArrayList<>();
		for (JsonObject p : st.posts.values())
			if (eventId.equals(str(p, "eventId")) && !p.has("$pending") && filter.test(p)) {
				JsonObject out = post(st, p, r.userId);
				out.addProperty("$sort", str(p, "created"));
				entries.add(out);
			}
		if (!commentaryOnly && !r.path.endsWith("/followees"))
			for (JsonObject n : st.news.values())
				if (eventId.equals(str(n, "$eventId"))) {
					JsonObject out = ContentRoutes.news(st, n, r.userId);
					out.addProperty("type", "news");
					out.addProperty("$sort", str(n, "pubDate"));
					entries.add(out);
				}
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject e : StubServer.page(entries, "$sort", r.datetime("datetime"), r.page(), r.limit(25)))
			out.add(pub(e));
		return obj("posts", array(out));
	}

	private static JsonObject comment(Store st, JsonObject c)
	{
		JsonObject out = pub(c);
		out.addProperty("userName", st.name(str(c, "userId")));
		out.addProperty("userPhoto", st.photo(str(c, "userId")));
		return out;
	}
}
