/*
 * Robolectric tests of GuideActivity, the main menu that hosts its tab screens through a
 * LocalActivityManager. openMenu signs a fixed user in through BFApplication before building the
 * activity, so every test starts on the videos tab with a user set. shown returns the class of the
 * embedded screen now on top. Tests switch tabs by clicking radio buttons, open the side menu with
 * txt_back, and read started intents through StartTest.next.
 */
package tv.huan.bluefriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import tv.huan.bluefriend.dao.impl.response.UserVip;
import tv.huan.bluefriend.dao.impl.response.VideoMenu;
import tv.huan.bluefriend.ui.BlueFriendActivity;
import tv.huan.bluefriend.ui.GuideActivity;
import tv.huan.bluefriend.ui.hotkey.MenuDialogActivity;
import tv.huan.bluefriend.ui.miblog.MicroblogDetailList;
import tv.huan.bluefriend.ui.tribe.TribeMainActivity;
import tv.huan.bluefriend.ui.tribe.VoteListActivity;
import tv.huan.bluefriend.ui.user.UserProfileActivitiy;
import tv.huan.bluefriend.ui.videos.AiringActivity;
import tv.huan.bluefriend.ui.videos.LiveRecommendActivity;
import tv.huan.bluefriend.ui.videos.VideosHomeActivity;

/** The main menu: tabs, the side menu's lists, the head-set button, push alias, update check. */
public class MenuTest extends AppTestBase {
	private GuideActivity menu;

	@Before
	public void openMenu() {
		// The name and token are set before the activity is built, so onCreate already sees a
		// signed-in user.
		BFApplication.setUsername("lanlan");
		BFApplication.setUserToken("login");
		menu = Robolectric.buildActivity(GuideActivity.class).setup().get();
		// Gives the embedded screen and its background loads time to finish before any assertion.
		settle(1500);
	}

	private Class<?> shown() {
		// Reads the activity the LocalActivityManager currently reports, not a view in the
		// container.
		return menu.getLocalActivityManager().getCurrentActivity().getClass();
	}

	private void tab(int id) {
		menu.findViewById(id).performClick();
		settle(500);
	}

	@Test
	public void tabsSwitchTheEmbeddedScreen() {
		assertEquals(VideosHomeActivity.class, shown());
		android.view.ViewGroup container = (android.view.ViewGroup) menu.findViewById(R.id.container);
		View home = container.getChildAt(0);
		android.app.Activity videos = menu.getLocalActivityManager().getCurrentActivity();
		tab(R.id.radio_space);
		assertEquals(BlueFriendActivity.class, shown());
		tab(R.id.radio_tribe);
		assertEquals(TribeMainActivity.class, shown());
		tab(R.id.radio_task);
		assertEquals(UserProfileActivitiy.class, shown());
		tab(R.id.radio_home); // the videos tab keeps its first view
		// Returning to the videos tab leaves exactly one child in the container.
		assertEquals(1, container.getChildCount());
		// Reference equality shows the very same view was reattached, not a rebuilt copy.
		assertTrue(home == container.getChildAt(0));
		assertFalse(videos.isDestroyed()); // the screen behind that view still runs
	}

	@Test
	public void hotkeysOpensTheMenuDialogAndKeepsTheScreen() {
		tab(R.id.radio_hotkeys);
		// The hotkeys tab starts MenuDialogActivity as a separate activity, and the embedded
		// screen stays on videos.
		assertEquals(MenuDialogActivity.class.getName(), StartTest.next(menu));
		assertEquals(VideosHomeActivity.class, shown());
	}

	@Test
	public void hotkeyMenuShowsItsThreeEntriesAndEachDoesItsJob() {
		// Three parallel arrays indexed by i give each entry's view id, expected label and the
		// activity it should start; null for close means nothing is started.
		int[] ids = { R.id.imgbtn_airing, R.id.imgbtn_vote, R.id.menu_dialog_close_bt };
		int[] words = { R.string.airing_title_value, R.string.vote_title_value, R.string.btn_text_close };
		String[] opens = { AiringActivity.class.getName(), VoteListActivity.class.getName(), null };
		for (int i = 0; i < ids.length; i++) {
			// A new dialog is built for each entry because every click finishes the dialog it was
			// made on.
			MenuDialogActivity dialog = Robolectric.buildActivity(MenuDialogActivity.class).setup().visible().get();
			settle(100);
			TextView entry = (TextView) dialog.findViewById(ids[i]);
			assertEquals(dialog.getString(words[i]), entry.getText().toString());
			// A positive height shows the entry was actually laid out, which needs the visible()
			// call above.
			assertTrue(entry.getHeight() > 0);
			entry.performClick();
			assertEquals(opens[i], StartTest.next(dialog));
			assertTrue(dialog.isFinishing());
		}
	}

	@Test
	public void videoMenuListsPackagesAndEmbedsTheChosenOne() {
		// On the videos tab txt_back opens the side menu with the list of video packages.
		menu.findViewById(R.id.txt_back).performClick();
		settle(1000);
		ListView list = (ListView) menu.findViewById(R.id.videomenu_all_list);
		assertEquals(View.VISIBLE, list.getVisibility());
		// Item 0 is the "all" entry, so item 1 is the first real package.
		assertEquals("all", ((VideoMenu) list.getAdapter().getItem(0)).getId());
		VideoMenu chosen = (VideoMenu) list.getAdapter().getItem(1);
		list.performItemClick(null, 1, 1);
		settle(500);
		assertEquals(LiveRecommendActivity.class, shown());
		// The chosen package id reaches the embedded screen as its "packageId" extra.
		assertEquals(chosen.getId(), menu.getLocalActivityManager().getCurrentActivity().getIntent().getStringExtra("packageId"));
	}

	@Test
	public void consultMenuListsVipUsersAndEmbedsTheChosenOnesPosts() {
		tab(R.id.radio_space);
		for (int i = 0; i < 3; i++) // opened, closed and opened again before the list arrives
			menu.findViewById(R.id.txt_back).performClick();
		settle(1000);
		ListView list = (ListView) menu.findViewById(R.id.uservip_all_list);
		assertEquals(View.VISIBLE, list.getVisibility());
		// The consult list also starts with an "all" entry, and the chosen user reaches
		// MicroblogDetailList as "user_name".
		assertEquals("all", ((UserVip) list.getAdapter().getItem(0)).getUsername());
		UserVip chosen = (UserVip) list.getAdapter().getItem(1);
		list.performItemClick(null, 1, 1);
		settle(500);
		assertEquals(MicroblogDetailList.class, shown());
		assertEquals(chosen.getUsername(), menu.getLocalActivityManager().getCurrentActivity().getIntent().getStringExtra("user_name"));
	}

	@Test
	public void sideMenuStaysClosedOnTheTribeTab() {
		tab(R.id.radio_tribe);
		menu.findViewById(R.id.txt_back).performClick();
		settle(500);
		// On the tribe tab the same button leaves the sliding menu closed.
		assertFalse(((tv.huan.bluefriend.views.SlidingMenu) menu.findViewById(R.id.id_menu)).isOpened());
	}

	@Test
	public void headSetOpensAiringPushAliasIsSetAndNoUpdateIsOffered() {
		menu.findViewById(R.id.txt_set).performClick();
		assertEquals(AiringActivity.class.getName(), StartTest.next(menu));
		// The push alias step stores "1" under userJPush in the "bluefriend" preferences.
		assertEquals("1", BFApplication.getContext().getSharedPreferences("bluefriend", 0).getString("userJPush", null));
		// No toast and no showing dialog together mean no update was offered.
		assertNull(ShadowToast.getLatestToast());
		assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() == null
				|| !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
	}
}
