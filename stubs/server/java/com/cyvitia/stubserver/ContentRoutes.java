// Stand-in back-end routes: likes, reports, shares, invites, latest feed, news, forum, chats and club content.
package com.cyvitia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import static com.cyvitia.stubserver.Store.array;
import static com.cyvitia.stubserver.Store.bool;
import static com.cyvitia.stubserver.Store.pub;
import static com.cyvitia.stubserver.Store.str;
import static com.cyvitia.stubserver.StubServer.Fail;
import static com.cyvitia.stubserver.StubServer.Req;
import static com.cyvitia.stubserver.StubServer.obj;

final class ContentRoutes
{
	/** Time a user must wait between two invitations. */
	private static final long INVITE_INTERVAL = 60_000;
	private static final long DAY = 24L * 3600 * 1000;

	private ContentRoutes()
	{
	}

	static void register(StubServer s)
	{
		Store st = s.store;

		// L1-L6
		s.secured("POST", "/api/like", r -> like(st, r, true));
		s.secured("POST", "/api/unlike", r -> like(st, r, false));
		s.secured("POST", "/api/report", r -> {
			String type = r.need("type");
			switch (type) {
				case "post":
					post(st, r);
					break;
				case "postComment":
					post(st, r);
					comment(st, r, "post");
					break;
				case "newsComment":
					newsItem(st, r.need("newsid"));
					comment(st, r, "news");
					break;
				case "forumTopic":
					topic(st, r.need("topicid"));
					break;
				case "forumPost":
					forumPost(st, topic(st, r.need("topicid")), r.need("forumpostid"));
					break;
				default:
					throw new Fail(400, "INVALID_REQUEST");
			}
			JsonObject report = obj("userId", r.userId, "type", type);
			for (String k : new String[] {"eventid", "postid", "newsid", "commentid", "topicid", "forumpostid"})
				if (r.has(k))
					report.addProperty(k, r.param(k));
			st.reports.add(report);
			return null;
		});
		s.secured("POST", "/api/shares", r -> {
			String type = r.need("type");
			String id;
			switch (type) {
				case "event":
					id = r.need("eventid");
					if (!st.events.containsKey(id))
						throw new Fail(404, "NOT_FOUND");
					break;
				case "post":
					id = str(post(st, r), "postId");
					break;
				case "news":
					id = str(newsItem(st, r.need("newsid")), "newsId");
					break;
				case "topic":
					id = str(topic(st, r.need("topicid")), "topicId");
					break;
				default:
					throw new Fail(400, "INVALID_REQUEST");
			}
			st.shares.merge(type + ":" + id, 1, Integer::sum);
			return null;
		});
		s.secured("POST", "/api/invite", r -> {
			if (!"email".equals(r.param("type")))
				throw new Fail(400, "INVALID_REQUEST");
			String email = r.need("email");
			if (!email.matches("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$"))
				throw new Fail(400, "INVALID_EMAIL");
			long now = System.currentTimeMillis();
			for (JsonObject i : st.invites)
				if (r.userId.equals(str(i, "userId")) && now - i.get("at").getAsLong() < INVITE_INTERVAL)
					throw new Fail(400, "TOO_SOON");
			st.invites.add(obj("userId", r.userId, "email", email, "at", now));
			return null;
		});
		s.secured("POST", "/api/refer-a-friend", r -> referral(st, r));

		// LT1 latest feed (count and content)
		s.secured("GET", "/api/latest", r -> latest(st, r));

		// N1-N3
		s.secured("GET", "/api/news", r -> {
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject n : StubServer.page(new ArrayList<>(st.news.values()), "pubDate", r.datetime("datetime"), r.page(), r.limit(25)))
				out.add(news(st, n, r.userId));
			return obj("news", array(out));
		});
		s.secured("GET", "/api/news/{newsid}", r -> obj("newsItem", news(st, newsItem(st, r.var("newsid")), r.userId)));
		s.secured("GET", "/api/news/{newsid}/meta", r -> EventRoutes.meta(news(st, newsItem(st, r.var("newsid")), r.userId)));

		// F1-F6
		s.secured("GET", "/api/forum/categories", r -> {
			JsonArray cats = new JsonArray();
			for (JsonObject c : st.list("forumCategories")) {
				JsonObject out = pub(c);
				int n = 0;
				for (JsonObject t : st.topics.values())
					if (str(c, "catId").equals(str(t, "catId")))
						n++;
				out.addProperty("numTopics", n);
				cats.add(out);
			}
			return obj("cats", cats);
		});
		s.secured("GET", "/api/forum", r -> {
			String cat = r.param("catid");
			String terms = r.has("terms") ? r.param("terms").toLowerCase(Locale.ROOT) : null;
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject t : st.topics.values()) {
				if (cat != null && !cat.isEmpty() && !cat.equals(str(t, "catId")))
					continue;
				if (terms != null && !matches(st, t, terms))
					continue;
				list.add(t);
			}
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject t : StubServer.page(list, "lastPosted", r.datetime("datetime"), r.page(), r.limit(25)))
				out.add(topic(st, t, r.userId));
			return obj("topics", array(out));
		});
		s.secured("GET", "/api/forum/{topicid}", r -> obj("topic", topic(st, topic(st, r.var("topicid")), r.userId)));
		s.secured("GET", "/api/forum/{topicid}/posts", r -> {
			JsonObject t = topic(st, r.var("topicid"));
			List<JsonObject> replies = new ArrayList<>();
			for (JsonObject p : st.forumPosts.values())
				if (str(t, "topicId").equals(str(p, "topicId")) && !str(p, "postId").equals(str(t, "firstPostId")))
					replies.add(p);
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject p : StubServer.page(replies, "posted", r.datetime("datetime"), r.page(), r.limit(25)))
				out.add(forumPost(st, p));
			return obj("post", forumPost(st, st.forumPosts.get(str(t, "firstPostId"))), "replies", array(out));
		});
		s.secured("GET", "/api/forum/{topicid}/meta", r -> {
			JsonObject t = topic(st, topic(st, r.var("topicid")), r.userId);
			return obj("numReplies", t.get("numReplies"), "numLikes", t.get("numLikes"), "numShares", t.get("numShares"));
		});
		s.secured("POST", "/api/forum", r -> forumPost(st, r));

		// M1-M7
		s.secured("GET", "/api/chats", r -> {
			List<JsonObject> mine = new ArrayList<>();
			for (JsonObject c : st.chats.values())
				if (members(c).contains(r.userId))
					mine.add(c);
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject c : StubServer.page(mine, "lastPosted", r.datetime("datetime"), r.page(), r.limit(25)))
				out.add(chat(st, c));
			return obj("chats", array(out));
		});
		s.secured("GET", "/api/chats/unread", r -> obj("unread", unreadMessages(st, r.userId)));
		s.secured("POST", "/api/chats/read", r -> {
			JsonObject c = ownChat(st, r.need("chatid"), r.userId);
			c.getAsJsonObject("$unread").addProperty(r.userId, 0);
			return obj("unread", unreadMessages(st, r.userId));
		});
		s.secured("GET", "/api/chats/recipients", r -> {
			JsonArray users = new JsonArray();
			for (String id : StubServer.slice(st.followers(r.userId), r.page(), r.limit(25)))
				users.add(obj("followerId", id, "followerName", st.name(id), "followerPhoto", st.photo(id)));
			return obj("users", users);
		});
		s.secured("GET", "/api/chats/{chatid}", r -> chat(st, ownChat(st, r.var("chatid"), r.userId)));
		s.secured("GET", "/api/messages", r -> {
			JsonObject c = ownChat(st, r.need("chatid"), r.userId);
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject m : st.messages.values())
				if (str(c, "chatId").equals(str(m, "chatId")))
					list.add(m);
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject m : StubServer.page(list, "posted", r.datetime("datetime"), r.page(), r.limit(25)))
				out.add(message(st, m));
			return obj("messages", array(out));
		});
		s.secured("POST", "/api/messages", r -> sendMessage(st, r));

		// T1, T2, V1, V2, W1
		s.secured("GET", "/api/team/{teamid}", r -> {
			JsonObject t = st.find("teams", "teamId", r.var("teamid"));
			if (t == null)
				throw new Fail(404, "NOT_FOUND");
			return t.deepCopy();
		});
		s.secured("GET", "/api/stats/leaguetable/{leagueid}", r -> leagueTable(st, r.var("leagueid")).deepCopy());
		s.secured("GET", "/api/vouchers", r -> {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject v : st.vouchers)
				if (!v.has("$userId") || r.userId.equals(str(v, "$userId")))
					list.add(pub(v));
			return obj("vouchers", array(StubServer.slice(list, r.page(), r.limit(25))));
		});
		s.secured("GET", "/api/external-videos", r -> obj("externalVideos", array(StubServer.slice(st.list("videos"), r.page(), r.limit(10)))));
		s.secured("GET", "/api/webview/leaguetable/{teamid}", r -> leagueTablePage(st, r.var("teamid")));
	}

	// Likes, referrals |-------------------------------------------------------

	private static JsonObject like(Store st, Req r, boolean like) throws Fail
	{
		String type = r.need("type");
		String id;
		String owner = null;
		JsonObject targets = null;
		switch (type) {
			case "news":
				id = str(newsItem(st, r.need("newsid")), "newsId");
				break;
			case "post": {
				JsonObject p = post(st, r);
				id = str(p, "postId");
				owner = str(p, "userId");
				targets = obj("eventId", str(p, "eventId"), "postId", id);
				break;
			}
			case "topic": {
				JsonObject t = topic(st, r.need("topicid"));
				id = str(t, "topicId");
				owner = str(t, "userId");
				targets = obj("topicId", id);
				break;
			}
			default:
				throw new Fail(400, "INVALID_REQUEST");
		}
		Set<String> likers = st.likers(type, id);
		if (!like)
			likers.remove(r.userId);
		else if (likers.add(r.userId) && owner != null)
			st.notify(owner, r.userId, type.equals("topic") ? "topic" : "post", "liked your " + type, targets);
		return null;
	}

	private static JsonObject referral(Store st, Req r) throws Fail
	{
		JsonObject promo = st.data.getAsJsonObject("settings").getAsJsonObject("referralPromo");
		if (promo == null || !str(promo, "id").equals(r.param("promoid")))
			throw new Fail(400, "INVALID_REQUEST");
		List<String> emails = new ArrayList<>();
		for (String e : r.need("emails").split(","))
			if (!e.trim().isEmpty())
				emails.add(e.trim().toLowerCase(Locale.ROOT));
		if (emails.isEmpty())
			throw new Fail(400, "INVALID_EMAIL");
		for (String e : emails) {
			if (!e.matches("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$"))
				throw new Fail(400, "INVALID_EMAIL");
			if (st.userByEmail(e) != null)
				throw new Fail(400, "USER_ALREADY_EXISTS");
			for (JsonObject i : st.invites)
				if (e.equals(str(i, "email")) && i.has("promoid"))
					throw new Fail(400, "USER_ALREADY_EXISTS");
		}
		long now = System.currentTimeMillis();
		for (String e : emails)
			st.invites.add(obj("userId", r.userId, "email", e, "promoid", str(promo, "id"), "at", now));
		JsonObject voucher = obj("voucherId", st.newId(), "promoId", str(promo, "id"), "title", str(promo, "title"),
				"desc", str(promo, "desc"), "terms", "", "limit", 1, "uses", 0,
				"created", StubServer.formatDate(now), "expires", StubServer.formatDate(now + 30 * DAY), "$userId", r.userId);
		st.vouchers.add(voucher);
		return obj("voucher", pub(voucher));
	}

	// Latest and news |--------------------------------------------------------

	private static JsonObject latest(Store st, Req r) throws Fail
	{
		List<JsonObject> entries = new ArrayList<>();
		for (JsonObject n : st.news.values()) {
			JsonObject e = news(st, n, r.userId);
			e.addProperty("lType", "news");
			e.addProperty("lDatetime", str(n, "pubDate"));
			entries.add(e);
		}
		for (JsonObject p : st.posts.values()) {
			if (p.has("$pending"))
				continue;
			JsonObject e = EventRoutes.post(st, p, r.userId);
			e.addProperty("lType", "post");
			e.addProperty("lDatetime", str(p, "created"));
			JsonObject ev = st.events.get(str(p, "eventId"));
			e.addProperty("eventName", ev == null ? "" : str(ev, "name"));
			entries.add(e);
		}
		for (JsonObject t : st.topics.values()) {
			JsonObject e = topic(st, t, r.userId);
			e.addProperty("lType", "forumTopic");
			e.addProperty("lDatetime", str(t, "lastPosted"));
			entries.add(e);
		}
		long anchor = r.datetime("datetime");
		int fresh = 0;
		for (JsonObject e : entries)
			if (StubServer.time(e, "lDatetime") >= anchor)
				fresh++;
		List<JsonObject> feed = StubServer.page(entries, "lDatetime", anchor, r.page(), r.limit(25));
		return obj("new", fresh, "feed", array(feed));
	}

	private static JsonObject newsItem(Store st, String id) throws Fail
	{
		JsonObject n = st.news.get(id);
		if (n == null)
			throw new Fail(404, "NO_SUCH_NEWS");
		return n;
	}

	static JsonObject news(Store st, JsonObject n, String viewer)
	{
		String id = str(n, "newsId");
		JsonObject out = pub(n);
		st.resolveUrls(out, "url");
		Set<String> likers = st.likers("news", id);
		out.addProperty("liked", likers.contains(viewer));
		out.addProperty("numLikes", likers.size());
		out.addProperty("numComments", st.commentCount("news", id));
		out.addProperty("numShares", st.shareCount("news", id));
		out.add("shortUrls", st.shortUrls("news", id));
		return out;
	}

	private static JsonObject post(Store st, Req r) throws Fail
	{
		JsonObject p = st.posts.get(r.need("postid"));
		if (p == null || p.has("$pending") || !str(p, "eventId").equals(r.need("eventid")))
			throw new Fail(404, "NOT_FOUND");
		return p;
	}

	private static JsonObject comment(Store st, Req r, String type) throws Fail
	{
		JsonObject c = st.comments.get(r.need("commentid"));
		String parent = type.equals("news") ? "newsId" : "postId";
		if (c == null || !type.equals(str(c, "$type")) || !str(c, parent).equals(r.need(type.equals("news") ? "newsid" : "postid")))
			throw new Fail(404, "NOT_FOUND");
		return c;
	}

	// Forum |------------------------------------------------------------------

	private static JsonObject topic(Store st, String id) throws Fail
	{
		JsonObject t = st.topics.get(id);
		if (t == null)
			throw new Fail(400, "INVALID_TOPIC_ID");
		return t;
	}

	private static JsonObject topic(Store st, JsonObject t, String viewer)
	{
		String id = str(t, "topicId");
		JsonObject out = pub(t);
		int replies = -1;
		for (JsonObject p : st.forumPosts.values())
			if (id.equals(str(p, "topicId")))
				replies++;
		Set<String> likers = st.likers("topic", id);
		out.addProperty("userName", st.name(str(t, "userId")));
		out.addProperty("userPhoto", st.photo(str(t, "userId")));
		out.addProperty("numReplies", Math.max(0, replies));
		out.addProperty("numLikes", likers.size());
		out.addProperty("numShares", st.shareCount("topic", id));
		out.addProperty("liked", likers.contains(viewer));
		out.add("shortUrls", st.shortUrls("topic", id));
		return out;
	}

	private static JsonObject forumPost(Store st, JsonObject topic, String postId) throws Fail
	{
		JsonObject p = st.forumPosts.get(postId);
		if (p == null || !str(p, "topicId").equals(str(topic, "topicId")))
			throw new Fail(404, "NOT_FOUND");
		return p;
	}

	private static JsonObject forumPost(Store st, JsonObject p)
	{
		JsonObject out = pub(p);
		out.addProperty("userName", st.name(str(p, "userId")));
		out.addProperty("userPhoto", st.photo(str(p, "userId")));
		return out;
	}

	private static boolean matches(Store st, JsonObject topic, String terms)
	{
		if (str(topic, "title").toLowerCase(Locale.ROOT).contains(terms))
			return true;
		for (JsonObject p : st.forumPosts.values())
			if (str(topic, "topicId").equals(str(p, "topicId")) && str(p, "body").toLowerCase(Locale.ROOT).contains(terms))
				return true;
		return false;
	}

	/** F6: a new topic (title, optional catid) or a reply (topicid). */
	private static JsonObject forumPost(Store st, Req r) throws Fail
	{
		String body = r.need("body");
		long posted = r.has("posted") ? StubServer.parseDate(r.param("posted"), "INVALID_DATETIME_FORMAT") : System.currentTimeMillis();
		String when = StubServer.formatDate(posted);
		JsonObject topic;
		if (r.has("topicid")) {
			topic = topic(st, r.param("topicid"));
			if (!bool(topic, "open"))
				throw new Fail(400, "INVALID_TOPIC_ID");
		}
		else {
			String title = r.need("title");
			String cat = r.param("catid");
			if (cat != null && !cat.isEmpty() && st.find("forumCategories", "catId", cat) == null)
				throw new Fail(400, "INVALID_REQUEST");
			String id = st.newId();
			topic = obj("topicId", id, "title", title, "userId", r.userId, "created", when, "updated", when,
					"lastPosted", when, "open", true, "catId", cat == null ? "" : cat);
			st.topics.put(id, topic);
		}
		String postId = st.newId();
		JsonObject post = obj("postId", postId, "topicId", str(topic, "topicId"), "userId", r.userId, "body", body,
				"posted", when, "updated", when);
		st.forumPosts.put(postId, post);
		if (!topic.has("firstPostId"))
			topic.addProperty("firstPostId", postId);
		else {
			topic.addProperty("lastPosted", when);
			topic.addProperty("updated", when);
			st.notify(str(topic, "userId"), r.userId, "topic", "replied to your topic", obj("topicId", str(topic, "topicId")));
		}
		return obj("topic", topic(st, topic, r.userId), "post", forumPost(st, post));
	}

	// Chats |------------------------------------------------------------------

	private static List<String> members(JsonObject chat)
	{
		List<String> out = new ArrayList<>();
		for (JsonElement e : chat.getAsJsonArray("$users"))
			out.add(e.getAsString());
		return out;
	}

	private static JsonObject ownChat(Store st, String id, String userId) throws Fail
	{
		JsonObject c = st.chats.get(id);
		if (c == null || !members(c).contains(userId))
			throw new Fail(404, "NOT_FOUND");
		return c;
	}

	private static JsonObject chat(Store st, JsonObject c)
	{
		JsonObject out = pub(c);
		JsonArray users = new JsonArray();
		for (String u : members(c))
			users.add(obj("userId", u, "userName", st.name(u), "userPhoto", st.photo(u),
					"unread", c.getAsJsonObject("$unread").get(u).getAsInt()));
		out.add("users", users);
		return out;
	}

	private static JsonObject message(Store st, JsonObject m)
	{
		JsonObject out = pub(m);
		out.addProperty("userName", st.name(str(m, "userId")));
		out.addProperty("userPhoto", st.photo(str(m, "userId")));
		return out;
	}

	private static int unreadMessages(Store st, String userId)
	{
		int n = 0;
		for (JsonObject c : st.chats.values())
			if (members(c).contains(userId))
				n += c.getAsJsonObject("$unread").get(userId).getAsInt();
		return n;
	}

	/** M7: into an existing chat (chatid) or the chat of the viewer and the recipients (made when new). */
	private static JsonObject sendMessage(Store st, Req r) throws Fail
	{
		String body = r.need("body");
		long posted = r.has("posted") ? StubServer.parseDate(r.param("posted"), "INVALID_DATETIME_FORMAT") : System.currentTimeMillis();
		JsonObject chat;
		if (r.has("chatid"))
			chat = ownChat(st, r.param("chatid"), r.userId);
		else {
			TreeSet<String> group = new TreeSet<>();
			group.add(r.userId);
			for (String id : r.need("recipients").split(","))
				if (!id.trim().isEmpty())
					group.add(st.user(id.trim()).get("userId").getAsString());
			if (group.size() < 2)
				throw new Fail(400, "INVALID_REQUEST");
			chat = null;
			for (JsonObject c : st.chats.values())
				if (new TreeSet<>(members(c)).equals(group))
					chat = c;
			if (chat == null) {
				String id = st.newId();
				JsonArray users = new JsonArray();
				JsonObject unread = new JsonObject();
				for (String u : group) {
					users.add(u);
					unread.addProperty(u, 0);
				}
				chat = obj("chatId", id, "$users", users, "$unread", unread);
				st.chats.put(id, chat);
			}
		}
		String when = StubServer.formatDate(posted);
		JsonObject message = obj("messageId", st.newId(), "chatId", str(chat, "chatId"), "userId", r.userId,
				"body", body, "posted", when);
		st.messages.put(str(message, "messageId"), message);
		chat.addProperty("lastPosted", when);
		chat.addProperty("lastUserId", r.userId);
		chat.addProperty("lastSummary", body.length() > 100 ? body.substring(0, 100) : body);
		JsonObject unread = chat.getAsJsonObject("$unread");
		for (String u : members(chat))
			if (!u.equals(r.userId))
				unread.addProperty(u, unread.get(u).getAsInt() + 1);
		return obj("chat", chat(st, chat), "message", message(st, message));
	}

	// Club content |-----------------------------------------------------------

	private static JsonObject leagueTable(Store st, String leagueId) throws Fail
	{
		for (JsonObject t : st.list("leagueTables"))
			if (leagueId.equals(str(t.getAsJsonObject("league"), "id")))
				return t;
		throw new Fail(404, "NO_SUCH_LEAGUE");
	}

	/** W1: the league table holding the team, as a plain HTML page. */
	private static StubServer.Html leagueTablePage(Store st, String teamId) throws Fail
	{
		for (JsonObject t : st.list("leagueTables")) {
			List<JsonObject> rows = new ArrayList<>();
			boolean hasTeam = false;
			for (JsonElement e : t.getAsJsonArray("table")) {
				rows.add(e.getAsJsonObject());
				hasTeam |= teamId.equals(str(e.getAsJsonObject(), "id"));
			}
			if (!hasTeam)
				continue;
			rows.sort((a, b) -> Long.compare(a.get("order").getAsLong(), b.get("order").getAsLong()));
			StringBuilder html = new StringBuilder("<html><body><h1>")
					.append(escape(str(t.getAsJsonObject("league"), "name")))
					.append("</h1><table><tr><th>Team</th><th>P</th><th>W</th><th>D</th><th>L</th><th>GD</th><th>Pts</th></tr>");
			for (JsonObject row : rows) {
				html.append(teamId.equals(str(row, "id")) ? "<tr class=\"own\">" : "<tr>");
				for (String v : Arrays.asList(str(row, "name"), str(row, "played"), str(row, "won"), str(row, "drawn"),
						str(row, "lost"), str(row.getAsJsonObject("goals"), "diff"), str(row, "points")))
					html.append("<td>").append(escape(v)).append("</td>");
				html.append("</tr>");
			}
			return new StubServer.Html(html.append("</table></body></html>").toString());
		}
		throw new Fail(404, "NO_SUCH_LEAGUE");
	}

	private static String escape(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
