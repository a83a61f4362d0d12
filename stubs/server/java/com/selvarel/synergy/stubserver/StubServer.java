// Stand-in for the app's server, for tests and the start example: an in-memory OData-style
// service (entity, action and requestflow services) with Basic auth, on 127.0.0.1 at a free port.
package com.selvarel.synergy.stubserver;

import com.fasterxml.jackson.core.json.JsonReadFeature;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Pattern;

/**
 * Keeps the seed data (/stubserver/seed.json, a fresh copy per instance) in entity sets: lists of
 * JSON objects keyed by set name, with a key field per set ("keys" in the seed, else "ID"). GET
 * answers {"d":{"results":[..]}} (with "__next" when a page is full) or {"d":{..}} for a key;
 * POST inserts or, when the key is known, updates; MERGE/PUT/DELETE (also as POST with
 * X-HTTP-METHOD) change a keyed row. Views (SMSToDoList, SMSSigningList, ...) are computed from the
 * sets, so a later read returns what an earlier write stored. Actions (*_Process) and the
 * requestflow service do their work on the same sets. See StubActions.
 */
public class StubServer {
	static final ObjectMapper JSON = JsonMapper.builder()
			.enable(JsonReadFeature.ALLOW_SINGLE_QUOTES, JsonReadFeature.ALLOW_UNQUOTED_FIELD_NAMES,
					JsonReadFeature.ALLOW_UNESCAPED_CONTROL_CHARS, JsonReadFeature.ALLOW_BACKSLASH_ESCAPING_ANY_CHARACTER,
					JsonReadFeature.ALLOW_TRAILING_COMMA, JsonReadFeature.ALLOW_NON_NUMERIC_NUMBERS)
			.build();
	private static final Pattern DATE_TEXT = Pattern.compile("\\d{4}-\\d{2}-\\d{2}([ T]\\d{2}:\\d{2}(:\\d{2}(\\.\\d+)?)?)?Z?");
	private static final Pattern DATE_KEY = Pattern.compile(".*Date.*|Created|Modified|Syscreated|Timestamp");
	/** Names the app uses for the same data. */
	private static final Map<String, String> ALIAS = ci(Map.of("Account", "MobileAccount", "RecentAccountList", "MobileAccount",
			"RecentContactList", "ContactPerson", "RecentPeopleList", "Resource", "SubordinatesList", "Resource",
			"RequestTypeList", "RequestType", "SMSMyWarehouses", "BackOfficeWarehouses",
			"RecentDocumentList", "Document"));
	private static final Set<String> REQUEST_LISTS = Set.of("workflowlist", "recentrequestlist", "requestsearchlist", "calendarlist");

	final Map<String, List<Map<String, Object>>> sets = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	final Map<String, String> keys = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	final List<Map<String, Object>> users;
	final Map<String, Object> serverInfo;
	/** Per browseable entity, the columns Browse answers: BaseName, Name, DataType, Is* flags and the Field of the entity's set. */
	final Map<String, List<Map<String, Object>>> browse = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	/** Binary blobs: normalised MessageID to chunks by Sequence. */
	final Map<String, TreeMap<Integer, byte[]>> binaries = new LinkedHashMap<>();
	private final List<String> log = new ArrayList<>();
	private final StubActions actions = new StubActions(this);
	private HttpServer server;
	private ExecutorService executor;
	private String url;
	private int port;

	/** One request as the handlers see it. */
	static final class Call {
		String method;
		String rawPath;
		List<String[]> rawPairs = new ArrayList<>();
		final Map<String, String> q = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		Headers headers;
		Map<String, Object> user;
		String body;

		String header(String name) {
			return headers == null ? null : headers.getFirst(name);
		}
	}

	/** A reply: status, content type and bytes (null = no body). */
	record Reply(int status, String type, byte[] body, Map<String, String> headers) { }

	@SuppressWarnings("unchecked")
	public StubServer() {
		Map<String, Object> seed;
		try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed.json")) {
			seed = JSON.readValue(in, new TypeReference<Map<String, Object>>() { });
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		users = (List<Map<String, Object>>) seed.get("users");
		serverInfo = (Map<String, Object>) seed.get("serverInfo");
		keys.putAll((Map<String, String>) seed.get("keys"));
		browse.putAll((Map<String, List<Map<String, Object>>>) seed.get("browse"));
		((Map<String, List<Map<String, Object>>>) seed.get("sets")).forEach((name, rows) -> {
			rows.forEach(StubServer::jsonDates);
			sets.put(name, new ArrayList<>(rows));
		});
		((Map<String, String>) seed.get("binaries")).forEach((id, data) ->
				chunks(id).put(0, Base64.getMimeDecoder().decode(data)));
	}

	// ---------------------------------------------------------------- API for tests and main

	/** Starts listening on 127.0.0.1 at a free port (after a stop, at the same port again: a server back up); returns the base URL. */
	public synchronized String start() {
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.createContext("/", this::handle);
		server.start();
		port = server.getAddress().getPort();
		url = "http://127.0.0.1:" + port;
		return url;
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
	}

	public String getUrl() {
		return url;
	}

	/** A copy of the rows of an entity set or view, as a later GET without filter would see them. */
	public synchronized List<Map<String, Object>> rows(String entitySet) {
		return copy(read(entitySet, new Call()));
	}

	/** The bytes stored under a Binary MessageID (braces and case do not matter), or null. */
	public synchronized byte[] binary(String messageId) {
		TreeMap<Integer, byte[]> c = binaries.get(ODataFilter.normGuid(messageId));
		if (c == null) return null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		c.values().forEach(out::writeBytes);
		return out.toByteArray();
	}

	/** Deletes a keyed row as a DELETE through the entity service would (the office removing a job, say); false when absent. */
	public synchronized boolean remove(String entitySet, String key) {
		String set = base(entitySet);
		Map<String, Object> gone = find(rowsOf(set), keyOf(set), key);
		if (gone == null) return false;
		rowsOf(set).remove(gone);
		actions.afterWrite(set, gone, new Call());
		return true;
	}

	/** Every request seen so far: "METHOD path?decoded query" (X-HTTP-METHOD wins over the wire method). */
	public synchronized List<String> requestLog() {
		return new ArrayList<>(log);
	}

	/** Sets one field of the server info that GetServerInfo_Process answers, as the administrator would (e.g. PINEnforced). */
	public synchronized void setServerInfo(String field, Object value) {
		serverInfo.put(field, value);
	}

	public static void main(String[] args) throws InterruptedException {
		StubServer s = new StubServer();
		System.out.println("Stub server at " + s.start());
		for (Map<String, Object> u : s.users) System.out.println("  user " + u.get("UserName") + " / " + u.get("Password"));
		Thread.sleep(Long.MAX_VALUE);
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) {
		try {
			byte[] in = ex.getRequestBody().readAllBytes();
			Reply r;
			try {
				synchronized (this) {
					r = route(ex, in);
				}
			} catch (RuntimeException e) {
				r = error(500, String.valueOf(e));
			}
			if (r.headers() != null) r.headers().forEach((k, v) -> ex.getResponseHeaders().add(k, v));
			if (r.type() != null) ex.getResponseHeaders().add("Content-Type", r.type());
			boolean empty = r.body() == null || ex.getRequestMethod().equals("HEAD");
			ex.sendResponseHeaders(r.status(), empty ? -1 : r.body().length);
			if (!empty) ex.getResponseBody().write(r.body());
		} catch (IOException e) {
			// client went away
		} finally {
			ex.close();
		}
	}

	private Reply route(HttpExchange ex, byte[] in) {
		Call c = new Call();
		c.headers = ex.getRequestHeaders();
		c.rawPath = ex.getRequestURI().getRawPath();
		String xm = c.header("X-HTTP-METHOD");
		c.method = (xm != null ? xm : ex.getRequestMethod()).trim().toUpperCase(Locale.ROOT);
		c.body = text(in);
		String path = ex.getRequestURI().getPath();
		int amp = path.indexOf('&');
		if (amp >= 0) { // "$skiptoken" glued to the path
			query(c, path.substring(amp + 1), false);
			path = path.substring(0, amp);
		}
		query(c, ex.getRequestURI().getRawQuery(), true);
		log.add(c.method + " " + path + (c.q.isEmpty() ? "" : "?" + String.join("&", c.q.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).toList())));
		String lower = path.toLowerCase(Locale.ROOT);
		int si = lower.indexOf("/services/"), di = lower.indexOf("/docs/");
		if (si < 0 && di < 0) {
			return new Reply(200, "text/html; charset=utf-8", "<html><body>stub server</body></html>".getBytes(StandardCharsets.UTF_8), null);
		}
		c.user = authenticate(c.header("Authorization"));
		if (c.user == null) {
			Reply r = error(401, "Username or password incorrect");
			return new Reply(401, r.type(), r.body(), Map.of("WWW-Authenticate", "Basic realm=\"stub\""));
		}
		if (si < 0) return actions.docs(lower.substring(di + 6), c);
		String rest = path.substring(si + 10);
		int slash = rest.indexOf('/');
		String service = (slash < 0 ? rest : rest.substring(0, slash)).toLowerCase(Locale.ROOT);
		String res = slash < 0 ? "" : rest.substring(slash + 1);
		while (res.endsWith("/")) res = res.substring(0, res.length() - 1);
		if (service.startsWith("exact.action")) return actions.action(res, c);
		if (service.startsWith("exact.requestflow")) return actions.requestFlow(res, c);
		return entity(res, c);
	}

	private static void query(Call c, String raw, boolean keepRaw) {
		if (raw == null) return;
		for (String pair : raw.split("&")) {
			if (pair.isBlank()) continue;
			int eq = pair.indexOf('=');
			String name = decode(eq < 0 ? pair : pair.substring(0, eq)).trim();
			String value = eq < 0 ? "" : decode(pair.substring(eq + 1)).trim();
			c.q.put(name, value);
			if (keepRaw) c.rawPairs.add(new String[]{name, pair});
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	/** UTF-8, else Latin-1 (sendPostBody bodies). */
	private static String text(byte[] in) {
		try {
			return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(in)).toString();
		} catch (CharacterCodingException e) {
			return new String(in, StandardCharsets.ISO_8859_1);
		}
	}

	private Map<String, Object> authenticate(String header) {
		if (header == null || !header.regionMatches(true, 0, "Basic ", 0, 6)) return null;
		String pair;
		try {
			pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
		int colon = pair.indexOf(':');
		if (colon < 0) return null;
		String name = pair.substring(0, colon), password = pair.substring(colon + 1);
		name = name.substring(Math.max(name.lastIndexOf('\\'), name.lastIndexOf('/')) + 1);
		for (Map<String, Object> u : users) {
			if (name.equalsIgnoreCase(str(u.get("UserName"))) && password.equals(str(u.get("Password")))) return u;
		}
		return null;
	}

	// ---------------------------------------------------------------- entity service

	private Reply entity(String res, Call c) {
		String name = res, key = null;
		int p = res.indexOf('(');
		if (p >= 0) {
			key = res.substring(p + 1, Math.max(p + 1, res.lastIndexOf(')')));
			name = res.substring(0, p);
		}
		if (name.equalsIgnoreCase("Binary") && c.method.equals("POST")) return actions.binaryChunk(c);
		if (name.equalsIgnoreCase("UserInfo")) return ok(Map.of("results", List.of(userInfo(c.user))));
		String set = base(name);
		switch (c.method) {
			case "GET":
			case "HEAD":
				if (key == null) return list(read(name, c), c);
				Map<String, Object> row = find(read(name, c), keyOf(set), key);
				return row == null ? error(404, "Resource not found for the segment '" + res + "'.") : ok(row);
			case "POST":
				if (key == null) {
					Map<String, Object> values = body(c);
					Reply refused = actions.refuse(set, values);
					return refused != null ? refused : new Reply(201, json().type(), json(Map.of("d", upsert(set, values, c))).body(), null);
				}
				// fall through: a POST on a key is taken as MERGE
			case "MERGE":
			case "PATCH":
			case "PUT":
				Map<String, Object> target = key == null ? null : find(rowsOf(set), keyOf(set), key);
				if (target == null) return error(404, "Resource not found for the segment '" + res + "'.");
				if (c.method.equals("PUT")) target.keySet().retainAll(Set.of(keyOf(set)));
				Map<String, Object> changes = body(c);
				changes.remove(keyOf(set));
				write(set, target, changes, false, c);
				return new Reply(204, null, null, null);
			case "DELETE":
				Map<String, Object> gone = key == null ? null : find(rowsOf(set), keyOf(set), key);
				if (gone == null) return error(404, "Resource not found for the segment '" + res + "'.");
				rowsOf(set).remove(gone);
				actions.afterWrite(set, gone, c);
				return new Reply(204, null, null, null);
			default:
				return error(405, "Method " + c.method + " not allowed.");
		}
	}

	/** POST: update the row with the given key, else insert (generating the key when absent). */
	Map<String, Object> upsert(String set, Map<String, Object> values, Call c) {
		String k = keyOf(set);
		List<Map<String, Object>> rows = rowsOf(set);
		Map<String, Object> row = values.get(k) == null || str(values.get(k)).isEmpty() ? null : find(rows, k, str(values.get(k)));
		boolean insert = row == null;
		if (insert) {
			row = new LinkedHashMap<>();
			if (values.get(k) == null || str(values.get(k)).isEmpty()) values.put(k, newKey(rows, k));
			rows.add(row);
		}
		write(set, row, values, insert, c);
		return row;
	}

	private void write(String set, Map<String, Object> row, Map<String, Object> values, boolean insert, Call c) {
		Set<String> known = known(rowsOf(set));
		jsonDates(values);
		row.putAll(values);
		String now = jsonDate(System.currentTimeMillis());
		for (String f : insert ? List.of("Created", "CreatedDate", "Syscreated", "Modified", "ModifiedDate") : List.of("Modified", "ModifiedDate")) {
			if (known.contains(f) && (!insert || row.get(f) == null)) row.put(f, now);
		}
		actions.afterWrite(set, row, c);
	}

	private static Object newKey(List<Map<String, Object>> rows, String k) {
		long max = 0;
		for (Map<String, Object> r : rows) {
			Object v = r.get(k);
			if (!(v instanceof Number n)) return UUID.randomUUID().toString();
			max = Math.max(max, n.longValue());
		}
		return rows.isEmpty() ? UUID.randomUUID().toString() : (Object) (int) (max + 1);
	}

	/** $filter, $orderby, $skip/$skiptoken, $top; the ip-Division header narrows sets with a Division. */
	Reply list(List<Map<String, Object>> rows, Call c) {
		List<Map<String, Object>> out = new ArrayList<>(rows);
		String div = c.header("ip-Division");
		Set<String> known = known(out);
		if (div != null && known.contains("Division")) out.removeIf(r -> !div.equalsIgnoreCase(str(r.get("Division"))));
		String filter = c.q.get("$filter");
		if (filter != null && !filter.isBlank()) {
			Predicate<Map<String, Object>> p = ODataFilter.parse(filter, known);
			out.removeIf(p.negate());
		}
		String order = c.q.get("$orderby");
		if (order != null && !order.isBlank()) out.sort(ODataFilter.orderBy(order));
		int skip = Math.max(num(c.q.get("$skiptoken"), 0), num(c.q.get("$skip"), 0));
		int top = num(c.q.get("$top"), -1);
		int end = top < 0 ? out.size() : Math.min(out.size(), skip + top);
		List<Map<String, Object>> page = skip >= end ? List.of() : out.subList(skip, end);
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("results", page);
		if (top > 0 && page.size() == top) {
			StringBuilder next = new StringBuilder(url).append(c.rawPath).append('?');
			for (String[] pair : c.rawPairs) {
				if (!pair[0].equalsIgnoreCase("$skiptoken") && !pair[0].equalsIgnoreCase("$skip")) next.append(pair[1]).append('&');
			}
			d.put("__next", next.append("$skiptoken=").append(skip + top).toString());
		}
		return ok(d);
	}

	/** Rows of a set, alias or view (copies for views; the stored maps for plain sets). */
	List<Map<String, Object>> read(String name, Call c) {
		String lower = name.toLowerCase(Locale.ROOT);
		if (REQUEST_LISTS.contains(lower)) return actions.requests(c);
		List<Map<String, Object>> v = actions.view(lower, c);
		return v != null ? v : rowsOf(base(name));
	}

	// ---------------------------------------------------------------- helpers

	static String base(String name) {
		return ALIAS.getOrDefault(name, name);
	}

	String keyOf(String set) {
		return keys.getOrDefault(set, "ID");
	}

	List<Map<String, Object>> rowsOf(String set) {
		return sets.computeIfAbsent(set, s -> new ArrayList<>());
	}

	Map<String, Object> find(String set, Object key) {
		return key == null ? null : find(rowsOf(set), keyOf(set), str(key));
	}

	/** Key literals: guid'..', guid'{..}', '..', 123 – compared without braces, ignoring case. */
	static Map<String, Object> find(Collection<Map<String, Object>> rows, String field, String literal) {
		String k = literal.trim();
		if (k.regionMatches(true, 0, "guid", 0, 4)) k = k.substring(4);
		k = ODataFilter.normGuid(k.replace("'", ""));
		for (Map<String, Object> r : rows) {
			if (r.get(field) != null && ODataFilter.normGuid(str(r.get(field))).equals(k)) return r;
		}
		return null;
	}

	static Set<String> known(Collection<Map<String, Object>> rows) {
		Set<String> s = new LinkedHashSet<>();
		rows.forEach(r -> s.addAll(r.keySet()));
		return s;
	}

	TreeMap<Integer, byte[]> chunks(String messageId) {
		return binaries.computeIfAbsent(ODataFilter.normGuid(messageId), k -> new TreeMap<>());
	}

	Map<String, Object> userInfo(Map<String, Object> u) {
		Map<String, Object> m = new LinkedHashMap<>(u);
		m.remove("Password");
		return m;
	}

	/** Body as an object (lenient JSON); an empty or broken body gives an empty map. */
	static Map<String, Object> body(Call c) {
		try {
			return c.body == null || c.body.isBlank() ? new LinkedHashMap<>() : JSON.readValue(c.body, new TypeReference<LinkedHashMap<String, Object>>() { });
		} catch (IOException e) {
			return new LinkedHashMap<>();
		}
	}

	/** Date texts in date fields become "/Date(ms)/" (local times taken as UTC); so do medium-style dates ("Mar 1, 2020"). */
	@SuppressWarnings("unchecked")
	static void jsonDates(Map<String, Object> row) {
		row.replaceAll((k, v) -> v instanceof String s && DATE_KEY.matcher(k).matches() && DATE_TEXT.matcher(s.trim()).matches()
				? jsonDate(ODataFilter.parseDate(s.replace("Z", ""))) : v instanceof String s && DATE_KEY.matcher(k).matches() ? styledDate(s) : v);
	}

	private static Object styledDate(String s) {
		java.text.DateFormat f = java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM, Locale.US);
		f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
		try {
			return jsonDate(f.parse(s.trim()).getTime());
		} catch (java.text.ParseException e) {
			return s;
		}
	}

	static String jsonDate(long ms) {
		return "/Date(" + ms + ")/";
	}

	static String str(Object o) {
		return o == null ? "" : String.valueOf(o);
	}

	private static int num(String s, int dflt) {
		try {
			return s == null ? dflt : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	static List<Map<String, Object>> copy(List<Map<String, Object>> rows) {
		try {
			return JSON.readValue(JSON.writeValueAsBytes(rows), new TypeReference<List<Map<String, Object>>>() { });
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	static <V> Map<String, V> ci(Map<String, V> m) {
		Map<String, V> t = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		t.putAll(m);
		return t;
	}

	static Reply json() {
		return new Reply(200, "application/json;charset=utf-8", null, null);
	}

	static Reply json(Object o) {
		try {
			return new Reply(200, "application/json;charset=utf-8", JSON.writeValueAsBytes(o), null);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** {"d": d} */
	static Reply ok(Object d) {
		Map<String, Object> m = new HashMap<>();
		m.put("d", d);
		return json(m);
	}

	/** {"error":{"code":..,"message":{"lang":"en-US","value":..}}} with the given status. */
	static Reply error(int status, String message) {
		Reply r = json(Map.of("error", Map.of("code", String.valueOf(status), "message", Map.of("lang", "en-US", "value", message))));
		return new Reply(status, r.type(), r.body(), null);
	}
}
