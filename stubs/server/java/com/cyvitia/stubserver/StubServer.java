// Stand-in for the app's back-end server (gateway, auth, api and media roots), for tests and local runs only.
package com.cyvitia.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Small working replacement for the app's back-end, on the JDK HTTP server. Roots: /gateway/
 * (settings, customer groups), /auth/ (login, registration, password reset, photo upload),
 * /api/ (content) and /media/ (images). Everything lives in memory; read-only content comes from
 * the JSON data file given at start.
 */
public class StubServer
{
	static final Gson GSON = new GsonBuilder().serializeNulls().create();

	private final HttpServer http;
	private final ExecutorService executor;
	private final List<Route> routes = new ArrayList<>();
	final Store store;
	final String root;

	private StubServer(int port, Path dataFile, Store kept) throws IOException
	{
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		root = "http://127.0.0.1:" + http.getAddress().getPort();
		store = kept != null ? kept : new Store(dataFile, root);
		AccountRoutes.register(this);
		EventRoutes.register(this);
		ContentRoutes.register(this);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		http.createContext("/", this::dispatch);
		http.setExecutor(executor);
	}

	/** Starts a server on 127.0.0.1 at the given port (0 = any free port) with the given data file. */
	public static StubServer start(int port, Path dataFile) throws IOException
	{
		StubServer server = new StubServer(port, dataFile, null);
		server.http.start();
		return server;
	}

	public void stop()
	{
		http.stop(0);
		executor.shutdownNow();
	}

	/** After {@link #stop()}: listens again on the same port with everything stored kept (sessions, chats, messages). */
	public StubServer restart() throws IOException
	{
		StubServer server = new StubServer(Integer.parseInt(root.substring(root.lastIndexOf(':') + 1)), null, store);
		server.http.start();
		return server;
	}

	public int getPort()
	{
		return http.getAddress().getPort();
	}

	/** Args: data file, port (default 8089). */
	public static void main(String[] args) throws IOException
	{
		Path data = Path.of(args.length > 0 ? args[0] : "stubs/server/data.json");
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8089;
		StubServer server = start(port, data);
		System.out.println("Stand-in server listening on " + server.root);
	}

	// Routing |---------------------------------------------------------------

	interface Handler
	{
		Object handle(Req req) throws Exception;
	}

	private static final class Route
	{
		final String method;
		final String[] parts;
		final boolean auth;
		final Handler handler;

		Route(String method, String pattern, boolean auth, Handler handler)
		{
			this.method = method;
			this.parts = pattern.substring(1).split("/");
			this.auth = auth;
			this.handler = handler;
		}

		Map<String, String> match(String method, String[] path)
		{
			if (!this.method.equals(method) || path.length != parts.length)
				return null;
			Map<String, String> vars = new HashMap<>();
			for (int i = 0; i < parts.length; i++) {
				if (parts[i].startsWith("{"))
					vars.put(parts[i].substring(1, parts[i].length() - 1), path[i]);
				else if (!parts[i].equals(path[i]))
					return null;
			}
			return vars;
		}
	}

	/** A route open to anyone. */
	void open(String method, String pattern, Handler handler)
	{
		routes.add(new Route(method, pattern, false, handler));
	}

	/** A route that needs the session token (query or form field "token"). */
	void secured(String method, String pattern, Handler handler)
	{
		routes.add(new Route(method, pattern, true, handler));
	}

	private void dispatch(HttpExchange ex) throws IOException
	{
		int status = 200;
		byte[] body;
		String type = "application/json; charset=utf-8";
		try {
			Req req = new Req(ex);
			String[] path = req.path.substring(1).split("/", -1);
			Route route = null;
			Map<String, String> vars = null;
			for (Route r : routes) {
				vars = r.match(req.method, path);
				if (vars != null) {
					route = r;
					break;
				}
			}
			if (route == null)
				throw new Fail(404, "NOT_FOUND");
			req.vars = vars;
			Object result;
			synchronized (store) {
				if (route.auth) {
					req.userId = store.userForToken(req.param("token"));
					if (req.userId == null)
						throw new Fail(401, "INVALID_ACCESS_TOKEN");
				}
				result = route.handler.handle(req);
			}
			if (result instanceof Store.Media) {
				Store.Media media = (Store.Media) result;
				body = media.bytes;
				type = media.type;
			}
			else if (result instanceof Html) {
				body = ((Html) result).text.getBytes(StandardCharsets.UTF_8);
				type = "text/html; charset=utf-8";
			}
			else {
				JsonElement json = result == null ? new JsonObject() : (JsonElement) result;
				body = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
			}
		}
		catch (Fail f) {
			status = f.status;
			JsonObject err = new JsonObject();
			err.addProperty("code", f.status);
			err.addProperty("text", f.text);
			body = GSON.toJson(err).getBytes(StandardCharsets.UTF_8);
		}
		catch (Exception e) {
			e.printStackTrace();
			status = 500;
			body = "{\"code\":500,\"text\":\"INTERNAL_SERVER_ERROR\"}".getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	// Requests |--------------------------------------------------------------

	/** An error reply, {"code": status, "text": name}. */
	static final class Fail extends Exception
	{
		final int status;
		final String text;

		Fail(int status, String text)
		{
			super(text);
			this.status = status;
			this.text = text;
		}
	}

	/** A plain HTML page (the web views the app opens). */
	static final class Html
	{
		final String text;

		Html(String text)
		{
			this.text = text;
		}
	}

	/** An uploaded file part. */
	static final class Part
	{
		String filename;
		String type;
		byte[] bytes;
	}

	static final class Req
	{
		final String method;
		final String path;
		final Map<String, String> query = new HashMap<>();
		final Map<String, String> form = new HashMap<>();
		final Map<String, Part> files = new HashMap<>();
		Map<String, String> vars;
		String userId;

		Req(HttpExchange ex) throws IOException
		{
			method = ex.getRequestMethod();
			path = ex.getRequestURI().getRawPath().replaceAll("/+$", "");
			parseUrlEncoded(ex.getRequestURI().getRawQuery(), query);
			byte[] body = readAll(ex.getRequestBody());
			String ctype = ex.getRequestHeaders().getFirst("Content-Type");
			if (ctype != null && ctype.toLowerCase(Locale.ROOT).startsWith("multipart/"))
				parseMultipart(body, ctype);
			else if (body.length > 0)
				parseUrlEncoded(new String(body, StandardCharsets.ISO_8859_1), form);
		}

		String var(String name)
		{
			return URLDecoder.decode(vars.get(name), StandardCharsets.UTF_8);
		}

		/** Form field, else query parameter; null when absent. */
		String param(String name)
		{
			String v = form.get(name);
			return v != null ? v : query.get(name);
		}

		/** A parameter that must be present and not blank. */
		String need(String name) throws Fail
		{
			String v = param(name);
			if (v == null || v.trim().isEmpty())
				throw new Fail(400, "INVALID_REQUEST");
			return v.trim();
		}

		boolean has(String name)
		{
			String v = param(name);
			return v != null && !v.isEmpty();
		}

		/** The "datetime" anchor; blank means now. */
		long datetime(String name) throws Fail
		{
			String v = param(name);
			if (v == null || v.isEmpty())
				return System.currentTimeMillis();
			return parseDate(v, "INVALID_DATETIME_FORMAT");
		}

		/** Zero-based page, or -1 when the page is not sent ("newer than datetime"). */
		int page() throws Fail
		{
			String v = param("page");
			if (v == null || v.isEmpty())
				return -1;
			try {
				int p = Integer.parseInt(v);
				if (p < 0)
					throw new Fail(400, "INVALID_PAGE_NUMBER");
				return p;
			}
			catch (NumberFormatException e) {
				throw new Fail(400, "INVALID_PAGE_NUMBER");
			}
		}

		/** Page size: the "limit" parameter when sent, else the client's page size. */
		int limit(int pageSize) throws Fail
		{
			String v = param("limit");
			if (v == null || v.isEmpty())
				return pageSize;
			try {
				int l = Integer.parseInt(v);
				if (l <= 0)
					throw new Fail(400, "INVALID_REQUEST");
				return l;
			}
			catch (NumberFormatException e) {
				throw new Fail(400, "INVALID_REQUEST");
			}
		}

		private static void parseUrlEncoded(String raw, Map<String, String> into)
		{
			if (raw == null || raw.isEmpty())
				return;
			for (String pair : raw.split("&")) {
				if (pair.isEmpty())
					continue;
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq);
				String v = eq < 0 ? "" : pair.substring(eq + 1);
				into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		}

		private void parseMultipart(byte[] body, String ctype)
		{
			int b = ctype.indexOf("boundary=");
			if (b < 0)
				return;
			String boundary = ctype.substring(b + 9).split(";")[0].trim().replace("\"", "");
			byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			int pos = indexOf(body, delim, 0);
			while (pos >= 0) {
				int start = pos + delim.length;
				if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
					break;
				start += 2; // CRLF
				int next = indexOf(body, delim, start);
				if (next < 0)
					break;
				int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				if (headerEnd < 0 || headerEnd > next)
					break;
				String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
				int dataStart = headerEnd + 4;
				int dataEnd = Math.max(dataStart, next - 2); // CRLF before the delimiter
				byte[] data = java.util.Arrays.copyOfRange(body, dataStart, dataEnd);
				String name = headerValue(headers, "name");
				String filename = headerValue(headers, "filename");
				if (name != null) {
					if (filename != null) {
						Part part = new Part();
						part.filename = filename;
						part.bytes = data;
						for (String line : headers.split("\r\n"))
							if (line.toLowerCase(Locale.ROOT).startsWith("content-type:"))
								part.type = line.substring(13).trim();
						files.put(name, part);
					}
					else
						form.put(name, new String(data, StandardCharsets.UTF_8));
				}
				pos = next;
			}
		}

		private static String headerValue(String headers, String key)
		{
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
			return m.find() ? m.group(1) : null;
		}

		private static int indexOf(byte[] hay, byte[] needle, int from)
		{
			outer:
			for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
				for (int j = 0; j < needle.length; j++)
					if (hay[i + j] != needle[j])
						continue outer;
				return i;
			}
			return -1;
		}

		private static byte[] readAll(InputStream in) throws IOException
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			return out.toByteArray();
		}
	}

	// Dates and paging |-------------------------------------------------------

	private static SimpleDateFormat dateFormat()
	{
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		f.setLenient(false);
		return f;
	}

	public static String formatDate(long millis)
	{
		return dateFormat().format(new java.util.Date(millis));
	}

	static long parseDate(String value, String error) throws Fail
	{
		try {
			return dateFormat().parse(value.trim()).getTime();
		}
		catch (ParseException e) {
			throw new Fail(400, error);
		}
	}

	/** Date of a stored item (key holds a formatted date); 0 when absent. */
	static long time(JsonObject o, String key)
	{
		JsonElement e = o.get(key);
		if (e == null || e.isJsonNull())
			return 0;
		try {
			return dateFormat().parse(e.getAsString()).getTime();
		}
		catch (ParseException ex) {
			return 0;
		}
	}

	/**
	 * Paging as the client reads it: with a page, page * size items skipped from the top of the
	 * list (the page counts the rows the client stores, whichever of them it sends as the anchor),
	 * then the items dated at or before the anchor, newest first; without a page, every item dated
	 * at or after the anchor (the client anchors on its newest stored item, e.g. a post it has just
	 * sent), newest first.
	 */
	static List<JsonObject> page(List<JsonObject> items, String dateKey, long anchor, int page, int size)
	{
		List<JsonObject> sorted = new ArrayList<>(items);
		sorted.sort((a, b) -> Long.compare(time(b, dateKey), time(a, dateKey)));
		List<JsonObject> out = new ArrayList<>();
		if (page < 0) {
			for (JsonObject o : sorted)
				if (time(o, dateKey) >= anchor)
					out.add(o);
			return out;
		}
		int skip = page * size;
		for (JsonObject o : sorted) {
			if (skip > 0) {
				skip--;
				continue;
			}
			if (time(o, dateKey) > anchor)
				continue;
			if (out.size() == size)
				break;
			out.add(o);
		}
		return out;
	}

	/** Plain offset paging for lists without dates (page absent = first page). */
	static <T> List<T> slice(List<T> items, int page, int size)
	{
		int from = Math.max(0, page) * size;
		if (from >= items.size())
			return new ArrayList<>();
		return new ArrayList<>(items.subList(from, Math.min(items.size(), from + size)));
	}

	static JsonObject obj(Object... keyValues)
	{
		JsonObject o = new JsonObject();
		for (int i = 0; i < keyValues.length; i += 2) {
			Object v = keyValues[i + 1];
			String k = (String) keyValues[i];
			if (v instanceof JsonElement)
				o.add(k, (JsonElement) v);
			else if (v instanceof Number)
				o.addProperty(k, (Number) v);
			else if (v instanceof Boolean)
				o.addProperty(k, (Boolean) v);
			else if (v != null)
				o.add(k, new JsonPrimitive(v.toString()));
		}
		return o;
	}
}
