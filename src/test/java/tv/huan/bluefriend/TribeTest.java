/*
 * Robolectric tests that drive the tribe hub, the voice centre and the recorder through their
 * views, then check toasts, started intents, dialogs and the shadow media player. Each test first
 * registers a fresh user with login(), builds an activity, and pumps the main looper with run() so
 * that background loads and delayed messages take effect. The @Before hook stores the shadow of
 * each MediaPlayer the app creates in the static player field. It also tells Robolectric which
 * data sources are playable by reading their first bytes. The last test uses the local database
 * and the chat content provider directly, with no screen.
 */
package tv.huan.bluefriend;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;
import tv.huan.bluefriend.dao.base.impl.MusicImpl;
import tv.huan.bluefriend.dao.base.impl.UserImpl;
import tv.huan.bluefriend.dao.bean.Param;
import tv.huan.bluefriend.dao.impl.response.LiveChatInfo;
import tv.huan.bluefriend.dao.impl.response.MusicBean;
import tv.huan.bluefriend.db.BFDBAPI;
import tv.huan.bluefriend.db.LiveChatBase;
import tv.huan.bluefriend.db.interfaces.impl.BFInfoManageImpl;
import tv.huan.bluefriend.ui.WebViewActivity;
import tv.huan.bluefriend.ui.tribe.MusicRecordingActivity;
import tv.huan.bluefriend.ui.tribe.ShakeActivity;
import tv.huan.bluefriend.ui.tribe.TribeMainActivity;
import tv.huan.bluefriend.ui.tribe.VoiceOfCenter;
import tv.huan.bluefriend.ui.tribe.VoteListActivity;
import tv.huan.bluefriend.ui.user.UserFriendInformationActivity;

/** The tribe hub, the voice centre (ranking, my works, player, praise, share) and the recorder. */
@Config(qualifiers = "w480dp-h2400dp")
public class TribeTest extends AppTestBase {
	/** The player the app last created; it plays a source only if that holds MP3 or WAV audio. */
	static ShadowMediaPlayer player;

	@Before
	public void players() {
		// Cleared so a test that never creates a player cannot see the one left over from an
		// earlier test.
		player = null;
		// Runs for every MediaPlayer constructed, so the field always holds the most recently
		// created one.
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> player = shadow);
		// MediaInfo(10000, 0) gives a 10-second duration and no preparation delay, but only to
		// sources that pass the byte check; any other source gets null and so has no media info
		// registered.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> isMp3OrWav(source(ds)) ? new ShadowMediaPlayer.MediaInfo(10000, 0) : null);
	}

	/** Registers a new user and stores it as LoginActivity does after success. */
	static String login() {
		// The remainder keeps the suffix below 100000000, so a name looks like "tribe12345678" and
		// differs between runs.
		String name = "tribe" + (System.nanoTime() % 100000000L);
		Param p = new Param();
		p.setUsername(name);
		p.setPassword("secret1");
		try {
			// Registers the user through the app's own UserImpl; a timeout is rethrown as
			// AssertionError so the test fails instead of declaring the checked exception.
			new UserImpl(BFApplication.getContext()).getUserRegister(p);
		} catch (java.net.SocketTimeoutException e) {
			throw new AssertionError(e);
		}
		BFApplication.setUsername(name);
		BFApplication.setNickname(name);
		// "login" is a fixed token value; tests only need one to be present.
		BFApplication.setUserToken("login");
		return name;
	}

	/** Like settle, but the main looper's clock moves too, so delayed messages arrive. */
	static void run(long millis) {
		// The loop body runs at least once, so run(0) still idles the looper for 20 ms.
		long end = System.currentTimeMillis() + millis;
		do {
			// Each pass advances the looper clock by 20 ms and then sleeps 20 ms of real time, so
			// worker threads get wall-clock time to post their results. run(1500) makes about 75
			// passes.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early without failing the test.
				return;
			}
		} while (System.currentTimeMillis() < end);
	}

	static void click(Activity a, int id) {
		// performClick returns true only when a click listener is set, so this also checks that
		// the view is wired.
		assertTrue(a.findViewById(id).performClick());
	}

	/** The text of the last toast, whether plain or MyToast's own view. */
	static String toast() {
		// A toast with a custom view is read through its title TextView; a plain toast has no
		// view, so its text comes from ShadowToast.
		View v = ShadowToast.getLatestToast() == null ? null : ShadowToast.getLatestToast().getView();
		return v == null ? ShadowToast.getTextOfLatestToast() : ((TextView) v.findViewById(R.id.microblog_toast_title)).getText().toString();
	}

	/** The shown row of the list with a text that contains text. */
	static View row(ListView list, String text) {
		// Idling first lets pending adapter and layout work attach the child views that are
		// searched below.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		ArrayList<View> found = new ArrayList<View>();
		// Only children that are currently attached are searched, and the first child with any
		// match is returned.
		for (int i = 0; i < list.getChildCount(); i++) {
			list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
			if (!found.isEmpty()) return list.getChildAt(i);
		}
		// A null result is what the deletion checks rely on to show that a row is gone.
		return null;
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static byte[] fetch(String url) throws Exception {
		// try-with-resources closes the stream even when reading fails.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	private static String source(DataSource ds) {
		try {
			// DataSource keeps the path or URL in a private field, so reflection is used to read
			// the string the player was given.
			Field f = DataSource.class.getDeclaredField("dataSource");
			f.setAccessible(true);
			return (String) f.get(ds);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Whether a local path or URL holds audio a player can play: MP3 frames or a WAV file. */
	private static boolean isMp3OrWav(String path) {
		try {
			// A source starting with "http" is downloaded; anything else is read as a local file.
			byte[] b = path.startsWith("http") ? fetch(path) : Files.readAllBytes(new File(path).toPath());
			// The check accepts an MP3 frame sync (0xff, then the top three bits of the next byte
			// set) or a "RIFF" header. For example, ff fb 10 c4 00 passes because 0xfb & 0xe0 is
			// 0xe0 and five bytes exceed four.
			return b.length > 4 && ((b[0] & 0xff) == 0xff && (b[1] & 0xe0) == 0xe0 || new String(b, 0, 4).equals("RIFF"));
		} catch (Exception e) {
			// Any read failure, such as a missing file or an unreachable URL, counts as not
			// playable.
			return false;
		}
	}

	private static VoiceOfCenter voices() {
		VoiceOfCenter v = Robolectric.buildActivity(VoiceOfCenter.class).setup().get();
		// 1.5 s of pumping lets the ranking list load before the caller searches it.
		run(1500);
		return v;
	}

	private static ListView songs(Activity a) {
		return (ListView) a.findViewById(R.id.voice_of_center_listview);
	}

	@Test
	public void hubOpensEachEntryRefreshesAndLeavesOnSecondBack() {
		String me = login();
		ActivityController<TribeMainActivity> c = Robolectric.buildActivity(TribeMainActivity.class).setup();
		TribeMainActivity hub = c.get();
		run(1500);
		ListView list = (ListView) hub.findViewById(R.id.tribe_main_listview);
		assertEquals("Tribe", text(hub.getWindow().getDecorView(), R.id.txt_title));
		// Parallel arrays: each row title is paired with the activity its click must start.
		String[] titles = { "摇一摇", "投票", "好声音", "竞猜" };
		Class<?>[] opens = { ShakeActivity.class, VoteListActivity.class, VoiceOfCenter.class, WebViewActivity.class };
		for (int i = 0; i < titles.length; i++) {
			View r = row(list, titles[i]);
			// An adapter position is the child index plus the first visible position.
			list.performItemClick(r, list.indexOfChild(r) + list.getFirstVisiblePosition(), 0);
			Intent next = shadowOf(hub).getNextStartedActivity();
			assertEquals(opens[i].getName(), next.getComponent().getClassName());
			// Only the fourth entry carries a url extra, and that URL includes the logged-in user
			// name.
			if (i == 3) assertEquals("http://share.example/web/guess?username=" + me, next.getStringExtra("url"));
		}
		run(1500);
		// getCreatedFromResId is the placeholder's id only while the default image is shown, so a
		// different value means a loaded picture replaced it.
		assertNotEquals(R.drawable.app_default_img, shadowOf(((android.widget.ImageView) row(list, "投票").findViewById(R.id.tribe_adapter_pic)).getDrawable()).getCreatedFromResId());
		hub.onRefresh();
		run(3000);
		assertNotNull(row(list, "好声音"));

		// The first Back press is consumed: it shows a toast and leaves the activity running.
		assertTrue(hub.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("Press Back again to leave", ShadowToast.getTextOfLatestToast());
		assertFalse(hub.isFinishing());
		// A second press soon after the first finishes the hub.
		hub.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(hub.isFinishing());
	}

	@Test
	public void rankingRowPlaysCountsTheListenPraisesOnceAndOpensTheAuthor() throws Exception {
		login();
		long timers = timers();
		VoiceOfCenter v = voices();
		View r = row(songs(v), "Morning song");
		// The listen count is read before the click, so the check below can expect exactly one
		// more.
		int listens = Integer.parseInt(text(r, R.id.voice_of_down_num));
		r.performClick();
		run(500);
		assertEquals(View.VISIBLE, v.findViewById(R.id.voice_of_center_player_rel).getVisibility());
		assertEquals("Lanlan-Morning song", text(v.findViewById(R.id.voice_of_center_player_rel), R.id.player_name));
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		assertEquals(String.valueOf(listens + 1), text(r, R.id.voice_of_down_num));

		TextView praise = (TextView) r.findViewById(R.id.voice_of_praise_num);
		int n = Integer.parseInt(praise.getText().toString());
		// Praising twice raises the count only once; the second click only shows the toast checked
		// after the loop.
		for (int i = 0; i < 2; i++) {
			praise.performClick();
			run(800);
			assertEquals(String.valueOf(n + 1), praise.getText().toString());
		}
		assertEquals("you have already praised this", ShadowToast.getTextOfLatestToast());
		ListView list = songs(v);
		// Rebuilding the row from the adapter checks that the adapter's data, and not just the
		// visible TextView, holds the new count.
		assertEquals(String.valueOf(n + 1), text(list.getAdapter().getView(list.getPositionForView(r), null, list), R.id.voice_of_praise_num));

		r.findViewById(R.id.voice_user_avatar).performClick();
		// The author screen is started through the application, so that is where the intent is
		// looked up.
		Intent next = shadowOf(v.getApplication()).getNextStartedActivity();
		assertEquals(UserFriendInformationActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("lanlan", next.getStringExtra("friend_user_name"));

		click(v, R.id.txt_set);
		IntentForResult mic = shadowOf(v).getNextStartedActivityForResult();
		assertEquals(MusicRecordingActivity.class.getName(), mic.intent.getComponent().getClassName());
		assertEquals(1, mic.requestCode);
		v.finish();
		run(300);
		assertEquals("the player's timer ends with the screen", timers, timers());
	}

	/** Live timer threads, as java.util.Timer names them. */
	static long timers() {
		// java.util.Timer names its threads "Timer-" followed by a number.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
	}

	@Test
	public void shareSendsTheWorksPageToThePlatform() {
		login();
		VoiceOfCenter v = voices();
		// The share control of the "Lullaby" row opens the platform dialog.
		row(songs(v), "Lullaby").findViewById(R.id.voice_of_share_num).performClick();
		run(300);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		d.findViewById(R.id.bf_share_select_dialog_weixin_bt).performClick();
		run(300);
		assertEquals(Wechat.NAME, Platform.lastSharePlatform);
		// The shared URL carries that work's musicId.
		assertEquals("http://share.example/share/music?musicId=m3", Platform.lastShareParams.url);
		assertEquals("Lullaby", Platform.lastShareParams.title);
		assertEquals("Shared", toast());
	}

	@Test
	public void myWorkIsListedAndDeleted() throws Exception {
		String me = login();
		File f = File.createTempFile("work", ".mp3");
		// Five bytes starting with an MP3 frame sync, so isMp3OrWav accepts the file and the
		// player will start it.
		Files.write(f.toPath(), new byte[] { (byte) 0xff, (byte) 0xfb, 0x10, (byte) 0xc4, 0 });
		String name = "Work of " + me;
		// The work is uploaded straight through MusicImpl before the screen opens, so the "my
		// works" tab must list it.
		new MusicImpl(BFApplication.getContext()).addMusicByUser(name, f);
		VoiceOfCenter v = voices();
		click(v, R.id.my_record_center);
		run(1000);
		View r = row(songs(v), name);
		assertEquals(me, text(r, R.id.voice_user_nickname));
		r.findViewById(R.id.voice_of_praise_num).performClick();
		run(800);
		ListView list = songs(v);
		// A new work starts with no praise, so one click gives "1".
		assertEquals("1", text(list.getAdapter().getView(list.getPositionForView(r), null, list), R.id.voice_of_praise_num));
		r.findViewById(R.id.voice_delete).performClick();
		run(1000);
		assertEquals("Work deleted", toast());
		assertNull(row(songs(v), name));
		// After the delete, the server list for this user is empty as well.
		assertEquals(0, new MusicImpl(BFApplication.getContext()).getAllMusicListByUser(me, "1", "1", "30").getDatas().size());
	}

	/** 16-bit mono PCM at the rate asked for, read at the pace of a real microphone: a 440 Hz tone. */
	static void tone() {
		// Every AudioRecord the app opens reads from this generated tone instead of a microphone.
		ShadowAudioRecord.setSourceProvider(rec -> new ShadowAudioRecord.AudioRecordSource() {
			// The sample counter persists across reads, so the waveform carries on from one read
			// to the next.
			long t;

			@Override
			public int readInShortArray(short[] a, int off, int n, boolean blocking) {
				try {
					// Sleeping n / rate seconds gives real-time pacing: 4410 samples at 44100 Hz
					// sleep 100 ms, so a ten-second take lasts ten real seconds.
					Thread.sleep(n * 1000L / rec.getSampleRate());
				} catch (InterruptedException e) {
					return 0;
				}
				for (int i = 0; i < n; i++)
					a[off + i] = (short) (Math.sin(2 * Math.PI * 440 * t++ / rec.getSampleRate()) * 8000);
				return n;
			}
		});
	}

	@Test
	public void recordListenNameSaveUploadAndPlay() throws Exception {
		String me = login();
		tone();
		// The controller is kept so the voice centre can be stopped while the recorder is in front
		// and restarted afterwards.
		ActivityController<VoiceOfCenter> vc = Robolectric.buildActivity(VoiceOfCenter.class).setup();
		VoiceOfCenter v = vc.get();
		click(v, R.id.my_record_center);
		run(1000);
		click(v, R.id.txt_set);
		IntentForResult mic = shadowOf(v).getNextStartedActivityForResult();
		// Pausing and stopping mirror what happens when the recorder activity covers the voice
		// centre.
		vc.pause().stop();
		MusicRecordingActivity rec = Robolectric.buildActivity(MusicRecordingActivity.class, mic.intent).setup().get();
		View save = rec.findViewById(R.id.txt_set);

		click(rec, R.id.music_recording_imgbt);
		run(1500);
		assertEquals(View.VISIBLE, rec.findViewById(R.id.music_recording_notice_lin).getVisibility());
		// Stopping after about 1.5 s is below the ten-second minimum, so the work is rejected and
		// Save stays hidden.
		click(rec, R.id.music_recording_imgbt);
		assertEquals("Too short: a work must run at least 10 seconds", toast());
		assertEquals(View.INVISIBLE, save.getVisibility());
		run(500);

		click(rec, R.id.music_recording_imgbt);
		// run() advances real time, so this records about 10.5 s of the tone.
		run(10500);
		// A timer text beginning "00:1" means ten seconds or more were counted.
		assertTrue(text(rec.getWindow().getDecorView(), R.id.music_recording_time).startsWith("00:1"));
		click(rec, R.id.music_recording_imgbt);
		run(800);
		assertEquals(View.VISIBLE, save.getVisibility());
		View playerBar = rec.findViewById(R.id.music_recording_player_lin);
		assertEquals(View.VISIBLE, playerBar.getVisibility());
		playerBar.findViewById(R.id.player_play_bt).performClick();
		run(300);
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());

		save.performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// Confirming with the name field empty is refused with a toast and keeps the dialog open.
		d.findViewById(R.id.tenter_bt).performClick();
		assertEquals("Please give your work a name", toast());
		String name = "Song of " + me;
		((EditText) d.findViewById(R.id.et_music_name)).setText(name);
		d.findViewById(R.id.tenter_bt).performClick();
		assertTrue(rec.isFinishing());
		// Result code 2 with a file_path extra is what the voice centre receives below.
		assertEquals(2, shadowOf(rec).getResultCode());
		Intent result = shadowOf(rec).getResultIntent();
		byte[] mp3 = Files.readAllBytes(new File(result.getStringExtra("file_path")).toPath());
		// MPEG-1 layer III frames at 44100 Hz, mono; about 10 s at LAME's 64 kbit/s for mono
		assertEquals(0xff, mp3[0] & 0xff);
		// Masking with 0xfe ignores the protection bit; 0xfa is the end of the sync pattern plus
		// MPEG-1, layer III.
		assertEquals(0xfa, mp3[1] & 0xfe);
		// Sample-rate index 0 means 44100 Hz for MPEG-1.
		assertEquals(0, (mp3[2] >> 2) & 3);
		// Channel mode 3 means mono.
		assertEquals(3, (mp3[3] >> 6) & 3);
		// 64 kbit/s for 10 s is 8000 bytes per second × 10 = 80000 bytes; the range allows for the
		// take being a little over ten seconds.
		assertTrue(mp3.length > 70000 && mp3.length < 110000);

		// The result is handed back by hand because the recorder was built separately from the
		// voice centre.
		shadowOf(v).receiveResult(mic.intent, 2, result);
		vc.restart().resume();
		run(3000);
		View r = row(songs(v), name);
		assertNotNull(r);
		r.performClick();
		run(500);
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		MusicBean mine = new MusicImpl(BFApplication.getContext()).getAllMusicListByUser(me, "1", "1", "30").getDatas().get(0);
		// The file on the server must match the local MP3 byte for byte.
		assertTrue(Arrays.equals(mp3, fetch(mine.getUrl())));
	}

	@Test
	public void localDatabaseKeepsMusicAndChat() {
		BFDBAPI db = BFDBAPI.getInstance();
		// A successful insert returns 0.
		assertEquals(0, db.insertOrderProgramByInfo("7", "Evening song", "s1", "a.mp3", "/sdcard/a.mp3", "00:42", "0", "2026-12-01 10:00:00"));
		// A row without a name is rejected with -1 and never appears in the list below.
		assertEquals(-1, db.insertOrderProgramByInfo("8", null, "s1", "b.mp3", "/sdcard/b.mp3", "00:10", "0", "2026-12-01 11:00:00"));
		assertEquals(0, db.insertOrderProgramByInfo("9", "Dawn", "s1", "c.mp3", "/sdcard/c.mp3", "00:15", "0", "2026-11-30 09:00:00"));
		assertTrue(db.isExsitByMusicId("7"));
		List<String> names = new ArrayList<String>();
		for (MusicBean m : db.getLocalMusicList()) names.add(m.getName() + " " + m.getUrl() + " " + m.getDuring());
		assertEquals(Arrays.asList("Dawn /sdcard/c.mp3 00:15", "Evening song /sdcard/a.mp3 00:42"), names);
		// The row is matched by path and duration, with the other keys left null.
		assertEquals(0, db.deleteMusicProgramByInfo(null, "/sdcard/a.mp3", null, null, "00:42"));
		assertFalse(db.isExsitByMusicId("7"));
		assertEquals(0, db.clearOrderDataByUri());
		assertEquals(0, db.getLocalMusicList().size());

		BFInfoManageImpl chat = BFInfoManageImpl.getInstance(BFApplication.getContext());
		BFApplication.setUsername("me");
		for (int i = 1; i <= 3; i++) {
			LiveChatInfo m = new LiveChatInfo();
			m.setNickName("Nick" + i);
			m.setMsgContent("hello " + i);
			m.setSendTime("2026-12-01 10:0" + i + ":00");
			m.setTag("ch1");
			m.setLoginUserName("me");
			chat.saveUserChat(m);
		}
		assertEquals(3, chat.getUserChat("ch1").size());
		@SuppressWarnings("unchecked")
		List<LiveChatInfo> last = chat.getUserChatByTag("ch1", 2);
		assertEquals("hello 2", last.get(0).getMsgContent());
		assertEquals("hello 3", last.get(1).getMsgContent());
		ContentValues cv = new ContentValues();
		cv.put("msgContent", "edited");
		ContentResolver cr = BFApplication.getContext().getContentResolver();
		// An update through the content provider is visible through BFInfoManageImpl, so both
		// reach the same chat table.
		assertEquals(1, cr.update(LiveChatBase.CONTENT_URI, cv, "nickName=?", new String[] { "Nick1" }));
		assertEquals("edited", chat.getUserChat("ch1").get(0).getMsgContent());
		// The delete by tag removes all three messages saved above.
		assertEquals(3, cr.delete(LiveChatBase.CONTENT_URI, "msgTag=?", new String[] { "ch1" }));
		assertEquals(0, chat.getUserChat("ch1").size());
	}
}
