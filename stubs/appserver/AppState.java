// Stands in for the app server's own data and logic (the json2 actions): users, posts, music, votes, points, tasks, messages.
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** One server's state: the editor's content from the data file plus everything the actions write. */
public class AppState {
	public static final String DATA_PROPERTY = "appserver.data";
	static final String DEFAULT_DATA = "stubs/appserver/data.json";

	/** The actions that need a logged-in user. */
	static final Set<String> USER_ACTIONS = new HashSet<String>(java.util.Arrays.asList("user_update", "user_avatar_update", "user_get_password",
			"feedback_add", "messageLog_list", "userFriend_add", "userFriend_del", "blogPraise_add", "blogComment_add", "blogComment_del", "blog_share",
			"userVote_add", "userMusic_add", "musicPraise_add", "userMusic_del", "pointPrize_add", "userTask_add", "blueBerries_add"));

	final JsonObject data;
	/** Files served under /files/: uploads (music, avatars). */
	final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	final String base;

	private final Map<String, JsonObject> users = new LinkedHashMap<String, JsonObject>();
	private final Set<String> follows = new HashSet<String>();
	private final List<JsonObject> blogs = new ArrayList<JsonObject>();
	private final Map<String, LinkedHashMap<String, String>> blogPraises = new HashMap<String, LinkedHashMap<String, String>>();
	private final List<JsonObject> comments = new ArrayList<JsonObject>();
	private final List<JsonObject> music = new ArrayList<JsonObject>();
	private final Map<String, Set<String>> musicPraises = new HashMap<String, Set<String>>();
	private final Map<String, Map<String, String>> userVotes = new HashMap<String, Map<String, String>>();
	private final Map<String, List<JsonObject>> messages = new HashMap<String, List<JsonObject>>();
	/** user -> day + task key -> times done that day */
	private final Map<String, Integer> taskDone = new HashMap<String, Integer>();
	private final Map<String, Integer> blueBerries = new HashMap<String, Integer>();
	private final Map<String, String> checkCodes = new HashMap<String, String>();
	private final List<JsonObject> feedback = new ArrayList<JsonObject>();
	private final List<JsonObject> exchanges = new ArrayList<JsonObject>();
	private final SecureRandom random = new SecureRandom();
	private int nextId = 1000;

	AppState(JsonObject data) {
		this.data = data;
		this.base = str(data, "base", "http://app.example");
		for (JsonElement e : arr("users")) {
			JsonObject u = e.getAsJsonObject().deepCopy();
			users.put(str(u, "username", null), u);
		}
		for (JsonElement e : arr("follows")) {
			JsonArray pair = e.getAsJsonArray();
			follows.add(pair.get(0).getAsString() + "\n" + pair.get(1).getAsString());
		}
		for (JsonElement e : arr("blogs")) blogs.add(e.getAsJsonObject().deepCopy());
		Map<String, Integer> floors = new HashMap<String, Integer>();
		for (JsonElement e : arr("comments")) {
			JsonObject c = e.getAsJsonObject().deepCopy();
			c.addProperty("id", String.valueOf(nextId++));
			c.addProperty("floor", floors.merge(str(c, "blogId", ""), 1, Integer::sum));
			comments.add(c);
		}
		for (JsonElement e : arr("music")) music.add(e.getAsJsonObject().deepCopy());
	}

	/** Reads the data file named by the system property appserver.data, else stubs/appserver/data.json. */
	public static AppState load() throws IOException {
		String path = System.getProperty(DATA_PROPERTY, DEFAULT_DATA);
		String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
		return new AppState(JsonParser.parseString(text).getAsJsonObject());
	}

	// ---- helpers -------------------------------------------------------------------------

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static Date parseDate(String s) {
		if (s == null) return null;
		for (String f : new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" }) {
			try {
				return new SimpleDateFormat(f).parse(s);
			} catch (ParseException e) {
				// next format
			}
		}
		return null;
	}

	JsonArray arr(String key) {
		JsonElement e = data.get(key);
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	static String str(JsonObject o, String key, String dflt) {
		if (o == null) return dflt;
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? dflt : e.getAsString();
	}

	static int num(JsonObject o, String key) {
		try {
			return Integer.parseInt(str(o, key, "0").trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	/** Builds an object from key/value pairs; null values are left out as Gson does. */
	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			if (v == null) continue;
			String k = (String) kv[i];
			if (v instanceof JsonElement) o.add(k, (JsonElement) v);
			else if (v instanceof Number) o.addProperty(k, (Number) v);
			else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
			else o.addProperty(k, v.toString());
		}
		return o;
	}

	static JsonObject ok(Object... kv) {
		JsonObject o = obj("error", obj("code", 0, "info", ""), "datetime", now());
		JsonObject more = obj(kv);
		for (Map.Entry<String, JsonElement> e : more.entrySet()) o.add(e.getKey(), e.getValue());
		return o;
	}

	static JsonObject err(int code, String info) {
		return obj("error", obj("code", code, "info", info), "datetime", now());
	}

	static JsonArray list(List<JsonObject> items) {
		JsonArray a = new JsonArray();
		for (JsonObject o : items) a.add(o);
		return a;
	}

	/** One page of items (page from 1; no pagesize means everything) with the list reply fields. */
	static JsonObject page(List<JsonObject> items, JsonObject p) {
		long page = longOr(str(p, "page", null), 1), size = longOr(str(p, "pagesize", null), Integer.MAX_VALUE);
		if (page < 1) page = 1;
		if (size < 1) size = Integer.MAX_VALUE;
		long from = Math.min(items.size(), (page - 1) * size), to = Math.min(items.size(), from + size);
		List<JsonObject> part = items.subList((int) from, (int) to);
		return ok("total", items.size(), "num", part.size(), "page", String.valueOf(page),
				"pagesize", str(p, "pagesize", String.valueOf(items.size())), "datas", list(part));
	}

	static long longOr(String s, long dflt) {
		try {
			return s == null ? dflt : Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	JsonObject find(String key, String id) {
		for (JsonElement e : arr(key))
			if (id != null && id.equals(str(e.getAsJsonObject(), "id", null))) return e.getAsJsonObject();
		return null;
	}

	static JsonObject byId(List<JsonObject> items, String id) {
		for (JsonObject o : items)
			if (id != null && id.equals(str(o, "id", null))) return o;
		return null;
	}

	String url(String file) {
		return file == null ? null : file.startsWith("http") ? file : base + "/files/" + file;
	}

	// ---- entry point ---------------------------------------------------------------------

	/**
	 * Answers one json2 action. me is user.username of the envelope (null when not logged in);
	 * uploadName/upload is the multipart file, if any.
	 */
	public synchronized JsonObject handle(String action, String me, JsonObject p, String uploadName, byte[] upload) {
		if (p == null) p = new JsonObject();
		JsonObject self = me == null ? null : users.get(me);
		if (action == null) return err(102, "no action given");
		switch (action) {
		case "recommend_startPage":
			return ok("data", data.get("startPage"));
		case "banner":
			return ok("data", data.get("banner"));
		case "videoMenu_list":
			return ok("datas", arr("videoMenus"));
		case "homeVideo_recommend":
			return ok("datas", arr("homeRecommends"));
		case "homeVideo_list": {
			JsonArray out = new JsonArray();
			for (JsonElement e : arr("homeCategories")) {
				JsonObject c = e.getAsJsonObject();
				out.add(obj("id", c.get("id"), "title", c.get("title"), "videos", list(videos(c.getAsJsonArray("videos"), Integer.MAX_VALUE))));
			}
			return ok("datas", out);
		}
		case "video_list": {
			if ("all".equals(str(p, "packageId", null))) return page(videos(idsOf(arr("videos")), Integer.MAX_VALUE), p);
			JsonObject pkg = find("packages", str(p, "packageId", null));
			if (pkg == null) return err(103, "video package not found");
			return page(videos(pkg.getAsJsonArray("videos"), Integer.MAX_VALUE), p);
		}
		case "video_recommend_list": {
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonElement e : arr("videos"))
				if (e.getAsJsonObject().has("recommend") && e.getAsJsonObject().get("recommend").getAsBoolean()) out.add(video(e.getAsJsonObject()));
			return page(out, p);
		}
		case "videoPackage_list": {
			String type = str(p, "type", "");
			int number = (int) longOr(str(p, "number", null), 0);
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonElement e : arr("packages")) {
				JsonObject pkg = e.getAsJsonObject();
				if (empty(type) || "0".equals(type) || type.equals(str(pkg, "type", null))) out.add(videoPackage(pkg, number));
			}
			return page(out, p);
		}
		case "videoPackage_info": {
			JsonObject pkg = find("packages", str(p, "id", null));
			return pkg == null ? err(103, "video package not found") : ok("data", videoPackage(pkg, Integer.MAX_VALUE));
		}
		case "user_viplist": {
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject u : users.values())
				if (u.has("vip") && u.get("vip").getAsBoolean()) out.add(userView(u, me));
			return page(out, p);
		}
		case "user_reg":
			return register(p);
		case "user_login":
			return login(p);
		case "user_info": {
			String name = str(p, "userName", str(p, "username", me));
			JsonObject u = name == null ? null : users.get(name);
			return u == null ? err(104, "user does not exist") : ok("data", userView(u, me));
		}
		case "sms_send":
			return smsSend(p);
		case "user_set_password":
			return setPassword(p);
		case "blog_feed":
		case "blog_list": {
			String who = "blog_list".equals(action) ? str(p, "username", "all") : "all";
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject b : newestFirst(blogs, "createdtime"))
				if ("all".equals(who) || who.equals(str(b, "username", null))) out.add(blogView(b, me));
			return page(out, p);
		}
		case "blog_info": {
			JsonObject b = byId(blogs, str(p, "id", null));
			return b == null ? err(103, "blog not found") : ok("data", blogView(b, me));
		}
		case "blogPraise_list": {
			LinkedHashMap<String, String> praised = blogPraises.get(str(p, "blogId", ""));
			List<JsonObject> out = new ArrayList<JsonObject>();
			if (praised != null)
				for (String name : praised.keySet()) {
					JsonObject u = users.get(name);
					out.add(0, obj("id", str(p, "blogId", null), "username", name, "userNickName", str(u, "nickName", name), "userAvatar", url(str(u, "avatar", null)),
							"nickName", str(u, "nickName", name), "avatar", url(str(u, "avatar", null)), "friend", follows(me, name)));
				}
			return page(out, p);
		}
		case "blogComment_list": {
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject c : comments)
				if (str(c, "blogId", "").equals(str(p, "blogId", null))) out.add(0, commentView(c, me));
			return page(out, p);
		}
		case "recommend_list": {
			String q = str(p, "content", "");
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonElement e : arr("recommends")) {
				JsonObject r = e.getAsJsonObject();
				if (empty(q) || (str(r, "title", "") + str(r, "content", "")).contains(q)) out.add(r);
			}
			return page(out, p);
		}
		case "userFriend_list":
		case "userFans_list": {
			String who = str(p, "username", me);
			if (who == null) return err(101, "please log in first");
			boolean fans = "userFans_list".equals(action);
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject u : users.values()) {
				String name = str(u, "username", null);
				if (fans ? follows(name, who) : follows(who, name))
					out.add(fans ? obj("username", name, "nickName", u.get("nickName"), "userAvatar", url(str(u, "avatar", null)), "friend", follows(me, name))
							: obj("friendUsername", name, "friendNickname", u.get("nickName"), "friendAvatar", url(str(u, "avatar", null)), "friend", follows(me, name)));
			}
			return page(out, p);
		}
		case "application_list": {
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject t : jsonList(arr("tribe"))) {
				JsonObject o = t.deepCopy();
				o.addProperty("image", url(str(t, "image", null)));
				out.add(o);
			}
			return page(out, p);
		}
		case "vote_list": {
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonElement e : arr("votes")) out.add(voteView(e.getAsJsonObject(), me));
			return page(out, p);
		}
		case "userMusic_list":
		case "userMusic_mylist": {
			String who = "userMusic_mylist".equals(action) ? str(p, "username", me) : null;
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject m : sortMusic(str(p, "sort", "1")))
				if (who == null || who.equals(str(m, "username", null))) out.add(musicView(m, me));
			return page(out, p);
		}
		case "userMusic_audition": {
			JsonObject m = byId(music, str(p, "musicId", null));
			if (m == null) return err(103, "music not found");
			m.addProperty("downNum", num(m, "downNum") + 1);
			return ok();
		}
		case "pointPrize_list":
			return page(jsonList(arr("prizes")), p);
		case "task_list": {
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonElement e : arr("tasks")) {
				JsonObject t = e.getAsJsonObject().deepCopy();
				t.addProperty("finish", String.valueOf(me == null ? 0 : timesDone(me, str(t, "key", ""))));
				out.add(t);
			}
			JsonObject r = page(out, p);
			if (self != null) r.addProperty("point", String.valueOf(num(self, "point")));
			return r;
		}
		default:
			break;
		}
		// everything below acts for the logged-in user
		if (!USER_ACTIONS.contains(action)) return err(100, "unknown action " + action);
		if (self == null) return err(101, "please log in first");
		switch (action) {
		case "user_update":
			return update(self, p);
		case "user_avatar_update": {
			if (upload == null) return err(102, "no picture uploaded");
			String name = "avatar_" + me + ext(uploadName, ".jpg");
			files.put(name, upload);
			self.addProperty("avatar", name);
			return ok();
		}
		case "user_get_password": {
			if (!str(self, "password", "").equals(str(p, "password", null))) return err(105, "the old password is wrong");
			if (empty(str(p, "newPassword", null))) return err(102, "the new password is empty");
			self.addProperty("password", str(p, "newPassword", null));
			return ok();
		}
		case "feedback_add": {
			if (empty(str(p, "content", null))) return err(102, "the feedback is empty");
			feedback.add(obj("username", me, "title", p.get("title"), "content", p.get("content"), "createdTime", now()));
			return ok();
		}
		case "messageLog_list": {
			List<JsonObject> out = new ArrayList<JsonObject>(messages.getOrDefault(me, new ArrayList<JsonObject>()));
			for (JsonElement e : arr("notices")) out.add(message("systemNotice", str(e.getAsJsonObject(), "title", ""), str(e.getAsJsonObject(), "content", ""), null, null, str(e.getAsJsonObject(), "createdTime", now())));
			return page(newestFirst(out, "createdTime"), p);
		}
		case "userFriend_add":
		case "userFriend_del": {
			String other = str(p, "friendUsername", null);
			JsonObject u = other == null ? null : users.get(other);
			if (u == null) return err(104, "user does not exist");
			if (other.equals(me)) return err(109, "you cannot follow yourself");
			if ("userFriend_add".equals(action)) {
				if (follows.add(me + "\n" + other))
					log(other, message("friendAdd", str(self, "nickName", me), str(self, "nickName", me) + " now follows you", null, url(str(self, "avatar", null)), now()));
			} else {
				follows.remove(me + "\n" + other);
			}
			return ok();
		}
		case "blogPraise_add": {
			String id = str(p, "blogId", null);
			if (byId(blogs, id) == null) return err(103, "blog not found");
			LinkedHashMap<String, String> praised = blogPraises.computeIfAbsent(id, k -> new LinkedHashMap<String, String>());
			if (praised.containsKey(me)) return err(3, "you have already praised this");
			praised.put(me, now());
			return ok();
		}
		case "blogComment_add": {
			String id = str(p, "blogId", null);
			if (byId(blogs, id) == null) return err(103, "blog not found");
			if (empty(str(p, "content", null))) return err(102, "the comment is empty");
			int floor = 0;
			for (JsonObject c : comments)
				if (id.equals(str(c, "blogId", null))) floor = Math.max(floor, num(c, "floor"));
			comments.add(obj("id", String.valueOf(nextId++), "blogId", id, "username", me, "content", p.get("content"), "createdTime", now(), "floor", floor + 1));
			return ok();
		}
		case "blogComment_del": {
			JsonObject c = byId(comments, str(p, "commentId", null));
			if (c == null) return err(103, "comment not found");
			if (!me.equals(str(c, "username", null))) return err(109, "you can only delete your own comments");
			comments.remove(c);
			return ok();
		}
		case "blog_share": {
			JsonObject b = byId(blogs, str(p, "id", null));
			if (b == null) return err(103, "blog not found");
			b.addProperty("shareNum", num(b, "shareNum") + 1);
			creditTask(self, "share");
			return ok();
		}
		case "userVote_add":
			return vote(me, p);
		case "userMusic_add": {
			if (upload == null) return err(102, "no music file uploaded");
			String id = String.valueOf(nextId++);
			String file = "music_" + id + ext(uploadName, ".mp3");
			files.put(file, upload);
			music.add(obj("id", id, "name", empty(str(p, "musicName", null)) ? file : str(p, "musicName", null), "file", file, "username", me,
					"createdtime", now(), "downNum", 0, "shareNum", 0));
			return ok();
		}
		case "musicPraise_add": {
			String id = str(p, "musicId", null);
			if (byId(music, id) == null) return err(103, "music not found");
			if (!musicPraises.computeIfAbsent(id, k -> new HashSet<String>()).add(me)) return err(3, "you have already praised this");
			return ok();
		}
		case "userMusic_del": {
			JsonObject m = byId(music, str(p, "musicId", null));
			if (m == null) return err(103, "music not found");
			if (!me.equals(str(m, "username", null))) return err(109, "you can only delete your own music");
			music.remove(m);
			files.remove(str(m, "file", ""));
			return ok();
		}
		case "pointPrize_add": {
			JsonObject prize = find("prizes", str(p, "prizeId", null));
			if (prize == null) return err(103, "prize not found");
			int cost = num(prize, "point"), have = num(self, "point");
			if (have < cost) return err(107, "not enough points: the prize needs " + cost + ", you have " + have);
			self.addProperty("point", String.valueOf(have - cost));
			exchanges.add(obj("username", me, "prizeId", prize.get("id"), "point", cost, "createdTime", now()));
			log(me, message("exchange", str(prize, "title", ""), "exchanged for " + cost + " points", String.valueOf(cost), null, now()));
			return ok("datas", userView(self, me));
		}
		case "userTask_add": {
			String err = creditTask(self, str(p, "taskKey", null));
			return err == null ? ok() : err(108, err);
		}
		case "blueBerries_add": {
			int score = (int) longOr(str(p, "score", null), -1);
			if (score < 0) return err(102, "no score given");
			blueBerries.merge(me, score, Math::max);
			creditTask(self, "blueBerries");
			return ok();
		}
		default:
			return err(100, "unknown action " + action);
		}
	}

	// ---- users ---------------------------------------------------------------------------

	private JsonObject userByField(String field, String value) {
		if (empty(value)) return null;
		for (JsonObject u : users.values())
			if (value.equals(str(u, field, null))) return u;
		return null;
	}

	private JsonObject register(JsonObject p) {
		String name = str(p, "username", null), password = str(p, "password", null);
		if (empty(name) || empty(password)) return err(102, "user name and password are required");
		if (users.containsKey(name) || userByField("email", name) != null || userByField("phone", name) != null)
			return err(200, "this user already exists");
		JsonObject u = obj("username", name, "password", password, "nickName", name, "avatar", data.get("defaultAvatar"), "level", "1",
				"point", "0", "createdtime", now());
		if (name.contains("@")) u.addProperty("email", name);
		else if (name.matches("1\\d{10}")) u.addProperty("phone", name);
		users.put(name, u);
		return ok("data", userView(u, name));
	}

	private JsonObject login(JsonObject p) {
		String source = str(p, "source", null);
		if (!empty(source)) {
			String uid = str(p, "userId", "");
			for (JsonObject u : users.values())
				if (source.equals(str(u, "source", null)) && uid.equals(str(u, "userId", null))) return ok("data", userView(u, str(u, "username", null)));
			String name = source + "_" + uid;
			JsonObject u = obj("username", name, "source", source, "userId", uid, "nickName", str(p, "userName", name), "avatar", p.get("icon"),
					"gender", p.get("sex"), "level", "1", "point", "0", "createdtime", now());
			users.put(name, u);
			return ok("data", userView(u, name));
		}
		String name = str(p, "username", null);
		JsonObject u = name != null ? users.get(name) : null;
		if (u == null) u = userByField("email", str(p, "email", name));
		if (u == null) u = userByField("phone", str(p, "phone", name));
		if (u == null) return err(104, "user does not exist");
		if (!str(u, "password", "").equals(str(p, "password", null))) return err(105, "wrong password");
		return ok("data", userView(u, str(u, "username", null)));
	}

	private JsonObject update(JsonObject self, JsonObject p) {
		for (String f : new String[] { "email", "phone" }) {
			JsonObject other = userByField(f, str(p, f, null));
			if (other != null && other != self) return err(200, "this " + f + " is already used by another user");
		}
		for (String f : new String[] { "nickName", "gender", "city", "birthday", "marriage", "intro", "name", "phone", "email", "address", "qq" })
			if (p.has(f) && !p.get(f).isJsonNull()) self.addProperty(f, p.get(f).getAsString());
		return ok();
	}

	private JsonObject smsSend(JsonObject p) {
		String phone = str(p, "phone", null);
		if (empty(phone)) return err(102, "no phone number given");
		if ("2".equals(str(p, "type", null)) && userByField("phone", phone) == null) return err(104, "this phone number is not registered");
		String code = String.format("%06d", random.nextInt(1000000));
		checkCodes.put(phone, code);
		// Nothing is sent by text message in this stub. The six-digit check code is only printed
		// to standard output and kept in memory until setPassword accepts it, so a test has to
		// read the code from the console.
		System.out.println("[appserver] SMS to " + phone + ": your check code is " + code);
		return ok();
	}

	private JsonObject setPassword(JsonObject p) {
		String phone = str(p, "phone", null), email = str(p, "email", null), code = str(p, "checkCode", null);
		if (empty(code) && !empty(email)) {
			if (userByField("email", email) == null) return err(104, "this email address is not registered");
			String mailCode = String.format("%06d", random.nextInt(1000000));
			checkCodes.put(email, mailCode);
			// No mail is sent in this stub either. The code is only printed to standard output and
			// stored under the email address, and a later call with checkCode set checks it
			// against that stored code.
			System.out.println("[appserver] mail to " + email + ": to set a new password use the check code " + mailCode);
			return ok();
		}
		String key = empty(phone) ? email : phone;
		JsonObject u = empty(phone) ? userByField("email", email) : userByField("phone", phone);
		if (u == null) return err(104, "user does not exist");
		if (empty(code) || !code.equals(checkCodes.get(key))) return err(106, "wrong check code");
		if (empty(str(p, "password", null))) return err(102, "the new password is empty");
		u.addProperty("password", str(p, "password", null));
		checkCodes.remove(key);
		return ok();
	}

	private boolean follows(String a, String b) {
		return a != null && follows.contains(a + "\n" + b);
	}

	private JsonObject userView(JsonObject u, String me) {
		JsonObject v = u.deepCopy();
		for (String secret : new String[] { "password", "source", "userId", "vip", "createdtime" }) v.remove(secret);
		String name = str(u, "username", null);
		v.addProperty("avatar", url(str(u, "avatar", null)));
		v.addProperty("point", String.valueOf(num(u, "point")));
		int fans = 0, friends = 0;
		for (String f : follows) {
			if (f.endsWith("\n" + name)) fans++;
			if (f.startsWith(name + "\n")) friends++;
		}
		Date birthday = parseDate(str(u, "birthday", null));
		if (birthday != null) {
			v.addProperty("birthday", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(birthday));
			v.addProperty("constellation", constellation(birthday));
		}
		v.addProperty("fansNum", fans);
		v.addProperty("friendNum", friends);
		v.addProperty("friend", follows(me, name));
		return v;
	}

	/** The star sign of a birthday, by the usual day each sign starts. */
	static String constellation(Date birthday) {
		String[] signs = { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座" };
		int[] firstDay = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.setTime(birthday);
		int month = c.get(java.util.Calendar.MONTH);
		return c.get(java.util.Calendar.DAY_OF_MONTH) < firstDay[month] ? signs[month] : signs[month + 1];
	}

	// ---- content views -------------------------------------------------------------------

	static List<JsonObject> jsonList(JsonArray a) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : a) out.add(e.getAsJsonObject());
		return out;
	}

	static List<JsonObject> newestFirst(List<JsonObject> items, String dateKey) {
		List<JsonObject> out = new ArrayList<JsonObject>(items);
		java.util.Collections.reverse(out); // among equal times the later-added comes first
		out.sort(Comparator.comparing((JsonObject o) -> str(o, dateKey, "")).reversed());
		return out;
	}

	private JsonObject video(JsonObject v) {
		JsonObject o = v.deepCopy();
		o.remove("recommend");
		o.addProperty("image", url(str(v, "image", null)));
		return o;
	}

	private static JsonArray idsOf(JsonArray items) {
		JsonArray ids = new JsonArray();
		for (JsonElement e : items) ids.add(e.getAsJsonObject().get("id"));
		return ids;
	}

	private List<JsonObject> videos(JsonArray ids, int max) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		if (ids != null)
			for (JsonElement id : ids) {
				JsonObject v = find("videos", id.getAsString());
				if (v != null && out.size() < max) out.add(video(v));
			}
		return out;
	}

	private JsonObject videoPackage(JsonObject pkg, int number) {
		return obj("id", pkg.get("id"), "title", pkg.get("title"), "type", pkg.get("type"), "image", url(str(pkg, "image", null)),
				"videos", list(videos(pkg.getAsJsonArray("videos"), number)));
	}

	private JsonObject blogView(JsonObject b, String me) {
		JsonObject u = users.get(str(b, "username", ""));
		JsonObject v = b.deepCopy();
		v.remove("voteId");
		v.addProperty("nickName", str(u, "nickName", str(b, "username", "")));
		v.addProperty("avatar", url(str(u, "avatar", null)));
		JsonArray images = new JsonArray();
		if (b.has("images")) for (JsonElement i : b.getAsJsonArray("images")) images.add(url(i.getAsString()));
		v.add("images", images);
		if (b.has("videoCover")) v.addProperty("videoCover", url(str(b, "videoCover", null)));
		LinkedHashMap<String, String> praised = blogPraises.get(str(b, "id", ""));
		v.addProperty("isPraise", praised != null && me != null && praised.containsKey(me) ? "1" : "0");
		v.addProperty("praiseNum", praised == null ? 0 : praised.size());
		int n = 0;
		for (JsonObject c : comments)
			if (str(b, "id", "").equals(str(c, "blogId", null))) n++;
		v.addProperty("commentNum", n);
		JsonObject vote = find("votes", str(b, "voteId", null));
		if (vote != null) v.add("vote", voteView(vote, me));
		return v;
	}

	private JsonObject commentView(JsonObject c, String me) {
		String name = str(c, "username", "");
		JsonObject u = users.get(name);
		return obj("id", c.get("id"), "username", name, "userNickName", str(u, "nickName", name), "userAvatar", url(str(u, "avatar", null)),
				"floor", String.valueOf(num(c, "floor")), "createdTime", c.get("createdTime"), "content", c.get("content"), "friend", follows(me, name));
	}

	private JsonObject voteView(JsonObject vote, String me) {
		Map<String, String> voters = userVotes.getOrDefault(str(vote, "id", ""), new HashMap<String, String>());
		JsonArray choices = new JsonArray();
		int people = 0;
		for (JsonElement e : vote.getAsJsonArray("choices")) {
			JsonObject c = e.getAsJsonObject();
			int n = num(c, "num");
			for (String choice : voters.values())
				if (choice.equals(str(c, "key", null))) n++;
			people += n;
			choices.add(obj("key", c.get("key"), "title", c.get("title"), "num", String.valueOf(n)));
		}
		String mine = me == null ? null : voters.get(me);
		return obj("id", vote.get("id"), "title", vote.get("title"), "createdTime", vote.get("createdTime"), "endTime", vote.get("endTime"),
				"isVote", mine != null ? "1" : "0", "checked", mine, "peopleNum", String.valueOf(people), "choices", choices);
	}

	private JsonObject vote(String me, JsonObject p) {
		JsonObject vote = find("votes", str(p, "voteId", null));
		if (vote == null) return err(103, "vote not found");
		Date end = parseDate(str(vote, "endTime", null));
		if (end != null && end.before(new Date())) return err(4, "this vote has ended");
		String choice = str(p, "choise", null);
		boolean known = false;
		for (JsonElement e : vote.getAsJsonArray("choices"))
			known |= str(e.getAsJsonObject(), "key", "").equals(choice);
		if (!known) return err(102, "no such choice");
		Map<String, String> voters = userVotes.computeIfAbsent(str(vote, "id", ""), k -> new LinkedHashMap<String, String>());
		if (voters.containsKey(me)) return err(3, "you have already voted");
		voters.put(me, choice);
		return ok("data", voteView(vote, me));
	}

	/** sort "1": newest first; any other value: most praised first. */
	private List<JsonObject> sortMusic(String sort) {
		List<JsonObject> out = newestFirst(music, "createdtime");
		if (!"1".equals(sort))
			out.sort(Comparator.comparingInt((JsonObject m) -> musicPraises.getOrDefault(str(m, "id", ""), new HashSet<String>()).size()).reversed());
		return out;
	}

	private JsonObject musicView(JsonObject m, String me) {
		String name = str(m, "username", "");
		JsonObject u = users.get(name);
		Set<String> praised = musicPraises.getOrDefault(str(m, "id", ""), new HashSet<String>());
		return obj("id", m.get("id"), "name", m.get("name"), "url", url(str(m, "file", null)), "avatar", url(str(u, "avatar", null)), "username", name,
				"nickName", str(u, "nickName", name), "createdtime", m.get("createdtime"), "downNum", String.valueOf(num(m, "downNum")),
				"praiseNum", String.valueOf(praised.size()), "shareNum", String.valueOf(num(m, "shareNum")), "during", m.get("during"),
				"praise", me != null && praised.contains(me));
	}

	// ---- points, tasks, messages ---------------------------------------------------------

	private int timesDone(String me, String key) {
		return taskDone.getOrDefault(now().substring(0, 10) + "\n" + me + "\n" + key, 0);
	}

	/** Credits one completion of a task; returns why not, or null when the points were given. */
	private String creditTask(JsonObject self, String key) {
		JsonObject task = null;
		for (JsonElement e : arr("tasks"))
			if (str(e.getAsJsonObject(), "key", "").equals(key)) task = e.getAsJsonObject();
		if (task == null) return "no such task: " + key;
		Date start = parseDate(str(task, "startTime", null)), end = parseDate(str(task, "endTime", null)), now = new Date();
		if ((start != null && now.before(start)) || (end != null && now.after(end))) return "this task is not open now";
		String me = str(self, "username", null);
		int done = timesDone(me, key);
		if (done >= num(task, "num")) return "this task is already done for today";
		taskDone.put(now().substring(0, 10) + "\n" + me + "\n" + key, done + 1);
		int score = num(task, "score");
		self.addProperty("point", String.valueOf(num(self, "point") + score));
		log(me, message("taskReward", str(task, "title", key), str(task, "content", ""), String.valueOf(score), null, now()));
		return null;
	}

	private static JsonObject message(String type, String title, String content, String extra, String pic, String time) {
		return obj("title", title, "content", content, "extra", extra, "contentType", type, "createdTime", time, "pic", pic, "deleteFlag", false);
	}

	private void log(String user, JsonObject message) {
		messages.computeIfAbsent(user, k -> new ArrayList<JsonObject>()).add(message);
	}

	static String ext(String fileName, String dflt) {
		int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
		return dot < 0 ? dflt : fileName.substring(dot).toLowerCase().replaceAll("[^.a-z0-9]", "");
	}

}
