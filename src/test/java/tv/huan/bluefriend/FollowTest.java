/*
 * Checks the lists built by MoreBlogPraiseListActivity, SubscribeAllList and PraiseAllList, and
 * that a follow made from one list shows up in the friend list the server returns.
 * MoreBlogPraiseListActivity reads its mode from the static Constant.MoreBlogPraiseListDataType,
 * so list sets it before each start; 0 lists a post's praisers, 1 the user's friends and 2 the
 * user's fans. The current user is switched by setting BFApplication's user name, while login from
 * MicroblogTest registers a fresh account each time. follows asks the server directly, so it
 * confirms a click reached the server and not just the row's icon.
 */
package tv.huan.bluefriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tv.huan.bluefriend.MicroblogTest.image;
import static tv.huan.bluefriend.MicroblogTest.intent;
import static tv.huan.bluefriend.MicroblogTest.login;
import static tv.huan.bluefriend.MicroblogTest.next;
import static tv.huan.bluefriend.MicroblogTest.row;
import static tv.huan.bluefriend.MicroblogTest.rows;
import static tv.huan.bluefriend.MicroblogTest.start;
import static tv.huan.bluefriend.MicroblogTest.string;
import static tv.huan.bluefriend.MicroblogTest.text;
import static tv.huan.bluefriend.MicroblogTest.toast;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import tv.huan.bluefriend.dao.base.impl.MicroBlogImpl;
import tv.huan.bluefriend.dao.base.impl.UserImpl;
import tv.huan.bluefriend.ui.PraiseAllList;
import tv.huan.bluefriend.ui.SubscribeAllList;
import tv.huan.bluefriend.ui.miblog.MicroblogDetailList;
import tv.huan.bluefriend.ui.miblog.MoreBlogPraiseListActivity;
import tv.huan.bluefriend.utils.Constant;

/** Praiser, friend and fan lists and the follow buttons; a follow shows in every list. */
public class FollowTest extends AppTestBase {

	static boolean follows(String friend) throws Exception {
		// Scans every entry of the friend list returned by getUserFriend and returns true at the
		// first entry whose friend user name equals the given one; an empty list gives false.
		for (Object f : new UserImpl(RuntimeEnvironment.getApplication()).getUserFriend("1", "100", "0").getDatas())
			if (friend.equals(((tv.huan.bluefriend.dao.impl.response.UserFrienndsBean) f).getFriendUsername())) return true;
		return false;
	}

	static MoreBlogPraiseListActivity list(int type, String blogId) {
		// The mode must be set before start, since the screen reads it while it is being created.
		Constant.MoreBlogPraiseListDataType = type;
		return start(MoreBlogPraiseListActivity.class, intent(MoreBlogPraiseListActivity.class, "blogId", blogId));
	}

	@Test
	public void praiserFriendAndFanListsFollowAndUnfollow() throws Exception {
		// The first account praises b4; the second login then makes a different account the
		// current user, so the fan appears in the praiser list of someone else.
		String fan = login();
		new MicroBlogImpl(RuntimeEnvironment.getApplication()).addPraiseBlog("b4");
		String me = login();

		MoreBlogPraiseListActivity praisers = list(0, "b4");
		ListView lv = (ListView) praisers.findViewById(R.id.more_bloglist_main_lv);
		View first = row(lv, 0);
		assertEquals(fan, text(first, R.id.moreblogpraise_adapter_name));
		assertTrue(text(praisers.getWindow().getDecorView(), R.id.txt_title).endsWith(string(R.string.praise_num)));
		// The add icon means the current user does not follow this praiser yet; clicking it
		// follows.
		assertEquals(R.drawable.friend_praise_add_selector, image(first, R.id.moreblogpraise_adapter_bt));
		first.findViewById(R.id.moreblogpraise_adapter_bt).performClick();
		MicroblogTest.settle(800);
		assertTrue(follows(fan));

		// Switching to the fan shows the follow from the other side: the fans list.
		BFApplication.setUsername(fan);
		MoreBlogPraiseListActivity fans = list(2, null);
		lv = (ListView) fans.findViewById(R.id.more_bloglist_main_lv);
		assertEquals(me, text(row(lv, 0), R.id.moreblogpraise_adapter_name));
		// Position 1 opens the user in row 0, whose name goes out as "friend_user_name".
		lv.performItemClick(null, 1, 0);
		assertEquals(me, next(fans).getStringExtra("friend_user_name"));

		BFApplication.setUsername(me);
		MoreBlogPraiseListActivity friends = list(1, null);
		lv = (ListView) friends.findViewById(R.id.more_bloglist_main_lv);
		// A fresh account follows exactly one user, the fan followed above.
		assertEquals(1, rows(lv).getCount());
		View friend = row(lv, 0);
		assertEquals(R.drawable.friend_praise_del_selector, image(friend, R.id.moreblogpraise_adapter_bt));
		friend.findViewById(R.id.moreblogpraise_adapter_bt).performClick();
		MicroblogTest.settle(800);
		// The same row view switches back to the add icon after unfollowing, without being
		// rebuilt.
		assertEquals(R.drawable.friend_praise_add_selector, image(friend, R.id.moreblogpraise_adapter_bt));
		assertEquals(false, follows(fan));
	}

	@Test
	public void listRefreshesAgainAfterAnError() throws Exception {
		BFApplication.setUsername(null);
		MoreBlogPraiseListActivity friends = list(1, null);
		// Without a user name the list refuses to load and shows the log-in toast.
		assertEquals("please log in first", toast());
		BFApplication.setUsername("xiaoming");
		// After the user is set, onRefresh loads again on the same screen; the first friend of
		// "xiaoming" on the server is "Lanlan".
		friends.onRefresh();
		MicroblogTest.settle(800);
		assertEquals("Lanlan", text(row((ListView) friends.findViewById(R.id.more_bloglist_main_lv), 0), R.id.moreblogpraise_adapter_name));
	}

	@Test
	public void subscribeListFollowsAndOpensTheUsersPosts() throws Exception {
		login();
		SubscribeAllList screen = start(SubscribeAllList.class, null);
		ListView lv = (ListView) screen.findViewById(R.id.subscribe_all_list);
		View lanlan = row(lv, 0);
		assertEquals("Lanlan", text(lanlan, R.id.subcribe_item_title));
		assertEquals("Host of the weekend live show", text(lanlan, R.id.subcribe_item_introduce));
		// The attention button toggles: the first click subscribes and shows the delete icon, the
		// second unsubscribes.
		lanlan.findViewById(R.id.subscribe_item_attention).performClick();
		MicroblogTest.settle(800);
		assertEquals(string(R.string.subscribed_success), toast());
		assertEquals(R.drawable.subscribe_del_selector, image(lanlan, R.id.subscribe_item_attention));
		assertTrue(follows("lanlan"));
		lanlan.findViewById(R.id.subscribe_item_attention).performClick();
		MicroblogTest.settle(800);
		assertEquals(string(R.string.unsubscribed_success), toast());
		assertEquals(false, follows("lanlan"));

		// Position 1 opens "xiaoming"'s posts, with both the user name and the nick name as
		// extras.
		lv.performItemClick(null, 1, 0);
		Intent posts = next(screen);
		assertEquals(MicroblogDetailList.class.getName(), posts.getComponent().getClassName());
		assertEquals("xiaoming", posts.getStringExtra("user_name"));
		assertEquals("Xiaoming", posts.getStringExtra("nick_name"));
	}

	@Test
	public void praiseAllListShowsThePraisers() throws Exception {
		String fan = login();
		new MicroBlogImpl(RuntimeEnvironment.getApplication()).addPraiseBlog("b5");
		PraiseAllList screen = start(PraiseAllList.class, intent(PraiseAllList.class, "blogId", "b5"));
		ListView lv = (ListView) screen.findViewById(R.id.praise_all_listview);
		assertEquals(fan, text(row(lv, 0), R.id.subcribe_item_title));
		// The progress bar is hidden once the praisers have loaded.
		assertEquals(View.GONE, screen.findViewById(R.id.progressbar).getVisibility());
		// Position 0 opens the fan's own posts.
		lv.performItemClick(null, 0, 0);
		Intent posts = next(screen);
		assertEquals(MicroblogDetailList.class.getName(), posts.getComponent().getClassName());
		assertEquals(fan, posts.getStringExtra("user_name"));
		screen.findViewById(R.id.txt_back).performClick();
		assertTrue(screen.isFinishing());
	}
}
