// In-memory store of the stand-in back-end: content read from the data file plus what the app sends.
package com.cyvitia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static com.cyvitia.stubserver.StubServer.obj;

/**
 * Keys starting with "$" are kept by the server only and never sent. Items keep the key names of
 * the replies, so a reply is a copy of the stored item plus the counts and per-user flags.
 */
final class Store
{
	/** A stored image with its content type. */
	static final class Media
	{
		final byte[] bytes;
		final String type;

		Media(byte[] bytes, String type)
		{
			this.bytes = bytes;
			this.type = type;
		}
	}

	final JsonObject data;
	final String root;
	private final SecureRandom random = new SecureRandom();
	private long nextId = 1000;

	final Map<String, JsonObject> users = new LinkedHashMap<>();
	final Map<String, String> tokens = new HashMap<>();
	/** follower -> followees, in follow order. */
	final Map<String, LinkedHashSet<String>> follows = new HashMap<>();
	final Map<String, JsonObject> events = new LinkedHashMap<>();
	final Map<String, LinkedHashSet<String>> bookmarks = new HashMap<>();
	final Map<String, LinkedHashSet<String>> checkins = new HashMap<>();
	final Map<String, JsonObject> posts = new LinkedHashMap<>();
	final Map<String, JsonObject> news = new LinkedHashMap<>();
	final Map<String, JsonObject> comments = new LinkedHashMap<>();
	final Map<String, Set<String>> likes = new HashMap<>();
	final Map<String, Integer> shares = new HashMap<>();
	final List<JsonObject> reports = new ArrayList<>();
	final List<JsonObject> enquiries = new ArrayList<>();
	final List<JsonObject> invites = new ArrayList<>();
	final Map<String, JsonObject> topics = new LinkedHashMap<>();
	final Map<String, JsonObject> forumPosts = new LinkedHashMap<>();
	final Map<String, JsonObject> chats = new LinkedHashMap<>();
	final Map<String, JsonObject> messages = new LinkedHashMap<>();
	final List<JsonObject> notifications = new ArrayList<>();
	final List<JsonObject> vouchers = new ArrayList<>();
	final List<JsonObject> appReports = new ArrayList<>();
	final Map<String, Media> media = new HashMap<>();

	Store(Path dataFile, String root) throws IOException
	{
		this.root = root;
		data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
		for (JsonObject u : list("users"))
			users.put(str(u, "userId"), u.deepCopy());
		for (JsonObject e : list("events"))
			events.put(str(e, "eventId"), e.deepCopy());
		for (JsonObject p : list("posts"))
			posts.put(str(p, "postId"), p.deepCopy());
		for (JsonObject n : list("news"))
			news.put(str(n, "newsId"), n.deepCopy());
		for (JsonObject v : list("vouchers"))
			vouchers.add(v.deepCopy());
	}

	// Data file |---------------------------------------------------------------

	List<JsonObject> list(String key)
	{
		List<JsonObject> out = new ArrayList<>();
		JsonElement e = data.get(key);
		if (e != null && e.isJsonArray())
			for (JsonElement i : e.getAsJsonArray())
				out.add(i.getAsJsonObject());
		return out;
	}

	JsonObject find(String listKey, String idKey, String id)
	{
		for (JsonObject o : list(listKey))
			if (id != null && id.equals(str(o, idKey)))
				return o;
		return null;
	}

	/** A data file URL: a value starting with "/" is a path on this server. */
	String url(String value)
	{
		if (value == null || value.isEmpty())
			return null;
		return value.startsWith("/") ? root + value : value;
	}

	/** Resolves the data file URLs under the given keys of an item about to be sent. */
	void resolveUrls(JsonObject o, String... keys)
	{
		for (String k : keys)
			if (o.has(k) && o.get(k).isJsonPrimitive() && o.get(k).getAsString().startsWith("/"))
				o.addProperty(k, url(o.get(k).getAsString()));
	}

	// Ids, tokens, hashes |-------------------------------------------------------

	/** A new content id: 24 hex digits (seconds, then a counter), the ObjectId form the app checks with CyvitiaService.isObjectId. */
	String newId()
	{
		return String.format("%08x%016x", System.currentTimeMillis() / 1000, nextId++);
	}

	/** A new user id, in the form of the seed users' ids (u1, u2). */
	String newUserId()
	{
		return "u" + (nextId++);
	}

	String randomHex(int bytes)
	{
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		return hex(b);
	}

	static String hex(byte[] raw)
	{
		StringBuilder sb = new StringBuilder();
		for (byte x : raw)
			sb.append(String.format("%02x", x & 0xff));
		return sb.toString();
	}

	/** HMAC-SHA1 of value keyed with key, as 40 lowercase hex chars (the app's AppUtils.hmacSha1). */
	static String hmacSha1(String value, String key)
	{
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			return hex(mac.doFinal(value.getBytes(StandardCharsets.UTF_8)));
		}
		catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Issues a new authtoken/authsecret pair; the session token the app derives from it is accepted from now on. */
	void issueLogin(JsonObject user, JsonObject reply)
	{
		String authtoken = randomHex(20);
		String authsecret = randomHex(20);
		tokens.put(hmacSha1(authtoken, authsecret), str(user, "userId"));
		reply.addProperty("authtoken", authtoken);
		reply.addProperty("authsecret", authsecret);
	}

	String userForToken(String token)
	{
		return token == null ? null : tokens.get(token);
	}

	// Users |---------------------------------------------------------------------

	JsonObject user(String userId) throws StubServer.Fail
	{
		JsonObject u = users.get(userId);
		if (u == null)
			throw new StubServer.Fail(404, "NO_SUCH_USER");
		return u;
	}

	JsonObject userByEmail(String email)
	{
		for (JsonObject u : users.values())
			if (email != null && email.equalsIgnoreCase(str(u, "email")))
				return u;
		return null;
	}

	String name(String userId)
	{
		JsonObject u = users.get(userId);
		if (u == null)
			return "";
		return (str(u, "firstName") + " " + str(u, "lastName")).trim();
	}

	String photo(String userId)
	{
		JsonObject u = users.get(userId);
		return u == null ? "" : str(u, "photo");
	}

	LinkedHashSet<String> followees(String userId)
	{
		return follows.computeIfAbsent(userId, k -> new LinkedHashSet<>());
	}

	List<String> followers(String userId)
	{
		List<String> out = new ArrayList<>();
		for (Map.Entry<String, LinkedHashSet<String>> e : follows.entrySet())
			if (e.getValue().contains(userId))
				out.add(e.getKey());
		return out;
	}

	boolean following(String viewer, String userId)
	{
		return viewer != null && followees(viewer).contains(userId);
	}

	JsonObject shortUser(String userId, String viewer)
	{
		return obj("userId", userId, "name", name(userId), "photo", photo(userId), "following", following(viewer, userId));
	}

	// Counts |-------------------------------------------------------------------

	Set<String> likers(String type, String id)
	{
		return likes.computeIfAbsent(type + ":" + id, k -> new HashSet<>());
	}

	int shareCount(String type, String id)
	{
		return shares.getOrDefault(type + ":" + id, 0);
	}

	int commentCount(String type, String id)
	{
		int n = 0;
		for (JsonObject c : comments.values())
			if (type.equals(str(c, "$type")) && id.equals(str(c, type.equals("news") ? "newsId" : "postId")))
				n++;
		return n;
	}

	/** Share links by customer id, as the app reads shortUrls.get(customerId). */
	JsonObject shortUrls(String kind, String id)
	{
		JsonObject o = new JsonObject();
		for (JsonObject c : list("customers"))
			o.addProperty(str(c, "id"), root + "/s/" + str(c, "id") + "/" + kind + "/" + id);
		return o;
	}

	/** Raises a notification for a user (nothing when the actor is the user). */
	void notify(String to, String actor, String type, String text, JsonObject targets)
	{
		if (to == null || to.equals(actor) || !users.containsKey(to))
			return;
		JsonObject n = obj("notificationId", newId(), "userId", actor, "text", name(actor) + " " + text,
				"image", photo(actor), "type", type, "read", false,
				"updated", StubServer.formatDate(System.currentTimeMillis()), "targets", targets, "$to", to);
		notifications.add(n);
	}

	// JSON helpers |-------------------------------------------------------------

	static String str(JsonObject o, String key)
	{
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static boolean bool(JsonObject o, String key)
	{
		JsonElement e = o.get(key);
		return e != null && !e.isJsonNull() && e.getAsBoolean();
	}

	/** A copy without the server-only "$" keys (top level). */
	static JsonObject pub(JsonObject o)
	{
		JsonObject copy = new JsonObject();
		for (Map.Entry<String, JsonElement> e : o.entrySet())
			if (!e.getKey().startsWith("$"))
				copy.add(e.getKey(), e.getValue().deepCopy());
		return copy;
	}

	static JsonArray array(List<JsonObject> items)
	{
		JsonArray a = new JsonArray();
		for (JsonObject o : items)
			a.add(o);
		return a;
	}
}
