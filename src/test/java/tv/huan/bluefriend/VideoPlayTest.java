/*
 * Robolectric tests of the playback paths. Tapping a tile on the video home page must resolve a
 * cloud address and start BasePlayActivity with it, and also count the viewer's "Watch a video"
 * task. HuanPlayUtils and PlayUtils requests that the video cloud refuses must end in a "播放失败:"
 * toast with no player started. VideoActivity plays a chosen item of a list on a shadow media
 * player, with fling seeking. AiringActivity must show the programme that fits the current time of
 * day. text, player and menuView are shared helpers for reading views and started intents.
 */
package tv.huan.bluefriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import com.letv.android.sdk.play.BasePlayActivity;
import com.letv.playutils.PlayUtils;

import tv.huan.bluefriend.dao.base.impl.TaskImpl;
import tv.huan.bluefriend.dao.base.impl.UserImpl;
import tv.huan.bluefriend.dao.bean.Param;
import tv.huan.bluefriend.dao.impl.response.TaskBean;
import tv.huan.bluefriend.ui.videos.AiringActivity;
import tv.huan.bluefriend.ui.videos.VideosHomeActivity;
import tv.huan.player.letv.HuanPlayUtils;
import tv.huan.player.letv.LetvActivity;
import tv.huan.player.media.MediaBean;
import tv.huan.player.media.VideoActivity;
import tv.huan.player.media.VideoView;

public class VideoPlayTest extends AppTestBase {

	/**
	 * Throws ClassCastException when the id is not a TextView and NullPointerException when it is
	 * not found.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Takes (and removes) the next started activity and fails unless it is BasePlayActivity. It
	 * throws NullPointerException when nothing was started.
	 */
	static Intent player(Activity a) {
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(BasePlayActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void tilePlaysTheCloudAddressInThePlayerAndCountsTheTask() throws Exception {
		// A new account is registered through the data layer and made the current user, so the
		// task count checked at the end belongs to this viewer only.
		String name = "viewer" + System.nanoTime();
		Param p = new Param();
		p.setUsername(name);
		p.setPassword("123456");
		new UserImpl(RuntimeEnvironment.getApplication()).getUserRegister(p);
		BFApplication.setUsername(name);

		VideosHomeActivity home = Robolectric.buildActivity(VideosHomeActivity.class).setup().get();
		settle(2500);
		// Clicks the big tile of the hot block; the wait that follows gives the address lookup
		// time to finish before the started intent is read.
		home.findViewById(R.id.videos_home_type_hot).findViewById(R.id.videos_category_big_show).performClick();
		settle(1500);
		Intent play = player(home);
		// The player receives the resolved file address, not the tile's cloud id.
		assertEquals("http://app.example/files/clip2.wav", play.getStringExtra("url"));

		BasePlayActivity screen = Robolectric.buildActivity(BasePlayActivity.class, play).setup().get();
		// The title is found by position (first child of the content root's first child), so this
		// depends on the player's layout order.
		TextView title = (TextView) ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		assertEquals("City lights", title.getText().toString());

		String done = null;
		// done stays null when no task has this title, which makes the assertion fail with null
		// rather than a wrong count.
		for (TaskBean t : new TaskImpl(home).getTaskList("1", "20").getDatas())
			if ("Watch a video".equals(t.getTitle())) done = t.getFinish();
		assertEquals("1", done);
	}

	@Test
	public void aFailingAddressShowsPlayFailed() {
		Activity a = Robolectric.buildActivity(LetvActivity.class).setup().get();
		settle(1500);
		// LetvActivity starts its sample clip on its own, so that start is taken off the queue
		// first; the null check below then only sees what the failed request started.
		shadowOf(a).getNextStartedActivity();
		HuanPlayUtils.playVideo(a, "vu-none", "Nothing");
		settle(1500);
		// The toast is "播放失败:" followed by the server's message, here the one the video cloud
		// gives for an unknown vu.
		assertEquals("播放失败:no video with vu vu-none", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(a).getNextStartedActivity());
		// the request is signed with the account's key: another key is refused
		PlayUtils.playVideo(a, "not-the-key", "YOUR_USER_UNIQUE", "vu0000000001", "Morning focus");
		settle(1500);
		assertEquals("播放失败:sign error", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void letvActivityPlaysItsSampleClip() {
		Activity a = Robolectric.buildActivity(LetvActivity.class).setup().get();
		settle(1500);
		assertEquals("http://app.example/files/clip_sample.wav", player(a).getStringExtra("url"));
	}

	@Test
	public void videoActivityPlaysTheChosenItemOfItsList() {
		ArrayList<MediaBean> list = new ArrayList<MediaBean>();
		// Two items, "Clip 1" and "Clip 5"; playIndex 1 picks the second one.
		for (String n : new String[] { "1", "5" }) {
			MediaBean m = new MediaBean();
			m.name = "Clip " + n;
			m.url = "http://app.example/files/clip" + n + ".wav";
			list.add(m);
		}
		// The shadow media player only prepares sources it was told about. 120000 ms is the length
		// shown below as "02:00"; the second argument is the preparation delay, here none.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(list.get(1).url), new ShadowMediaPlayer.MediaInfo(120000, 0));
		Intent i = new Intent().putParcelableArrayListExtra("playList", list).putExtra("playIndex", 1);
		VideoActivity a = Robolectric.buildActivity(VideoActivity.class, i).setup().get();
		VideoView video = (VideoView) a.findViewById(R.id.videoView);
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(video)).getFakeSurfaceHolder();
		// Robolectric never creates the video surface itself, so each registered callback is told
		// it exists, letting the VideoView open its media.
		for (SurfaceHolder.Callback c : holder.getCallbacks()) c.surfaceCreated(holder);
		// Running the main looper 1.1 s ahead lets preparing, starting and showing the menus
		// happen before the checks.
		ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
		assertTrue(video.isPlaying());
		// the menus pop up over the video with the item's name and length
		assertEquals("Clip 5", ((TextView) menuView(R.id.text_mediaName)).getText().toString());
		assertEquals("02:00", ((TextView) menuView(R.id.text_endTime)).getText().toString());
		// a swipe to the right seeks 30 s on from the bar's place, one to the left back, not before 0
		int bar = ((SeekBar) menuView(R.id.seekbar_process)).getProgress();
		// The first fling goes from x 100 to x 400 with a positive x velocity (a swipe to the
		// right); the second goes back from 400 to 100 with a negative one.
		a.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0), MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 400, 100, 0), 1000, 0);
		ShadowLooper.idleMainLooper();
		assertEquals(bar + 30000, video.getCurrentPosition());
		a.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 100, 0), MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 100, 0), -1000, 0);
		ShadowLooper.idleMainLooper();
		assertEquals(0, video.getCurrentPosition());
	}

	/** A view of the player's menus, which pop up in windows of their own. */
	static View menuView(int id) {
		// The menus are separate windows, so the activity's findViewById misses them; every root
		// view known to WindowManagerGlobal is searched and the first match is returned, or null
		// when none has the id.
		for (View w : WindowManagerGlobal.getInstance().getWindowViews())
			if (w.findViewById(id) != null) return w.findViewById(id);
		return null;
	}

	@Test
	public void airingShowsWhatIsOnNow() {
		AiringActivity a = Robolectric.buildActivity(AiringActivity.class).setup().get();
		settle(2000);
		Calendar now = Calendar.getInstance();
		// Minute of the day; the bounds are 420 (07:00), 720 (12:00) and 1170 (19:30). For example
		// 13:05 gives 785, which expects "City lights". The expected schedule must match the
		// programme data that the activity gets.
		int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		String[] expected = minute < 7 * 60 ? new String[] { "Night news", "Host: Anchor Wang", "On air: Daily 00:00" }
				: minute < 12 * 60 ? new String[] { "Morning focus", "Host: Lanlan", "On air: Daily 07:00" }
				: minute < 19 * 60 + 30 ? new String[] { "City lights", "Starring: Actor Li/Actress Zhao", null }
				: new String[] { "Singing stage", "Starring: Singer A/Singer B/Singer C", null };
		assertEquals(a.getString(R.string.airing_title_value), text(a, R.id.txt_title));
		assertEquals(expected[0], text(a, R.id.airing_current_program_name));
		assertEquals(View.VISIBLE, a.findViewById(R.id.airing_program_info).getVisibility());
		assertEquals(expected[1], text(a, R.id.airing_current_program_presenter));
		// Programmes with null in the third slot have no show time to check.
		if (expected[2] != null) assertEquals(expected[2], text(a, R.id.airing_current_program_showtime));
		assertTrue(text(a, R.id.airing_current_program_contents).startsWith("About: "));
		a.findViewById(R.id.airing_screenshot_switch).performClick();
		settle(500);
		// The back button in the title bar must finish the activity.
		a.findViewById(R.id.txt_back).performClick();
		assertTrue(a.isFinishing());
	}
}
