// Stands in for the app server (app.example/json2), the EPG and screenshot service, the video cloud's gpc.php and the push REST API (/v3/push).
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * One HTTP server for every outside service the app calls; hosts are told apart by path (and the
 * EPG by its action names). Start it with new AppServer().start(port), end it with stop().
 */
public class AppServer {
	private final AppState state;
	private final List<Pushed> pushed = new ArrayList<Pushed>();
	private HttpServer http;
	private HttpsServer https;
	private ExecutorService pool;
	private long nextMsgId = 1000001;

	/** A push message as it was delivered to a tag ("*" when it went to everyone). */
	public static final class Pushed {
		public final int index;
		public final List<String> tags;
		public final String message;
		public final String title;
		/** the extras object as JSON text, e.g. {"nickName":"..","type":0} */
		public final String extras;
		public final long msgId;

		Pushed(int index, List<String> tags, String message, String title, String extras, long msgId) {
			this.index = index;
			this.tags = tags;
			this.message = message;
			this.title = title;
			this.extras = extras;
			this.msgId = msgId;
		}
	}

	public AppServer() throws IOException {
		this(AppState.load());
	}

	public AppServer(AppState state) {
		this.state = state;
	}

	public AppState getState() {
		return state;
	}

	public synchronized void start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(port), 50);
		pool = Executors.newCachedThreadPool();
		http.setExecutor(pool);
		http.createContext("/", this::serve);
		http.start();
		String keystore = System.getProperty("appserver.keystore");
		if (keystore != null) {
			https = HttpsServer.create(new InetSocketAddress(443), 50);
			https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keystore)));
			https.setExecutor(pool);
			https.createContext("/", this::serve);
			https.start();
		}
	}

	/** The push REST API's HTTPS port serves the key pair that the build makes into this PKCS12 store (store password changeit). */
	private static SSLContext sslContext(String keystore) throws IOException {
		try (FileInputStream in = new FileInputStream(keystore)) {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(in, "changeit".toCharArray());
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, "changeit".toCharArray());
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			return ssl;
		} catch (GeneralSecurityException e) {
			throw new IOException("cannot use the key store " + keystore, e);
		}
	}

	public synchronized void stop() {
		if (http != null) http.stop(0);
		if (https != null) https.stop(0);
		if (pool != null) pool.shutdownNow();
		http = null;
		https = null;
	}

	/** Port from args[0], 80 when none is given; HTTPS on 443 too when -Dappserver.keystore is set. */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		new AppServer().start(port);
		System.out.println("[appserver] listening on port " + port);
	}

	// ---- HTTP ----------------------------------------------------------------------------

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
			if ("/json2".equals(path)) json2(ex);
			else if ("/gpc.php".equals(path)) send(ex, 200, gpc(query));
			else if ("/logoidentify-api/api/v1/screenshots/url".equals(path)) send(ex, 200, screenshots(query.get("channel_code")));
			else if ("/v3/push".equals(path)) push(ex);
			else if ("/v3/delivered".equals(path)) send(ex, 200, delivered(query.get("tag"), query.get("since")));
			else if (path.startsWith("/files/")) file(ex, path.substring("/files/".length()));
			else if ("/share/music".equals(path)) shareMusic(ex, query.get("musicId"));
			else if (path.startsWith("/web/")) webPage(ex, path.substring("/web/".length()));
			else if ("/game/blueberry".equals(path)) blueberry(ex);
			else send(ex, 404, AppState.err(404, "not found: " + path));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, AppState.err(500, "server error: " + e));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, JsonObject body) throws IOException {
		send(ex, status, "application/json;charset=UTF-8", body.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> parseQuery(String raw) {
		Map<String, String> out = new HashMap<String, String>();
		if (raw == null) return out;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (pair.isEmpty()) continue;
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return out;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		return in.readAllBytes();
	}

	/** POST /json2 with form field jsonstr (url-encoded, or multipart with the file in uploaded_file). */
	private void json2(HttpExchange ex) throws IOException {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] body = readAll(ex.getRequestBody());
		String jsonstr = null, fileName = null;
		byte[] file = null;
		if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
			String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
			for (Part part : multipart(body, boundary)) {
				if ("jsonstr".equals(part.name)) jsonstr = new String(part.content, StandardCharsets.UTF_8);
				else if ("uploaded_file".equals(part.name)) {
					file = part.content;
					fileName = part.fileName;
				}
			}
		} else {
			jsonstr = parseQuery(new String(body, StandardCharsets.US_ASCII)).get("jsonstr");
		}
		if (jsonstr == null) {
			send(ex, 200, AppState.err(102, "the form field jsonstr is missing"));
			return;
		}
		JsonObject req;
		try {
			req = JsonParser.parseString(jsonstr).getAsJsonObject();
		} catch (RuntimeException e) {
			send(ex, 200, AppState.err(102, "jsonstr is not valid JSON"));
			return;
		}
		String action = AppState.str(req, "action", null);
		JsonObject param = req.has("param") && req.get("param").isJsonObject() ? req.getAsJsonObject("param") : new JsonObject();
		if ("GetProgramsByChannel".equals(action)) {
			send(ex, 200, programs(param));
			return;
		}
		if ("GetWikiInfo".equals(action)) {
			JsonElement media = state.data.getAsJsonObject("wikis").get(AppState.str(param, "wiki_id", ""));
			send(ex, 200, media == null ? AppState.err(103, "no such wiki") : AppState.obj("media", media));
			return;
		}
		JsonObject user = req.has("user") && req.get("user").isJsonObject() ? req.getAsJsonObject("user") : null;
		String me = AppState.str(user, "username", null);
		send(ex, 200, state.handle(action, AppState.empty(me) ? null : me, param, fileName, file));
	}

	private static final class Part {
		String name, fileName;
		byte[] content;
	}

	private static List<Part> multipart(byte[] body, String boundary) {
		List<Part> parts = new ArrayList<Part>();
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = headerEnd < 0 ? -1 : indexOf(body, delim, headerEnd + 4);
			if (next < 0) break;
			String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
			Part part = new Part();
			part.name = headerValue(headers, "name");
			part.fileName = headerValue(headers, "filename");
			part.content = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
			parts.add(part);
			pos = next;
		}
		return parts;
	}

	private static String headerValue(String headers, String key) {
		int i = headers.indexOf(" " + key + "=\"");
		if (i < 0) i = headers.indexOf(";" + key + "=\"");
		if (i < 0) return null;
		int from = i + key.length() + 3;
		return headers.substring(from, headers.indexOf('"', from));
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++)
				if (hay[i + j] != needle[j]) continue outer;
			return i;
		}
		return -1;
	}

	// ---- EPG, screenshots, video cloud ---------------------------------------------------

	/** Programmes of the channel whose airing overlaps start_time..end_time (one instant when equal). */
	private JsonObject programs(JsonObject p) {
		String channel = AppState.str(p, "channel_code", "");
		Date from = AppState.parseDate(AppState.str(p, "start_time", null)), to = AppState.parseDate(AppState.str(p, "end_time", null));
		if (from == null) return AppState.err(102, "start_time is missing or not a date");
		if (to == null || to.before(from)) to = from;
		SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		JsonArray list = new JsonArray();
		Calendar day = Calendar.getInstance();
		day.setTime(from);
		day.add(Calendar.DAY_OF_MONTH, -1);
		for (int d = 0; d < 3; d++, day.add(Calendar.DAY_OF_MONTH, 1)) {
			for (JsonElement e : state.arr("programs")) {
				JsonObject prog = e.getAsJsonObject();
				if (!channel.equals(AppState.str(prog, "channel_code", null))) continue;
				Date start = at(day, AppState.str(prog, "start", "00:00")), end = at(day, AppState.str(prog, "end", "24:00"));
				if (start.after(to) || !end.after(from)) continue;
				list.add(AppState.obj("wiki_id", prog.get("wiki_id"), "start_time", out.format(start), "end_time", out.format(end)));
			}
		}
		return AppState.obj("programs", list);
	}

	private static Date at(Calendar day, String hhmm) {
		Calendar c = (Calendar) day.clone();
		String[] hm = hhmm.split(":");
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.MINUTE, Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]));
		return c.getTime();
	}

	private JsonObject screenshots(String channel) {
		JsonArray list = new JsonArray();
		for (JsonElement e : state.arr("screenshots")) {
			JsonObject s = e.getAsJsonObject();
			if (channel != null && channel.equals(AppState.str(s, "channel_code", null)))
				list.add(AppState.obj("big", state.url(AppState.str(s, "big", null)), "small", state.url(AppState.str(s, "small", null)), "timestamp", s.get("timestamp")));
		}
		if (list.size() == 0) return AppState.obj("error_code", "1004", "error_msg", "no screenshots for this channel");
		return AppState.obj("error_code", "1000", "error_msg", "", "screenshots", list);
	}

	/**
	 * Play info for the video whose vu is given: its URL goes base64-encoded in video_1.main_url.
	 * The query is signed: sign is the md5 of the other parameters' names and values in name order
	 * followed by the secret key of the account uu.
	 */
	private JsonObject gpc(Map<String, String> query) {
		String key = null, vu = query.get("vu");
		for (JsonElement e : state.arr("cloudUsers"))
			if (AppState.str(e.getAsJsonObject(), "user_unique", "").equals(query.get("uu"))) key = AppState.str(e.getAsJsonObject(), "secret_key", null);
		if (key == null) return AppState.obj("code", 10001, "message", "unknown user " + query.get("uu"));
		StringBuilder source = new StringBuilder();
		for (String name : new java.util.TreeSet<String>(query.keySet()))
			if (!"sign".equals(name)) source.append(name).append(query.get(name));
		if (!md5(source.append(key).toString()).equals(query.get("sign"))) return AppState.obj("code", 10002, "message", "sign error");
		for (JsonElement e : state.arr("cloudVideos")) {
			JsonObject v = e.getAsJsonObject();
			if (vu == null || !vu.equals(AppState.str(v, "vu", null))) continue;
			String url = state.url(AppState.str(v, "file", null));
			JsonObject video1 = AppState.obj("main_url", Base64.getEncoder().encodeToString(url.getBytes(StandardCharsets.UTF_8)), "definition", v.get("definition"));
			JsonObject list = AppState.obj("video_1", video1, "user_id", v.get("user_id"), "video_id", v.get("video_id"), "video_name", v.get("video_name"));
			return AppState.obj("code", 0, "message", "", "data", AppState.obj("video_list", list));
		}
		return AppState.obj("code", 10071, "message", "no video with vu " + vu);
	}

	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- push ----------------------------------------------------------------------------

	/** POST /v3/push: takes {platform, audience, message|notification, options} and keeps the message per tag. */
	private void push(HttpExchange ex) throws IOException {
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		// Only the "Basic " prefix is checked and any credentials after it pass, whereas the real
		// push service rejects an unknown key or secret with an authentication error.
		if (auth == null || !auth.startsWith("Basic ")) {
			send(ex, 401, AppState.obj("error", AppState.obj("code", 1004, "message", "Authen failed")));
			return;
		}
		JsonObject req;
		try {
			req = JsonParser.parseString(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (RuntimeException e) {
			send(ex, 400, AppState.obj("error", AppState.obj("code", 1003, "message", "the body is not a JSON object")));
			return;
		}
		JsonElement audience = req.get("audience");
		if (!req.has("platform") || audience == null || !(req.has("message") || req.has("notification"))) {
			send(ex, 400, AppState.obj("error", AppState.obj("code", 1003, "message", "platform, audience and message or notification are required")));
			return;
		}
		List<String> tags = new ArrayList<String>();
		if (audience.isJsonPrimitive() && "all".equals(audience.getAsString())) tags.add("*");
		else if (audience.isJsonObject())
			for (String key : new String[] { "tag", "tag_and" })
				if (audience.getAsJsonObject().has(key))
					for (JsonElement t : audience.getAsJsonObject().getAsJsonArray(key)) tags.add(t.getAsString());
		JsonObject options = req.has("options") ? req.getAsJsonObject("options") : new JsonObject();
		int sendno = AppState.num(options, "sendno");
		long msgId;
		synchronized (pushed) {
			msgId = nextMsgId++;
			// A push that has only a notification is still answered with a msg_id but is never
			// stored, so /v3/delivered never returns it; the real service delivers notifications
			// to devices.
			if (req.has("message")) {
				JsonObject m = req.getAsJsonObject("message");
				String extras = m.has("extras") ? m.get("extras").toString() : "{}";
				pushed.add(new Pushed(pushed.size(), tags, AppState.str(m, "msg_content", ""), AppState.str(m, "title", null), extras, msgId));
			}
		}
		// The rate-limit headers are fixed: Remaining reads 599 on every call, where the real
		// service counts down within its window.
		ex.getResponseHeaders().set("X-Rate-Limit-Limit", "600");
		ex.getResponseHeaders().set("X-Rate-Limit-Remaining", "599");
		ex.getResponseHeaders().set("X-Rate-Limit-Reset", "60");
		send(ex, 200, AppState.obj("sendno", String.valueOf(sendno), "msg_id", String.valueOf(msgId)));
	}

	/**
	 * GET /v3/delivered?tag=..&since=..: the messages a device that joined tag receives (those to the tag
	 * or to everyone) from index since on, and next, the index the next message will take; without
	 * since only next (a device that joins now gets what is pushed from then on).
	 */
	private JsonObject delivered(String tag, String since) {
		JsonArray list = new JsonArray();
		synchronized (pushed) {
			int from = since == null ? pushed.size() : Integer.parseInt(since);
			for (Pushed m : pushed)
				if (m.index >= from && (m.tags.contains("*") || m.tags.contains(tag)))
					list.add(AppState.obj("index", m.index, "msg_content", m.message, "title", m.title, "extras", m.extras, "msg_id", String.valueOf(m.msgId)));
			return AppState.obj("next", pushed.size(), "messages", list);
		}
	}

	// ---- files ---------------------------------------------------------------------------

	/** Uploaded files as they came; other .png names get a generated picture, .wav names a short tone. */
	private void file(HttpExchange ex, String name) throws IOException {
		byte[] body = state.files.get(name);
		String lower = name.toLowerCase();
		String type = lower.endsWith(".png") ? "image/png" : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg"
				: lower.endsWith(".mp3") ? "audio/mpeg" : lower.endsWith(".wav") ? "audio/wav" : lower.endsWith(".amr") ? "audio/amr" : "application/octet-stream";
		if (body == null && type.equals("image/png")) body = picture(name);
		else if (body == null && type.equals("audio/wav")) body = tone(name);
		if (body == null) send(ex, 404, AppState.err(404, "no file " + name));
		else send(ex, 200, type, body);
	}

	/** A 160x120 PNG in a colour taken from the name, with a light disc in the middle. */
	private static byte[] picture(String name) throws IOException {
		int w = 160, h = 120, rgb = hsb((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) {
				boolean disc = (x - 80) * (x - 80) + (y - 60) * (y - 60) < 900;
				raw.write(disc ? 255 : (rgb >> 16) & 0xff);
				raw.write(disc ? 255 : (rgb >> 8) & 0xff);
				raw.write(disc ? 255 : rgb & 0xff);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			raw.writeTo(d);
		}
		chunk(png, "IDAT", z.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	/** HSB (saturation 0.5, brightness 0.9) to packed RGB. */
	private static int hsb(float hue, float sat, float bri) {
		float h = (hue - (float) Math.floor(hue)) * 6f, f = h - (float) Math.floor(h);
		float p = bri * (1 - sat), q = bri * (1 - sat * f), t = bri * (1 - sat * (1 - f));
		float[][] rgb = { { bri, t, p }, { q, bri, p }, { p, bri, t }, { p, q, bri }, { t, p, bri }, { bri, p, q } };
		float[] c = rgb[(int) h % 6];
		return ((int) (c[0] * 255) << 16) | ((int) (c[1] * 255) << 8) | (int) (c[2] * 255);
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(t);
		out.write(data);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	/** Two seconds of a sine tone (pitch from the name) as 8 kHz 16-bit mono WAV. */
	private static byte[] tone(String name) {
		int rate = 8000, samples = rate * 2;
		double hz = 220 + (name.hashCode() & 0xff) * 2;
		ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
		b.putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
		b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
		for (int i = 0; i < samples; i++) b.putShort((short) (Math.sin(2 * Math.PI * hz * i / rate) * 8000));
		return b.array();
	}

	/** The page a shared music link opens: its name and a player for its file. */
	private void shareMusic(HttpExchange ex, String musicId) throws IOException {
		JsonObject list = state.handle("userMusic_list", null, new JsonObject(), null, null);
		for (JsonElement e : list.getAsJsonArray("datas")) {
			JsonObject m = e.getAsJsonObject();
			if (!AppState.str(m, "id", "").equals(musicId)) continue;
			String html = "<html><head><meta charset=\"utf-8\"><title>" + escape(AppState.str(m, "name", "")) + "</title></head><body><h3>"
					+ escape(AppState.str(m, "name", "")) + "</h3><p>" + escape(AppState.str(m, "nickName", "")) + "</p><audio controls src=\""
					+ escape(AppState.str(m, "url", "")) + "\"></audio></body></html>";
			send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(ex, 404, "text/html;charset=UTF-8", "<html><body>This music is no longer shared.</body></html>".getBytes(StandardCharsets.UTF_8));
	}

	/** An editor's page from the data file's "pages" (what web tribe entries and banners open). */
	private void webPage(HttpExchange ex, String name) throws IOException {
		JsonObject pages = state.data.getAsJsonObject("pages");
		JsonObject page = pages != null && pages.has(name) ? pages.getAsJsonObject(name) : null;
		if (page == null) {
			send(ex, 404, "text/html;charset=UTF-8", "<html><body>Page not found.</body></html>".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String html = "<html><head><meta charset=\"utf-8\"><title>" + escape(AppState.str(page, "title", "")) + "</title></head><body><h3>"
				+ escape(AppState.str(page, "title", "")) + "</h3><p>" + escape(AppState.str(page, "body", "")) + "</p></body></html>";
		send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The blueberry running game: tapping Run counts steps for ten seconds. On opening and after
	 * each round the page hands the app its share data through the JavaScript bridge "Share"; the
	 * game's own name as the title means "no score yet", any other title carries a score.
	 */
	private void blueberry(HttpExchange ex) throws IOException {
		String html = "<html><head><meta charset=\"utf-8\"><title>奔跑吧 蓝莓</title></head><body><h3>奔跑吧 蓝莓</h3>"
				+ "<p>Tap Run as fast as you can for ten seconds.</p><p id=\"s\">Steps: 0</p><button id=\"run\" onclick=\"run()\">Run</button><script>"
				+ "var steps=0,end=0,img='" + state.base + "/files/blueberry.png',link='http://share.example/game/blueberry';"
				+ "function share(title,text,score){if(window.Share)Share.GetShareAppMessage(img,link,text,title,String(score));}"
				+ "function run(){var now=Date.now();if(now>end){if(end>0)return;end=now+10000;setTimeout(over,10000);}"
				+ "steps++;document.getElementById('s').innerHTML='Steps: '+steps;}"
				+ "function over(){document.getElementById('run').disabled=true;"
				+ "share('I ran '+steps+' steps in Run, Blueberry','Can you run faster?',steps);}"
				+ "share('奔跑吧 蓝莓','Run, Blueberry: how far can you run in ten seconds?',0);</script></body></html>";
		send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
