/*
 * Replacement for the app's API server, which can't be had: a small working server on the JDK's
 * HttpServer. It answers the app's "index.php?c=...&a=..." requests by computing each answer from
 * the request and the data file (data.json beside this file), as {"status":"200","data":...}, or
 * status "201" when there is nothing to give. Match dates in the data are days relative to today.
 * Addresses in the data that start with "/" are made absolute on this server, which serves them
 * from files/ beside the data file.
 *
 * Start: ApiServer <data file> <port>
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.Executors;

public class ApiServer {

	private static final int PAGE_SIZE = 10;
	private static final String WEEK = "一二三四五六日";

	private final JsonObject data;
	private final File folder;
	private final HttpServer server;

	public ApiServer(File dataFile, int port) throws IOException {
		data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
		folder = new File(dataFile.getParentFile(), "files");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/index.php", this::answer);
		server.createContext("/files/", this::serveFile);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		ApiServer s = new ApiServer(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("API server on http://127.0.0.1:" + s.getPort() + "/index.php?");
	}

	private void serveFile(HttpExchange ex) throws IOException {
		File f = new File(folder, new File(ex.getRequestURI().getPath()).getName());
		if (!f.isFile()) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		send(ex, Files.readAllBytes(f.toPath()));
	}

	private void answer(HttpExchange ex) throws IOException {
		Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
		q.putAll(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		JsonObject body;
		synchronized (this) {
			body = withData(compute(q.get("c") + "/" + q.get("a"), q));
		}
		body.addProperty("status", body.has("data") ? "200" : "201");
		String host = "http://" + ex.getRequestHeaders().getFirst("Host");
		send(ex, body.toString().replace("\"/files/", "\"" + host + "/files/").getBytes(StandardCharsets.UTF_8));
	}

	/** The answer: an object with its "data" and any keys beside it; none for "201". */
	private static JsonObject withData(JsonElement answer) {
		if (answer != null && answer.isJsonObject() && answer.getAsJsonObject().has("data")) {
			return answer.getAsJsonObject();
		}
		JsonObject body = new JsonObject();
		if (answer != null) {
			body.add("data", answer);
		}
		return body;
	}

	/** The answer's data (or an object holding "data" and keys beside it), or null for "201". */
	public JsonElement compute(String call, Map<String, String> q) {
		switch (call) {
		case "fixtures/tvList":
			return nonEmpty(list(data.getAsJsonArray("tv")));
		case "qmtv/forTvAd":
			return data.getAsJsonObject("ads").get(q.get("type"));
		case "main/androidTVCheckVersion":
			return checkVersion(q.get("version_name"));
		case "qmtv/league":
			return leagues("1".equals(q.get("type")));
		case "qmtv/matchMenu":
			return matchMenu(q.get("league"));
		case "qmtv/matchList":
			return page(matchesOf(q.get("league"), q.get("date_num")), q);
		case "fixtures/scoresBoard":
			return board(q.get("league"), "scores");
		case "fixtures/playerBoard":
			return board(q.get("league"), "players");
		case "guess/itemList":
			return guessOf(q.get("mid"));
		case "qmtv/matchLiveForTv":
			return liveOf(q.get("mid"));
		case "fixtures/videoLive":
			return nonEmpty(videosWith("match", q.get("mid")));
		case "qmtv/videoTv":
			return page(sorted(videosWith("3".equals(q.get("type")) ? "topic" : "player", q.get("mid")), q.get("order")), q);
		case "qmtv/videoView":
			return addView(q.get("id"));
		case "qmtv/forTvPlayerShike":
			return page(list(data.getAsJsonArray("players")), q);
		case "qmtv/tvAppRecommend":
			return page(list(data.getAsJsonArray("apps")), q);
		default:
			return null;
		}
	}

	private JsonElement checkVersion(String versionName) {
		JsonObject current = data.getAsJsonObject("version");
		if (versionName == null || compareVersions(versionName, current.get("version").getAsString()) >= 0) {
			return null;
		}
		JsonObject answer = current.deepCopy();
		answer.addProperty("new_version", "2");
		return answer;
	}

	/** Compares dotted versions part by part as numbers: "1.9" is older than "1.10". */
	static int compareVersions(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int x = i < pa.length ? Integer.parseInt(pa[i]) : 0;
			int y = i < pb.length ? Integer.parseInt(pb[i]) : 0;
			if (x != y) {
				return Integer.compare(x, y);
			}
		}
		return 0;
	}

	/** The leagues to pick from; type 1 (no league handed in) leaves out the combined groups. */
	private JsonElement leagues(boolean realOnly) {
		JsonArray out = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("leagues")) {
			if (!(realOnly && data.getAsJsonObject("groups").has(e.getAsJsonObject().get("league").getAsString()))) {
				out.add(e);
			}
		}
		return out;
	}

	/** One tab per match date; the selected tab is today's, or the first later one, or the last. */
	private JsonElement matchMenu(String league) {
		TreeSet<LocalDate> dates = new TreeSet<LocalDate>();
		for (JsonObject m : matchesOf(league, null)) {
			dates.add(LocalDate.parse(m.get("date").getAsString()));
		}
		if (dates.isEmpty()) {
			return null;
		}
		JsonArray tabs = new JsonArray();
		int select = -1;
		for (LocalDate d : dates) {
			if (select < 0 && !d.isBefore(LocalDate.now())) {
				select = tabs.size();
			}
			JsonObject tab = new JsonObject();
			tab.addProperty("date_num", d.format(DateTimeFormatter.BASIC_ISO_DATE));
			tab.addProperty("show", d.format(DateTimeFormatter.ofPattern("MM-dd")) + " 周" + week(d));
			tabs.add(tab);
		}
		JsonObject menu = new JsonObject();
		menu.add("data", tabs);
		menu.addProperty("select_tab", select < 0 ? tabs.size() - 1 : select);
		return menu;
	}

	/** The matches of a league, or of every league of a group, on one date if given. */
	private List<JsonObject> matchesOf(String league, String dateNum) {
		List<String> leagues = new ArrayList<String>();
		leagues.add(league);
		if (data.getAsJsonObject("groups").has(league)) {
			for (JsonElement member : data.getAsJsonObject("groups").getAsJsonArray(league)) {
				leagues.add(member.getAsString());
			}
		}
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject m : list(data.getAsJsonArray("matches"))) {
			LocalDate d = dateOf(m);
			if (leagues.contains(m.get("league").getAsString())
					&& (dateNum == null || d.format(DateTimeFormatter.BASIC_ISO_DATE).equals(dateNum))) {
				out.add(asListed(m, d));
			}
		}
		out.sort(Comparator.comparing((JsonObject m) -> m.get("time").getAsString()));
		return out;
	}

	/** A match as the list shows it: the date fields derived from its day, and its live sources. */
	private JsonObject asListed(JsonObject m, LocalDate d) {
		JsonObject o = m.deepCopy();
		o.remove("day");
		o.remove("guess");
		o.addProperty("date", d.toString());
		o.addProperty("date_d", d.format(DateTimeFormatter.ofPattern("MM-dd")));
		o.addProperty("week_num", String.valueOf(week(d)));
		o.addProperty("today", d.equals(LocalDate.now()) ? "1" : "0");
		o.addProperty("season", String.valueOf(d.getYear()));
		o.addProperty("league_ori", m.get("league").getAsString());
		o.addProperty("has_guess", m.has("guess") ? "1" : "0");
		o.addProperty("has_live", o.getAsJsonArray("liveArr").size() > 0 ? "1" : "0");
		return o;
	}

	/** The match's guess items, with the match itself beside them. */
	private JsonElement guessOf(String mid) {
		JsonObject m = match(mid);
		if (m == null || !m.has("guess")) {
			return null;
		}
		JsonObject answer = new JsonObject();
		answer.add("data", m.get("guess"));
		answer.add("match", asListed(m, dateOf(m)));
		return answer;
	}

	private JsonElement liveOf(String mid) {
		JsonObject m = match(mid);
		return m == null ? null : m.get("liveArr");
	}

	private JsonElement board(String league, String kind) {
		JsonObject boards = data.getAsJsonObject("boards").getAsJsonObject(league);
		return boards == null ? null : boards.get(kind);
	}

	private JsonObject match(String mid) {
		for (JsonObject m : list(data.getAsJsonArray("matches"))) {
			if (m.get("id").getAsString().equals(mid)) {
				return m;
			}
		}
		return null;
	}

	private List<JsonObject> videosWith(String key, String id) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject v : list(data.getAsJsonArray("videos"))) {
			if (v.has(key) && v.get(key).getAsString().equals(id)) {
				out.add(v);
			}
		}
		return out;
	}

	/** Order 2: most viewed first; otherwise newest (highest id) first. */
	private static List<JsonObject> sorted(List<JsonObject> videos, String order) {
		Comparator<JsonObject> newest = Comparator.comparing((JsonObject v) -> v.get("id").getAsInt()).reversed();
		videos.sort("2".equals(order)
				? Comparator.comparing((JsonObject v) -> v.get("views").getAsInt()).reversed().thenComparing(newest)
				: newest);
		return videos;
	}

	private JsonElement addView(String id) {
		for (JsonObject v : list(data.getAsJsonArray("videos"))) {
			if (v.get("id").getAsString().equals(id)) {
				v.addProperty("views", v.get("views").getAsInt() + 1);
				return v;
			}
		}
		return null;
	}

	private static JsonElement page(List<JsonObject> items, Map<String, String> q) {
		int page = q.containsKey("page") ? Integer.parseInt(q.get("page")) : 1;
		int from = (page - 1) * PAGE_SIZE;
		return from < 0 || from >= items.size() ? null : nonEmpty(items.subList(from, Math.min(items.size(), from + PAGE_SIZE)));
	}

	private static JsonElement nonEmpty(List<JsonObject> items) {
		return items.isEmpty() ? null : new Gson().toJsonTree(items);
	}

	private static List<JsonObject> list(JsonArray array) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : array) {
			out.add(e.getAsJsonObject());
		}
		return out;
	}

	private static LocalDate dateOf(JsonObject m) {
		return LocalDate.now().plusDays(m.get("day").getAsInt());
	}

	private static char week(LocalDate d) {
		return WEEK.charAt(d.getDayOfWeek().getValue() - 1);
	}

	private static Map<String, String> parse(String query) throws UnsupportedEncodingException {
		Map<String, String> out = new HashMap<String, String>();
		if (query == null) {
			return out;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				out.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return out;
	}

	private static void send(HttpExchange ex, byte[] bytes) throws IOException {
		// no kept-alive connections: a later server on the same port must not get an earlier one's
		ex.getResponseHeaders().set("Connection", "close");
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}
}
