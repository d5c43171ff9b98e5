/*
 * Robolectric tests of the tribe features: the vote list and vote detail screens, a single blog
 * vote item, the point exchange shop, the shake screen and the blueberry web game. The helpers
 * login, row, text, click, run, toast and fetch come from TribeTest through the static import. The
 * class runs with a w480dp-h2400dp screen qualifier. openVote opens a vote by clicking its row's
 * hint and building the detail screen from the intent that click started.
 */
package tv.huan.bluefriend;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static tv.huan.bluefriend.TribeTest.*;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import cn.sharesdk.framework.Platform;
import tv.huan.bluefriend.dao.base.impl.TaskImpl;
import tv.huan.bluefriend.dao.base.impl.UserImpl;
import tv.huan.bluefriend.dao.impl.response.ChoiceBean;
import tv.huan.bluefriend.ui.BlueBerryActivity;
import tv.huan.bluefriend.ui.tribe.ShakeActivity;
import tv.huan.bluefriend.ui.tribe.ToRedeemActivity;
import tv.huan.bluefriend.ui.tribe.VoteDetialActivity;
import tv.huan.bluefriend.ui.tribe.VoteListActivity;
import tv.huan.bluefriend.views.Vote_ItemView;

/** Votes, the prize exchange, shake and the blueberry game. */
@Config(qualifiers = "w480dp-h2400dp")
public class TribeVotePrizeTest extends AppTestBase {

	/**
	 * The row is found by title, and getNextStartedActivity removes the intent it returns, so each
	 * call builds from that click's intent.
	 */
	private static VoteDetialActivity openVote(VoteListActivity list, String title) {
		View r = row((ListView) list.findViewById(R.id.vote_list_view), title);
		r.findViewById(R.id.vote_item_hint).performClick();
		Intent next = shadowOf(list).getNextStartedActivity();
		VoteDetialActivity d = Robolectric.buildActivity(VoteDetialActivity.class, next).setup().get();
		run(300);
		return d;
	}

	@Test
	public void voteOnceThenSeeResultsAlsoInTheList() {
		login();
		ActivityController<VoteListActivity> lc = Robolectric.buildActivity(VoteListActivity.class).setup();
		VoteListActivity list = lc.get();
		run(1000);
		View r = row((ListView) list.findViewById(R.id.vote_list_view), "Best episode of City lights");
		// Before voting the row shows "Open" and "Vote", and after voting it shows "Voted" and
		// "Results".
		assertEquals("Open", text(r, R.id.vote_item_prompt));
		assertEquals("Vote", text(r, R.id.vote_item_hint));
		VoteDetialActivity d = openVote(list, "Best episode of City lights");
		// leaving the app and coming back keeps the vote usable
		d = Robolectric.buildActivity(VoteDetialActivity.class, d.getIntent()).setup().stop().restart().resume().get();
		RadioButton second = (RadioButton) d.findViewById(R.id.vote_detail_choice_b);
		assertEquals("2.Episode 2", second.getText().toString());
		// This vote has only three choices, so the fourth button is hidden.
		assertEquals(View.GONE, d.findViewById(R.id.vote_detail_choice_d).getVisibility());
		second.performClick();
		click(d, R.id.vote_detail_item_hint);
		run(1000);
		assertEquals("Thank you for voting", toast());
		assertEquals(View.GONE, d.findViewById(R.id.vote_detail_item_radios).getVisibility());
		assertEquals("Your choice: 2", text(d.getWindow().getDecorView(), R.id.vote_detail_own_choice));
		ListView results = (ListView) d.findViewById(R.id.vote_detail_result_listview);
		int people = 0;
		int[] num = new int[3];
		// Each count is read from its "N票" text with the suffix removed, and the counts are summed
		// into the number of voters.
		for (int i = 0; i < 3; i++) {
			View c = row(results, (i + 1) + ".Episode " + (i + 1));
			num[i] = Integer.parseInt(text(c, R.id.vote_detail_item_result_number).replace("票", ""));
			people += num[i];
		}
		// Percentages use integer division and are truncated, so 2 votes of 3 give 200 / 3 = 66
		// and show as "66%".
		for (int i = 0; i < 3; i++)
			assertEquals(num[i] * 100 / people + "%", text(row(results, (i + 1) + ".Episode " + (i + 1)), R.id.vote_detail_item_result_present));

		// a second vote on the screen opened before is refused by the server
		VoteDetialActivity again = Robolectric.buildActivity(VoteDetialActivity.class, d.getIntent()).setup().get();
		((RadioButton) again.findViewById(R.id.vote_detail_choice_a)).performClick();
		// A second detail screen built from the same intent still offers the vote, and the server
		// refuses it.
		click(again, R.id.vote_detail_item_hint);
		run(1000);
		assertEquals("you have already voted", toast());

		// Pausing and resuming the list reloads it, which is how the row picks up the voted state.
		lc.pause().resume();
		run(1000);
		r = row((ListView) list.findViewById(R.id.vote_list_view), "Best episode of City lights");
		assertEquals("Voted", text(r, R.id.vote_item_prompt));
		assertEquals("Results", text(r, R.id.vote_item_hint));
	}

	@Test
	public void endedVoteShowsResultsOnly() {
		login();
		VoteListActivity list = Robolectric.buildActivity(VoteListActivity.class).setup().get();
		run(1000);
		// An ended vote shows "Ended" in the list, and its detail screen hides the choices and the
		// vote button.
		assertEquals("Ended", text(row((ListView) list.findViewById(R.id.vote_list_view), "Favourite morning host"), R.id.vote_item_prompt));
		VoteDetialActivity d = openVote(list, "Favourite morning host");
		assertEquals(View.GONE, d.findViewById(R.id.vote_detail_item_radios).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.vote_detail_item_hint).getVisibility());
		assertEquals(View.VISIBLE, d.findViewById(R.id.vote_detail_item_prompt).getVisibility());
		// The own-choice line is INVISIBLE rather than GONE, so it keeps its space in the layout.
		assertEquals(View.INVISIBLE, d.findViewById(R.id.vote_detail_own_choice).getVisibility());
		assertEquals("66%", text(row((ListView) d.findViewById(R.id.vote_detail_result_listview), "A.Lanlan"), R.id.vote_detail_item_result_present));
	}

	@Test
	public void blogVoteChoiceVotesOnceAndUnticksWhenRefused() {
		login();
		VoteListActivity host = Robolectric.buildActivity(VoteListActivity.class).setup().get();
		ChoiceBean c = new ChoiceBean();
		c.setKey("C");
		c.setTitle("Singer C");
		c.setNum("1");
		int[] told = new int[2];
		// Choice C starts with 1 vote, and after a successful vote the listener receives 10, one
		// more than the "9" passed in, along with position 2.
		Vote_ItemView item = new Vote_ItemView(host, c, "vote1", "9", false, 2);
		item.setOnScrollListener((num, position) -> {
			told[0] = num;
			told[1] = position;
		});
		View v = item.getItemView();
		v.findViewById(R.id.vote_item_cb).performClick();
		run(1000);
		assertEquals("投票成功", toast());
		assertEquals(10, told[0]);
		assertEquals(2, told[1]);

		// A second item for the same vote id is refused by the server, and its checkbox is
		// unticked again.
		Vote_ItemView other = new Vote_ItemView(host, c, "vote1", "10", false, 2);
		android.widget.CheckBox box = (android.widget.CheckBox) other.getItemView().findViewById(R.id.vote_item_cb);
		box.performClick();
		run(1000);
		assertEquals("you have already voted", toast());
		assertFalse(box.isChecked());
	}

	@Test
	public void exchangeSpendsPointsAndIsRefusedWhenShort() throws Exception {
		login();
		// Four task reports build up points before the shop opens; the 20-point prize then leaves
		// the stored balance at "0".
		TaskImpl tasks = new TaskImpl(BFApplication.getContext());
		for (String key : new String[] { "liveVideo", "liveVideo", "liveVideo", "liveChat" })
			tasks.sendTaskAdd("1", "20", key);
		ToRedeemActivity shop = Robolectric.buildActivity(ToRedeemActivity.class).setup().get();
		run(1000);
		GridView grid = (GridView) shop.findViewById(R.id.toredeem_main_gridview);
		assertEquals(3, grid.getAdapter().getCount());
		for (int round = 0; round < 2; round++) {
			grid.performItemClick(null, 0, 0);
			// Clicking the first grid item opens the prize dialog, which getLatestDialog returns.
			Dialog d = ShadowDialog.getLatestDialog();
			assertEquals("Sticker set", text(d.getWindow().getDecorView(), R.id.toredeem_dialog_title));
			assertEquals("兑换20积分", text(d.getWindow().getDecorView(), R.id.toredeem_dialog_exchange));
			d.findViewById(R.id.toredeem_dialog_exchange).performClick();
			run(1000);
			View info = ShadowDialog.getLatestDialog().getWindow().getDecorView();
			if (round == 0) {
				assertEquals("兑换成功", text(info, R.id.toredeem_info_dialog_info_tv));
				// A successful exchange updates the point balance kept in the "bluefriend"
				// preferences.
				assertEquals("0", shop.getSharedPreferences("bluefriend", Context.MODE_PRIVATE).getString("point", null));
			} else {
				assertEquals("not enough points: the prize needs 20, you have 0", text(info, R.id.toredeem_info_dialog_message_tv));
			}
			// The info dialog is closed so the next round starts from the grid.
			info.findViewById(R.id.toredeem_info_dialog_enter_bt).performClick();
		}
	}

	@Test
	public void shakePartsThePictureOnlyOnAStrongShake() {
		SensorManager sm = (SensorManager) BFApplication.getContext().getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer is registered before ShakeActivity is built, so the activity can find
		// it.
		Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sm).addSensor(acc);
		ShakeActivity shake = Robolectric.buildActivity(ShakeActivity.class).setup().get();
		View up = shake.findViewById(R.id.shakeImgUp);
		// A reading near resting gravity starts no animation.
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc).setValues(new float[] { 0, 9.8f, 1 }).build());
		assertNull(up.getAnimation());
		// A strong x value animates both halves of the picture.
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc).setValues(new float[] { 22, 9.8f, 1 }).build());
		assertNotNull(up.getAnimation());
		assertNotNull(shake.findViewById(R.id.shakeImgDown).getAnimation());
	}

	@Test
	public void blueberryPageReportsTheScoreAndShares() throws Exception {
		String me = login();
		BlueBerryActivity game = Robolectric.buildActivity(BlueBerryActivity.class).setup().get();
		WebView web = (WebView) game.findViewById(R.id.webview);
		String url = shadowOf(web).getLastLoadedUrl();
		// The game URL carries the signed-in user's name as a query parameter.
		assertEquals("http://share.example/game/blueberry?username=" + me, url);
		assertTrue(new String(fetch(url), StandardCharsets.UTF_8).contains("Share.GetShareAppMessage("));

		// The page reaches the bridge under the name "Share".
		Object bridge = shadowOf(web).getJavascriptInterface("Share");
		java.lang.reflect.Method share = bridge.getClass().getMethod("GetShareAppMessage", String.class, String.class, String.class, String.class, String.class);
		share.setAccessible(true);
		// The method must carry @JavascriptInterface, or page script can't call it on current
		// Android versions.
		assertNotNull(share.getAnnotation(android.webkit.JavascriptInterface.class));
		String img = "http://app.example/files/blueberry.png", link = "http://share.example/game/blueberry";
		// A score of "0" earns no points, while the later call with "42" raises the balance to 5.
		share.invoke(bridge, img, link, "Run, Blueberry", "奔跑吧 蓝莓", "0");
		run(800);
		assertEquals("0", new UserImpl(game).queryUserInfo(me).getData().getPoint());
		share.invoke(bridge, img, link, "Can you run faster?", "I ran 42 steps in Run, Blueberry", "42");
		run(800);
		assertEquals("5", new UserImpl(game).queryUserInfo(me).getData().getPoint());

		// Reporting progress 100 marks the page as loaded before the share button is used.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		click(game, R.id.txt_set);
		// The share sends the title and link from the most recent GetShareAppMessage call, which
		// the assertions below read back from lastShareParams.
		ShadowDialog.getLatestDialog().findViewById(R.id.bf_share_select_dialog_pengyou_bt).performClick();
		run(300);
		assertEquals("I ran 42 steps in Run, Blueberry", Platform.lastShareParams.title);
		assertEquals(link, Platform.lastShareParams.url);
		assertEquals("Shared", toast());
	}
}
