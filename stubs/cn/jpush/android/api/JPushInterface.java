// Stand-in for JPush's Android client (cn.jpush.android.api.JPushInterface): joins tags and polls the replacement push service for their messages, which reach the app as the ACTION_MESSAGE_RECEIVED broadcast.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TreeMap;

public class JPushInterface {

	/** Action of the broadcast that carries a custom message to the app's receiver. */
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	/** The message's content (String). */
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	/** The message's extras as a JSON object (String). */
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	/** Where the push service hands out the messages of a tag (GET ?tag=..&since=..). */
	private static final String DELIVERY_URL = "http://push.example/v3/delivered";
	private static final long POLL_MILLIS = 500;

	private static Context appContext;
	private static Set<String> joinedTags = new LinkedHashSet<String>();
	/** Index of the next message to take. */
	private static int next;
	private static boolean stopped;
	private static Thread poller;

	/**
	 * Does nothing in this stub, unlike JPush, whose init starts its push service; here polling
	 * starts only from resumePush or setAliasAndTags.
	 */
	public static void init(Context context) {
	}

	public static synchronized void resumePush(Context context) {
		appContext = context.getApplicationContext();
		stopped = false;
		startPolling();
	}

	public static synchronized void stopPush(Context context) {
		stopped = true;
	}

	/**
	 * Joins the given tags (replacing earlier ones; null keeps them) on a background thread and answers the callback
	 * on the main looper: 0 once the push service has been reached, 6002 (time-out) when it could
	 * not be.
	 */
	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
			final TagAliasCallback callback) {
		// The alias is only handed back to the callback, unlike JPush, which registers it with the
		// push service.
		final Context app = context.getApplicationContext();
		new Thread(new Runnable() {
			@Override
			public void run() {
				int code = 0;
				try {
					// where the next message will start: what is pushed from now on is delivered
					int from = fetch("", null).get("next").getAsInt();
					synchronized (JPushInterface.class) {
						appContext = app;
						if (tags != null) { // null leaves the joined tags as they are
							joinedTags = new LinkedHashSet<String>(tags);
						}
						next = from;
						startPolling();
					}
				} catch (IOException e) {
					code = 6002;
				}
				final int result = code;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						callback.gotResult(result, alias, tags);
					}
				});
			}
		}).start();
	}

	private static JsonObject fetch(String tag, Integer since) throws IOException {
		String url = DELIVERY_URL + "?tag=" + URLEncoder.encode(tag, "UTF-8") + (since == null ? "" : "&since=" + since);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(5000);
		try (InputStream in = conn.getInputStream()) {
			return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (RuntimeException e) {
			throw new IOException("bad reply from " + url, e);
		} finally {
			conn.disconnect();
		}
	}

	/** One polling thread, running while tags are joined and push is not stopped. */
	private static void startPolling() {
		if (poller != null || stopped || joinedTags.isEmpty()) {
			return;
		}
		poller = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					Set<String> tags;
					int since;
					synchronized (JPushInterface.class) {
						if (stopped || joinedTags.isEmpty()) {
							poller = null;
							return;
						}
						tags = joinedTags;
						since = next;
					}
					try {
						// by index, so a message to several joined tags comes once
						TreeMap<Integer, JsonObject> got = new TreeMap<Integer, JsonObject>();
						int upTo = since;
						for (String tag : tags) {
							JsonObject reply = fetch(tag, since);
							upTo = Math.max(upTo, reply.get("next").getAsInt());
							for (JsonElement e : reply.getAsJsonArray("messages")) {
								got.put(e.getAsJsonObject().get("index").getAsInt(), e.getAsJsonObject());
							}
						}
						synchronized (JPushInterface.class) {
							if (next == since) {
								next = upTo;
								for (JsonObject m : got.values()) {
									deliver(appContext, m);
								}
							}
						}
						Thread.sleep(POLL_MILLIS);
					} catch (IOException e) {
						try {
							Thread.sleep(POLL_MILLIS);
						} catch (InterruptedException ie) {
							return;
						}
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}, "jpush-poller");
		poller.setDaemon(true);
		poller.start();
	}

	/** Sends the message to the app's receivers on the main looper, as the push service does. */
	private static void deliver(final Context context, JsonObject m) {
		final Intent intent = new Intent(ACTION_MESSAGE_RECEIVED);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_MESSAGE, m.get("msg_content").getAsString());
		intent.putExtra(EXTRA_EXTRA, m.get("extras").getAsString());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				context.sendBroadcast(intent);
			}
		});
	}
}
