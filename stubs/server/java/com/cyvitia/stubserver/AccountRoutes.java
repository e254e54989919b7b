// Stand-in back-end routes: settings gateway, auth, users and follows, notifications, app open/close, media.
package com.cyvitia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.cyvitia.stubserver.Store.array;
import static com.cyvitia.stubserver.Store.pub;
import static com.cyvitia.stubserver.Store.str;
import static com.cyvitia.stubserver.StubServer.Fail;
import static com.cyvitia.stubserver.StubServer.Req;
import static com.cyvitia.stubserver.StubServer.obj;

final class AccountRoutes
{
	private static final String EMAIL = "^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$";
	/** How far a signed timestamp may be from the server clock, in seconds. */
	private static final long CLOCK_SKEW = 24 * 3600;

	private AccountRoutes()
	{
	}

	static void register(StubServer s)
	{
		Store st = s.store;

		// G1 settings for a customer; G2 customers of a group
		s.open("GET", "/gateway/{apiid}/{custid}", r -> settings(st, r.var("apiid"), r.var("custid")));
		s.open("GET", "/gateway/{groupid}", r -> {
			JsonElement ids = st.data.getAsJsonObject("groups").get(r.var("groupid"));
			if (ids == null)
				throw new Fail(404, "NOT_FOUND");
			JsonArray customers = new JsonArray();
			for (JsonElement id : ids.getAsJsonArray()) {
				JsonObject c = st.find("customers", "id", id.getAsString());
				if (c != null)
					customers.add(obj("id", str(c, "id"), "name", str(c, "name"), "weight", c.get("weight").getAsInt()));
			}
			return obj("customers", customers);
		});

		// A1-A6
		s.open("POST", "/auth/login", r -> login(st, r));
		s.open("POST", "/auth/register", r -> registerUser(st, r));
		s.open("POST", "/auth/password-reset", r -> {
			String email = r.need("email");
			if (!email.matches(EMAIL))
				throw new Fail(400, "INVALID_EMAIL_ADDRESS");
			JsonObject u = st.userByEmail(email);
			if (u == null)
				throw new Fail(404, "NO_SUCH_USER");
			u.addProperty("$resetRequests", u.has("$resetRequests") ? u.get("$resetRequests").getAsInt() + 1 : 1);
			return null;
		});
		s.secured("POST", "/auth/check-token", r -> new JsonPrimitive("OK"));
		s.open("GET", "/auth/register/del/{email}", r -> {
			JsonObject u = st.userByEmail(r.var("email"));
			if (u == null)
				throw new Fail(404, "NO_SUCH_USER");
			String id = str(u, "userId");
			st.users.remove(id);
			st.tokens.values().removeIf(id::equals);
			st.follows.remove(id);
			st.follows.values().forEach(set -> set.remove(id));
			return new JsonPrimitive("OK");
		});
		s.secured("POST", "/auth/register/photo-upload", r -> {
			StubServer.Part photo = r.files.get("photo");
			if (photo == null || photo.bytes.length == 0)
				throw new Fail(400, "IMAGE_UPLOAD_REQUIRED");
			String owner = r.has("filename") ? r.param("filename") : r.userId;
			if (!owner.equals(r.userId))
				throw new Fail(400, "USER_PHOTO_UPLOAD_FAILED");
			String path = "users/" + owner + "-" + st.newId() + extension(photo.filename);
			st.media.put(path, new Store.Media(photo.bytes, mediaType(photo)));
			st.user(owner).addProperty("photo", path);
			return new JsonPrimitive("OK");
		});

		// U1-U9
		s.secured("GET", "/api/me", r -> obj("user", userReply(st, r.userId, r.userId)));
		s.secured("GET", "/api/users/{userid}", r -> obj("user", userReply(st, r.var("userid"), r.userId)));
		s.secured("POST", "/api/users/{userid}/edit", r -> editUser(st, r));
		s.secured("POST", "/api/users/follow", r -> {
			String followee = r.need("followeeid");
			st.user(followee);
			if (followee.equals(r.userId))
				throw new Fail(400, "INVALID_REQUEST");
			if (st.followees(r.userId).add(followee))
				st.notify(followee, r.userId, "user", "started following you", obj("userId", r.userId));
			return null;
		});
		s.secured("POST", "/api/users/unfollow", r -> {
			String followee = r.need("followeeid");
			st.user(followee);
			st.followees(r.userId).remove(followee);
			return null;
		});
		s.secured("GET", "/api/users/{userid}/followers", r -> {
			st.user(r.var("userid"));
			return obj("followers", shortUsers(st, StubServer.slice(st.followers(r.var("userid")), r.page(), r.limit(25)), r.userId));
		});
		s.secured("GET", "/api/users/{userid}/followees", r -> {
			st.user(r.var("userid"));
			List<String> ids = new ArrayList<>(st.followees(r.var("userid")));
			return obj("followees", shortUsers(st, StubServer.slice(ids, r.page(), r.limit(25)), r.userId));
		});
		s.secured("GET", "/api/featured-profiles", r -> {
			List<JsonObject> profiles = new ArrayList<>();
			for (JsonObject u : st.users.values())
				if (u.has("$featured")) {
					JsonObject f = u.getAsJsonObject("$featured");
					profiles.add(obj("userId", str(u, "userId"), "weight", f.get("weight").getAsInt(),
							"name", st.name(str(u, "userId")), "position", str(f, "position"), "photo", str(u, "photo")));
				}
			profiles.sort(Comparator.comparingInt(p -> p.get("weight").getAsInt()));
			return obj("profiles", array(StubServer.slice(profiles, r.page(), r.limit(25))));
		});

		// NT1-NT3
		s.secured("GET", "/api/users/{userid}/notifications", r -> {
			if (!r.var("userid").equals(r.userId))
				throw new Fail(400, "INVALID_REQUEST");
			List<JsonObject> mine = new ArrayList<>();
			for (JsonObject n : st.notifications)
				if (r.userId.equals(str(n, "$to")))
					mine.add(n);
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject n : StubServer.page(mine, "updated", r.datetime("datetime"), r.page(), r.limit(25)))
				out.add(pub(n));
			return obj("notifications", array(out));
		});
		s.secured("GET", "/api/notifications/unread", r -> obj("unread", unreadNotifications(st, r.userId)));
		s.secured("POST", "/api/notifications/read", r -> {
			String id = r.need("notificationid");
			JsonObject found = null;
			for (JsonObject n : st.notifications)
				if (id.equals(str(n, "notificationId")) && r.userId.equals(str(n, "$to")))
					found = n;
			if (found == null)
				throw new Fail(404, "NOT_FOUND");
			found.addProperty("read", true);
			return obj("unread", unreadNotifications(st, r.userId));
		});

		// AP1-AP2
		s.secured("POST", "/api/app/open", r -> {
			st.appReports.add(obj("userId", r.userId, "action", "open", "lang", r.param("lang"), "tz", r.param("tz"),
					"at", StubServer.formatDate(System.currentTimeMillis())));
			return null;
		});
		s.secured("POST", "/api/app/close", r -> {
			st.appReports.add(obj("userId", r.userId, "action", "close", "at", StubServer.formatDate(System.currentTimeMillis())));
			return null;
		});

		// Images: uploads, then files named in the data file's "media" map (path -> colour)
		s.open("GET", "/media/{dir}/{file}", r -> media(st, r.var("dir") + "/" + r.var("file")));

		// Web pages the settings point at (W2 and the other urls), and news pages
		s.open("GET", "/web/{page}", r -> {
			JsonObject pages = st.data.getAsJsonObject("pages");
			if (pages == null || !pages.has(r.var("page")))
				throw new Fail(404, "NOT_FOUND");
			return new StubServer.Html("<html><body><p>" + pages.get(r.var("page")).getAsString() + "</p></body></html>");
		});
		s.open("GET", "/web/news/{newsid}", r -> {
			JsonObject n = st.news.get(r.var("newsid"));
			if (n == null)
				throw new Fail(404, "NO_SUCH_NEWS");
			return new StubServer.Html("<html><body><h1>" + str(n, "title") + "</h1><p>" + str(n, "markdown") + "</p></body></html>");
		});
	}

	// Settings |----------------------------------------------------------------

	private static JsonObject settings(Store st, String appId, String custId) throws Fail
	{
		boolean knownApp = false;
		for (JsonElement a : st.data.getAsJsonArray("apps"))
			knownApp |= a.getAsString().equals(appId);
		if (!knownApp)
			throw new Fail(400, "INVALID_API_ID");
		JsonObject customer = st.find("customers", "id", custId);
		if (customer == null)
			throw new Fail(404, "NOT_FOUND");
		JsonObject settings = st.data.getAsJsonObject("settings").deepCopy();
		if (customer.has("settings"))
			for (Map.Entry<String, JsonElement> e : customer.getAsJsonObject("settings").entrySet())
				settings.add(e.getKey(), e.getValue().deepCopy());
		JsonObject urls = new JsonObject();
		if (settings.has("urls"))
			for (Map.Entry<String, JsonElement> e : settings.getAsJsonObject("urls").entrySet())
				urls.addProperty(e.getKey(), st.url(e.getValue().getAsString()));
		urls.addProperty("api", st.root + "/api/");
		urls.addProperty("auth", st.root + "/auth/");
		urls.addProperty("media", st.root + "/media/");
		settings.add("urls", urls);
		if (settings.has("moreMenu"))
			for (JsonElement m : settings.getAsJsonArray("moreMenu"))
				st.resolveUrls(m.getAsJsonObject(), "url");
		return settings;
	}

	// Auth |--------------------------------------------------------------------

	/** Android's Uri.encode: unreserved characters kept, the rest percent-encoded as UTF-8. */
	private static String uriEncode(String s)
	{
		if (s == null)
			return "null";
		StringBuilder sb = new StringBuilder();
		for (byte b : s.getBytes(StandardCharsets.UTF_8)) {
			char c = (char) (b & 0xff);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "_-!.~'()*".indexOf(c) >= 0)
				sb.append(c);
			else
				sb.append('%').append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}

	/**
	 * Checks the signed fields both calls carry: consumer key, mode, version, timestamp, the nonce
	 * (HMAC of the e-mail keyed with the timestamp) and the signature (HMAC of the signed URL keyed
	 * with the consumer secret; signedNames are the URL's parameters in order).
	 */
	private static void checkSigned(Store st, Req r, String action, String mode, String... signedNames) throws Fail
	{
		if (!str(st.data, "consumerKey").equals(r.param("consumerkey")))
			throw new Fail(400, "INVALID_SIGNING_KEY");
		if (!mode.equals(r.param("mode")))
			throw new Fail(400, "INVALID_MODE");
		if (!"3".equals(r.param("version")))
			throw new Fail(400, "INVALID_VERSION_NUMBER");
		String email = r.need("email");
		if (!email.matches(EMAIL))
			throw new Fail(400, "INVALID_EMAIL_ADDRESS");
		String timestamp = r.need("timestamp");
		try {
			if (Math.abs(Long.parseLong(timestamp) - System.currentTimeMillis() / 1000) > CLOCK_SKEW)
				throw new Fail(400, "INVALID_TIMESTAMP");
		}
		catch (NumberFormatException e) {
			throw new Fail(400, "INVALID_TIMESTAMP");
		}
		if (!Store.hmacSha1(email, timestamp).equals(r.param("nonce")))
			throw new Fail(400, "INVALID_NONCE");
		StringBuilder url = new StringBuilder(st.root + "/auth/" + action);
		for (int i = 0; i < signedNames.length; i++) {
			String name = signedNames[i];
			String value = r.param(name);
			if (name.equals("password") && value == null)
				value = "";
			url.append(i == 0 ? '?' : '&').append(name).append('=').append(uriEncode(value));
		}
		if (!Store.hmacSha1(url.toString(), str(st.data, "consumerSecret")).equals(r.param("signature")))
			throw new Fail(400, "INVALID_REQUEST_SIGNATURE");
	}

	private static JsonObject loginReply(Store st, JsonObject u)
	{
		JsonObject reply = obj("userId", str(u, "userId"), "verified", Store.bool(u, "verified"), "email", str(u, "email"),
				"firstName", str(u, "firstName"), "lastName", str(u, "lastName"), "photo", str(u, "photo"), "role", str(u, "role"));
		st.issueLogin(u, reply);
		return reply;
	}

	private static JsonObject login(Store st, Req r) throws Fail
	{
		checkSigned(st, r, "login", "app_auth", "consumerkey", "email", "mode", "nonce", "password", "timestamp", "version");
		JsonObject u = st.userByEmail(r.param("email"));
		if (u == null)
			throw new Fail(404, "NO_SUCH_USER");
		if (r.has("password")) {
			if (!r.param("password").equals(str(u, "$password")))
				throw new Fail(400, "INCORRECT_PASSWORD");
		}
		else if (!u.has("$provider"))
			throw new Fail(400, "INVALID_EXTERNAL_ID");
		if (r.has("custid"))
			u.addProperty("$custId", r.param("custid"));
		return loginReply(st, u);
	}

	private static JsonObject registerUser(Store st, Req r) throws Fail
	{
		checkSigned(st, r, "register", "app_reg", "agecheck", "consumerkey", "email", "firstname", "gender", "lastname",
				"mode", "nonce", "password", "timestamp", "version");
		String ageCheck = r.param("agecheck");
		if (!"yes".equals(ageCheck) && !"no".equals(ageCheck))
			throw new Fail(400, "INVALID_AGE_CHECK");
		String gender = r.param("gender");
		if (!"male".equals(gender) && !"female".equals(gender) && !"unspecified".equals(gender))
			throw new Fail(400, "INVALID_REQUEST");
		boolean provider = r.has("extid") || r.has("extsrc") || r.has("fbtoken");
		if (!provider && !r.has("password"))
			throw new Fail(400, "INVALID_PASSWORD");
		if (st.userByEmail(r.param("email")) != null)
			throw new Fail(400, "USER_ALREADY_EXISTS");
		String id = st.newUserId();
		String custId = r.param("custid");
		JsonObject u = obj("userId", id, "email", r.param("email").trim(), "firstName", r.need("firstname"),
				"lastName", r.need("lastname"), "gender", gender, "ageCheck", "yes".equals(ageCheck), "role", "user",
				"photo", "", "verified", true, "auxEmail", "", "biog", "", "featuredBiog", "",
				"groupIds", groupIds(r.param("groupids"), custId), "$custId", custId);
		if (provider)
			u.add("$provider", obj("extid", r.param("extid"), "extsrc", r.param("extsrc"), "fbtoken", r.param("fbtoken")));
		else
			u.addProperty("$password", r.param("password"));
		st.users.put(id, u);
		return loginReply(st, u);
	}

	private static JsonArray groupIds(String joined, String custId)
	{
		JsonArray a = new JsonArray();
		if (joined != null)
			for (String g : joined.split(","))
				if (!g.trim().isEmpty())
					a.add(obj("groupId", g.trim(), "custId", custId == null ? "" : custId));
		return a;
	}

	// Users |-------------------------------------------------------------------

	private static JsonObject userReply(Store st, String userId, String viewer) throws Fail
	{
		JsonObject u = st.user(userId);
		JsonObject out = pub(u);
		boolean self = userId.equals(viewer);
		if (!self) {
			out.addProperty("email", "");
			out.addProperty("auxEmail", "");
		}
		out.addProperty("agecheck", Store.bool(u, "ageCheck"));
		out.addProperty("canMessage", !self && st.following(userId, viewer));
		out.addProperty("following", st.following(viewer, userId));
		out.addProperty("online", st.tokens.containsValue(userId));
		int posts = 0;
		for (JsonObject p : st.posts.values())
			if (userId.equals(str(p, "userId")) && !p.has("$pending"))
				posts++;
		int attended = 0;
		JsonObject current = null;
		long now = System.currentTimeMillis();
		for (Map.Entry<String, java.util.LinkedHashSet<String>> e : st.checkins.entrySet())
			if (e.getValue().contains(userId)) {
				attended++;
				JsonObject ev = st.events.get(e.getKey());
				if (ev != null && StubServer.time(ev, "starts") <= now && now <= StubServer.time(ev, "ends"))
					current = obj("eventId", e.getKey(), "starts", str(ev, "starts"), "ends", str(ev, "ends"), "opens", str(ev, "opens"));
			}
		out.addProperty("numPosts", posts);
		out.addProperty("numFollowers", st.followers(userId).size());
		out.addProperty("numFollowees", st.followees(userId).size());
		out.addProperty("numAttended", attended);
		if (current != null)
			out.add("currentEvent", current);
		return out;
	}

	private static JsonObject editUser(Store st, Req r) throws Fail
	{
		String userId = r.var("userid");
		if (!userId.equals(r.userId))
			throw new Fail(400, "INVALID_REQUEST");
		JsonObject u = st.user(userId);
		String first = r.need("firstname");
		String last = r.need("lastname");
		String gender = r.param("gender");
		if (gender != null && !gender.isEmpty() && !gender.matches("male|female|unspecified"))
			throw new Fail(400, "INVALID_REQUEST");
		String ageCheck = r.param("agecheck");
		if (ageCheck != null && !ageCheck.isEmpty() && !ageCheck.matches("yes|no"))
			throw new Fail(400, "INVALID_AGE_CHECK");
		String aux = r.param("auxemail");
		if (aux != null && !aux.isEmpty() && !aux.matches(EMAIL))
			throw new Fail(400, "INVALID_EMAIL");
		u.addProperty("firstName", first);
		u.addProperty("lastName", last);
		if (gender != null && !gender.isEmpty())
			u.addProperty("gender", gender);
		if (ageCheck != null && !ageCheck.isEmpty())
			u.addProperty("ageCheck", "yes".equals(ageCheck));
		if (aux != null)
			u.addProperty("auxEmail", aux);
		if (r.param("groupids") != null)
			u.add("groupIds", groupIds(r.param("groupids"), str(u, "$custId")));
		// No endpoint takes a confirmation code, so none is ever asked for.
		return obj("requireCode", false);
	}

	private static JsonArray shortUsers(Store st, List<String> ids, String viewer)
	{
		JsonArray a = new JsonArray();
		for (String id : ids)
			a.add(st.shortUser(id, viewer));
		return a;
	}

	private static int unreadNotifications(Store st, String userId)
	{
		int n = 0;
		for (JsonObject o : st.notifications)
			if (userId.equals(str(o, "$to")) && !Store.bool(o, "read"))
				n++;
		return n;
	}

	// Media |-------------------------------------------------------------------

	static String extension(String filename)
	{
		int dot = filename == null ? -1 : filename.lastIndexOf('.');
		return dot < 0 ? ".jpg" : filename.substring(dot).toLowerCase();
	}

	static String mediaType(StubServer.Part part)
	{
		if (part.type != null && part.type.startsWith("image/"))
			return part.type;
		String ext = extension(part.filename);
		return ext.equals(".png") ? "image/png" : ext.equals(".gif") ? "image/gif" : "image/jpeg";
	}

	/** An uploaded image, or a one-pixel PNG in the colour the data file gives for that path. */
	private static Object media(Store st, String path) throws Fail
	{
		Store.Media m = st.media.get(path);
		if (m != null)
			return m;
		JsonObject colours = st.data.getAsJsonObject("media");
		if (colours == null || !colours.has(path))
			throw new Fail(404, "NOT_FOUND");
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
		int rgb = Integer.parseInt(colours.get(path).getAsString().substring(1), 16);
		for (int x = 0; x < 8; x++)
			for (int y = 0; y < 8; y++)
				img.setRGB(x, y, rgb);
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		try {
			javax.imageio.ImageIO.write(img, "png", out);
		}
		catch (java.io.IOException e) {
			throw new Fail(500, "INTERNAL_SERVER_ERROR");
		}
		return new Store.Media(out.toByteArray(), "image/png");
	}
}
