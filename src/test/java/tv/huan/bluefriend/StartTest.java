/*
 * Robolectric tests of the app's start-up path. MainActivity sends a first launch to the guide
 * pages and later launches to the start page (AdvertiseActivity). Swiping past the last guide page
 * also reaches the start page. The start page hands over after five seconds to login or the menu
 * depending on the token, and leaves on a second back press. The class also covers the offline
 * toast of a data request and WebViewActivity's URL and title. The local next helper reads which
 * activity each screen started.
 */
package tv.huan.bluefriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import tv.huan.bluefriend.dao.base.impl.VideoImpl;
import tv.huan.bluefriend.ui.AdvertiseActivity;
import tv.huan.bluefriend.ui.GuideActivity;
import tv.huan.bluefriend.ui.GuidePageActivity;
import tv.huan.bluefriend.ui.MainActivity;
import tv.huan.bluefriend.ui.WebViewActivity;
import tv.huan.bluefriend.wxapi.LoginActivity;

/** The start: launcher, guide pages, start page, offline toast, web page. */
public class StartTest extends AppTestBase {

	/**
	 * getNextStartedActivity removes the intent it returns, so successive calls walk the started
	 * activities in order; null means nothing (more) was started.
	 */
	static String next(Activity activity) {
		Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void launcherShowsGuidePagesOnlyWhileTheStoredVersionDiffers() {
		// The second launch in the same test goes to the start page, so the first launch must
		// leave behind the state that makes the stored version match.
		MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(GuidePageActivity.class.getName(), next(first));
		assertTrue(first.isFinishing());
		MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(AdvertiseActivity.class.getName(), next(later));
	}

	@Test
	public void swipingPastTheLastGuidePageOpensTheStartPage() {
		GuidePageActivity guide = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		swipeLeft(pager);
		assertNull(next(guide)); // the first page only turns over
		// Jumps to the last page, where a further left swipe has no page to turn to and must open
		// the start page instead.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		swipeLeft(pager);
		assertEquals(AdvertiseActivity.class.getName(), next(guide));
		assertTrue(guide.isFinishing());
	}

	private static void swipeLeft(ViewPager pager) {
		// A left drag of 200 px: down at x 300, move to x 100 after 10 ms, up there after 20 ms,
		// all at y 100, which ViewPager reads as a drag toward the next page.
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 100, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	@Test
	public void startPageShowsItsImageThenOpensLoginOrMenuAfterFiveSeconds() {
		ActivityController<AdvertiseActivity> controller = Robolectric.buildActivity(AdvertiseActivity.class).setup();
		AdvertiseActivity page = controller.get();
		// At 3 s the image must be set and nothing started; a further 2.6 s brings the total to
		// 5.6 s, past the five-second hand-off.
		settle(3000);
		assertNotNull(((ImageView) page.findViewById(R.id.advertise_main_img)).getDrawable());
		assertNull(next(page));
		settle(2600);
		assertEquals(LoginActivity.class.getName(), next(page));
		// Each start page is torn down before the next is built, so only one page is live when
		// time is advanced again.
		controller.pause().stop().destroy();

		// With a user token set, the same timed hand-off must open GuideActivity instead of login.
		BFApplication.setUserToken("login");
		controller = Robolectric.buildActivity(AdvertiseActivity.class).setup();
		settle(5600);
		assertEquals(GuideActivity.class.getName(), next(controller.get()));
		controller.pause().stop().destroy();
	}

	@Test
	public void backTwiceLeavesTheStartPage() {
		ActivityController<AdvertiseActivity> controller = Robolectric.buildActivity(AdvertiseActivity.class).setup();
		AdvertiseActivity page = controller.get();
		// The first back press must leave the page running; only the second one finishes it.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(page.isFinishing());
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(page.isFinishing());
		controller.pause().stop().destroy();
	}

	@Test
	public void offlineRequestShowsTheNetToast() throws Exception {
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) BFApplication.getContext()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// Wi-Fi reported as disconnected and no mobile network means the device is offline, so the
		// data request must return null without data.
		Shadows.shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI,
				org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.DISCONNECTED,
						android.net.ConnectivityManager.TYPE_WIFI, 0, false, android.net.NetworkInfo.State.DISCONNECTED));
		Shadows.shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE, null);
		assertNull(new VideoImpl(BFApplication.getContext()).getVideoMenuList());
		settle(100);
		// The toast uses a custom view, so its text is read from the first child of that view.
		TextView shown = (TextView) ((android.view.ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0);
		assertEquals(BFApplication.getContext().getString(R.string.net_error), shown.getText().toString());
	}

	@Test
	public void webPageShowsTheGivenUrlAndTitle() {
		Intent intent = new Intent().putExtra("url", "http://share.example/web/help").putExtra("title", "Help");
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		assertEquals("Help", ((TextView) page.findViewById(R.id.txt_title)).getText().toString());
		// The WebView shadow records the URL that was loaded, proving the url extra was passed
		// through unchanged.
		assertEquals("http://share.example/web/help",
				Shadows.shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
