/*
 * Exercises the consult feed in BlueFriendActivity, a post's detail in MicroBlogDetail, comments
 * in MicroBlogCommentList and a user's posts in MicroblogDetailList against the replacement
 * server. Each test starts with login, which registers a new account and stores its name as the
 * current user, then opens screens with start, which builds the activity and waits for its first
 * load. Rows are built afresh from the list's inner adapter with row, so clicks on them reach the
 * adapter's own listeners, and results are checked both on screen and by asking the server through
 * blog. The static helpers are also used by FollowTest.
 */
package tv.huan.bluefriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;
import tv.huan.bluefriend.dao.base.impl.MicroBlogImpl;
import tv.huan.bluefriend.dao.base.impl.TaskImpl;
import tv.huan.bluefriend.dao.base.impl.UserImpl;
import tv.huan.bluefriend.dao.bean.Param;
import tv.huan.bluefriend.dao.impl.response.MicroBlog;
import tv.huan.bluefriend.dao.impl.response.UserVip;
import tv.huan.bluefriend.ui.BlueFriendActivity;
import tv.huan.bluefriend.ui.miblog.MicroBlogCommentList;
import tv.huan.bluefriend.ui.miblog.MicroBlogDetail;
import tv.huan.bluefriend.ui.miblog.MicroblogDetailList;
import tv.huan.bluefriend.ui.user.UserFriendInformationActivity;
import tv.huan.bluefriend.ui.videos.LiveHomeActivity;
import tv.huan.bluefriend.utils.Constant;

/** The consult feed, its post rows, a post's detail and share, comments and one user's posts. */
public class MicroblogTest extends AppTestBase {

	/** Registers a new user on the server and logs in as it, as LoginActivity stores a user. */
	static String login() throws Exception {
		// nanoTime makes each account new, since the server keeps users across tests; the reply to
		// the register call is not checked.
		String name = "mb" + System.nanoTime();
		Param p = new Param();
		p.setUsername(name);
		p.setPassword("secret");
		new UserImpl(RuntimeEnvironment.getApplication()).getUserRegister(p);
		BFApplication.setUsername(name);
		return name;
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		T a = Robolectric.buildActivity(type, intent).setup().get();
		// 800 ms lets the screen's first request answer before the caller reads its views.
		settle(800);
		return a;
	}

	static Intent intent(Class<?> type, String... extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), type);
		// Extras come as key and value pairs, so the count must be even: ("blogId", "b1") adds one
		// extra, and a trailing key with no value throws an ArrayIndexOutOfBoundsException.
		for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
		return i;
	}

	/** The list's own rows, without the pull-to-refresh header and footer. */
	static Adapter rows(ListView list) {
		Adapter a = list.getAdapter();
		// A list with header or footer views wraps its adapter, so positions here count only the
		// posts themselves.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static View row(ListView list, int i) {
		// A null convertView makes the adapter build a new row from its current data each time, so
		// a row fetched again shows changes made since.
		return ((android.widget.BaseAdapter) rows(list)).getView(i, null, list);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static int image(View root, int id) {
		// Returns the resource id the drawable was loaded from, so it can be compared with
		// R.drawable constants.
		return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Text of the latest toast, also of the app's own toast layouts. */
	static String toast() {
		View v = ShadowToast.getLatestToast().getView();
		return v == null ? ShadowToast.getTextOfLatestToast() : text(v, R.id.microblog_toast_title);
	}

	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	static MicroBlog blog(String id) throws Exception {
		// Reads the post from the server, independent of any screen's copy.
		return new MicroBlogImpl(RuntimeEnvironment.getApplication()).getBlogInfoById(id).getData();
	}

	@Test
	public void feedPagesAndOpensTheTappedPost() throws Exception {
		login();
		BlueFriendActivity feed = start(BlueFriendActivity.class, null);
		ListView list = (ListView) feed.findViewById(R.id.base_microblog_detail_list);
		// The first page holds ten posts.
		assertEquals(10, rows(list).getCount());
		// pull up: the footer loads page 2, the last one, and then stays off
		View footer = (View) list.findViewById(R.id.xlistview_footer_hint_textview).getParent();
		footer.performClick();
		// Advances the main looper's clock by two seconds so delayed work posted by the footer
		// runs before the answer is awaited.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		settle(800);
		// 12 rows mean the second page added two posts to the ten already shown.
		assertEquals(12, rows(list).getCount());
		assertEquals(View.GONE, footer.getVisibility());
		// row 0 of the list is the header: position 1 is the first post
		MicroBlog first = (MicroBlog) rows(list).getItem(0);
		list.performItemClick(null, 1, 0);
		Intent open = next(feed);
		assertEquals(MicroBlogDetail.class.getName(), open.getComponent().getClassName());
		assertEquals(first.getId(), open.getStringExtra("blogId"));
	}

	@Test
	public void feedMenuOpensLiveHomeAndBackTwiceLeaves() throws Exception {
		login();
		BlueFriendActivity feed = start(BlueFriendActivity.class, null);
		// The title bar's back button here opens LiveHomeActivity instead of closing.
		feed.findViewById(R.id.txt_back).performClick();
		assertEquals(LiveHomeActivity.class.getName(), next(feed).getComponent().getClassName());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only warns with the quit toast; the second finishes the screen.
		feed.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(string(R.string.quit_again), ShadowToast.getTextOfLatestToast());
		assertFalse(feed.isFinishing());
		feed.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(feed.isFinishing());
	}

	@Test
	public void rowPraisesOnceAndTheDetailKnowsIt() throws Exception {
		login();
		BlueFriendActivity feed = start(BlueFriendActivity.class, null);
		ListView list = (ListView) feed.findViewById(R.id.base_microblog_detail_list);
		MicroBlog post = (MicroBlog) rows(list).getItem(2);
		// The count before the praise comes from the server, not from the row.
		int before = blog(post.getId()).getPraiseNum();
		View row = row(list, 2);
		row.findViewById(R.id.microblog_praise).performClick();
		settle(800);
		// The icon and the number on the same row update after the praise answer arrives.
		assertEquals(R.drawable.microblog_like_on, image(row, R.id.microblog_praise));
		assertEquals(String.valueOf(before + 1), text(row, R.id.microblog_praise_num));
		// a second tap, also on the row built again, sends nothing
		row(list, 2).findViewById(R.id.microblog_praise).performClick();
		settle(500);
		assertEquals(string(R.string.add_praise_no_again), ShadowToast.getTextOfLatestToast());
		// The server count rose by exactly one, so the second tap sent nothing.
		assertEquals(before + 1, blog(post.getId()).getPraiseNum());
		assertEquals(String.valueOf(before + 1), text(row(list, 2), R.id.microblog_praise_num));

		MicroBlogDetail detail = start(MicroBlogDetail.class, intent(MicroBlogDetail.class, "blogId", post.getId()));
		// The detail screen opened afterwards already shows the post as praised.
		assertEquals(R.drawable.microblog_like_on, image(detail.getWindow().getDecorView(), R.id.microblog_detail_praise));
		detail.findViewById(R.id.microblog_detail_praise).performClick();
		settle(500);
		assertEquals(string(R.string.add_praise_no_again), ShadowToast.getTextOfLatestToast());
		assertEquals(before + 1, blog(post.getId()).getPraiseNum());
	}

	@Test
	public void rowOpensCommentsAndPlaysTheVideoWithTheTaskReport() throws Exception {
		login();
		BlueFriendActivity feed = start(BlueFriendActivity.class, null);
		ListView list = (ListView) feed.findViewById(R.id.base_microblog_detail_list);
		int video = -1;
		// Finds the first row with a video; the first page must include one, or row would be asked
		// for position -1.
		for (int i = 0; i < rows(list).getCount() && video < 0; i++)
			if (((MicroBlog) rows(list).getItem(i)).getVideo() != null) video = i;
		View row = row(list, video);
		// The talk button opens the comment list for this row's post.
		row.findViewById(R.id.microblog_talk).performClick();
		Intent talk = next(feed);
		assertEquals(MicroBlogCommentList.class.getName(), talk.getComponent().getClassName());
		assertEquals(((MicroBlog) rows(list).getItem(video)).getId(), talk.getStringExtra("blogId"));

		assertEquals(View.VISIBLE, row.findViewById(R.id.microblog_video_play_btn).getVisibility());
		row.findViewById(R.id.microblog_video_play_btn).performClick();
		// Playing the video first shows a progress dialog while the request runs.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		settle(800);
		// the liveVideo task is credited to the user
		assertEquals("5", new TaskImpl(feed).getTaskList("1", "20").getPoint());
	}

	@Test
	public void detailShowsThePostAndTakesComments() throws Exception {
		login();
		MicroBlogDetail detail = start(MicroBlogDetail.class, intent(MicroBlogDetail.class, "blogId", "b1"));
		// Post b1 on the server has this title, one poster image and no video, so the video view
		// is hidden.
		assertEquals("Weekend live show", text(detail.getWindow().getDecorView(), R.id.microblog_detail_title));
		assertEquals(1, ((android.view.ViewGroup) detail.findViewById(R.id.microblog_detail_poster_group)).getChildCount());
		assertEquals(View.GONE, detail.findViewById(R.id.microblog_video).getVisibility());
		// The comment count is read from the screen before commenting, so the check does not
		// depend on earlier tests.
		int comments = Integer.parseInt(text(detail.getWindow().getDecorView(), R.id.microblog_detail_talk_num));

		detail.findViewById(R.id.microblog_detail_editor_btn).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.microblog_detail_bottom_comment_dialog).getVisibility());
		// Committing with an empty box shows the blank-message toast and sends nothing.
		detail.findViewById(R.id.microblog_detail_comment_dialog_commit).performClick();
		assertEquals(string(R.string.live_chat_send_blank_error), ShadowToast.getTextOfLatestToast());

		detail.findViewById(R.id.microblog_detail_editor_btn).performClick();
		((EditText) detail.findViewById(R.id.microblog_detail_comment_dialog_content)).setText("See you there");
		detail.findViewById(R.id.microblog_detail_comment_dialog_commit).performClick();
		settle(800);
		assertEquals(string(R.string.send_comment_success), ShadowToast.getTextOfLatestToast());
		// Both the screen's count and the server's count rose by one.
		assertEquals(String.valueOf(comments + 1), text(detail.getWindow().getDecorView(), R.id.microblog_detail_talk_num));
		assertEquals(comments + 1, blog("b1").getCommentNum());
	}

	@Test
	public void countsStayInStepAcrossScreens() throws Exception {
		login();
		// The feed is kept as a controller so it can be paused while other screens run and resumed
		// later, as when returning to it.
		ActivityController<BlueFriendActivity> feed = Robolectric.buildActivity(BlueFriendActivity.class).setup();
		settle(800);
		ListView list = (ListView) feed.get().findViewById(R.id.base_microblog_detail_list);
		MicroBlog post = (MicroBlog) rows(list).getItem(9); // b3, which has comments
		int praises = post.getPraiseNum(), comments = post.getCommentNum();
		feed.pause();
		ActivityController<MicroBlogDetail> detail = Robolectric.buildActivity(MicroBlogDetail.class,
				intent(MicroBlogDetail.class, "blogId", post.getId())).setup();
		settle(800);
		detail.get().findViewById(R.id.microblog_detail_praise).performClick();
		settle(800);
		// Pausing and resuming makes the detail reload; a praise alone must leave the comment
		// count unchanged.
		detail.pause().resume();
		assertEquals(String.valueOf(comments), text(detail.get().getWindow().getDecorView(), R.id.microblog_detail_talk_num));
		MicroBlogCommentList talk = start(MicroBlogCommentList.class, intent(MicroBlogCommentList.class, "blogId", post.getId()));
		((EditText) talk.findViewById(R.id.microblog_comment_message_text)).setText("Me too");
		// The comment is sent from a separate comment screen, so the detail can learn of it only
		// by reloading.
		talk.findViewById(R.id.microblog_comment_send_text).performClick();
		settle(1000);
		// After the new comment, resuming the detail shows one more comment.
		detail.pause().resume();
		assertEquals(String.valueOf(comments + 1), text(detail.get().getWindow().getDecorView(), R.id.microblog_detail_talk_num));
		feed.resume();
		// The row built after the feed resumes shows the praise and the comment made on the other
		// screens.
		View row = row(list, 9);
		assertEquals(R.drawable.microblog_like_on, image(row, R.id.microblog_praise));
		assertEquals(String.valueOf(praises + 1), text(row, R.id.microblog_praise_num));
		assertEquals(String.valueOf(comments + 1), text(row, R.id.microblog_talk_num));
	}

	@Test
	public void detailSharesToEachPlatform() throws Exception {
		login();
		MicroBlogDetail detail = start(MicroBlogDetail.class, intent(MicroBlogDetail.class, "blogId", "b1"));
		// The shared image is the post's first image as the server holds it.
		String image = blog("b1").getImages()[0];
		int[] buttons = { R.id.microblog_detail_share_wechat, R.id.microblog_detail_share_wechat_moments,
				R.id.microblog_detail_share_qq, R.id.microblog_detail_share_qzone };
		String[] names = { "Wechat", "WechatMoments", "QQ", "QZone" };
		for (int i = 0; i < buttons.length; i++) {
			// The share panel is opened again before each platform button.
			detail.findViewById(R.id.microblog_detail_share).performClick();
			detail.findViewById(buttons[i]).performClick();
			settle(100);
			// Platform keeps the last platform name and parameters in static fields, which is how
			// each share is checked.
			assertEquals(names[i], Platform.lastSharePlatform);
			assertEquals("Weekend live show", Platform.lastShareParams.title);
			assertEquals(image, Platform.lastShareParams.imageUrl);
			assertEquals(string(R.string.share_completed), toast());
		}
		// The title link is the share URL with the post id appended.
		assertEquals(Constant.shareUrl + "b1", Platform.lastShareParams.titleUrl);
		// Sina: the text can be edited first
		detail.findViewById(R.id.microblog_detail_share).performClick();
		detail.findViewById(R.id.microblog_detail_share_sinaweibo).performClick();
		// Sina opens an edit dialog first, prefilled with the title followed by the link.
		Dialog edit = ShadowDialog.getLatestDialog();
		EditText text = (EditText) edit.findViewById(R.id.edit_share_dialog_et);
		assertEquals("Weekend live show" + Constant.shareUrl + "b1", text.getText().toString());
		// The platform is still QZone, so nothing reaches Sina before the dialog is confirmed.
		assertEquals("QZone", Platform.lastSharePlatform);
		text.setText("Join us tonight");
		edit.findViewById(R.id.edit_share_dialog_queding).performClick();
		settle(100);
		// Confirming shares to Sina with the edited text.
		assertEquals("SinaWeibo", Platform.lastSharePlatform);
		assertEquals("Join us tonight", Platform.lastShareParams.text);
	}

	@Test
	public void commentListSendsAndOpensTheAuthor() throws Exception {
		String me = login();
		MicroBlogCommentList screen = start(MicroBlogCommentList.class, intent(MicroBlogCommentList.class, "blogId", "b3"));
		ListView list = (ListView) screen.findViewById(R.id.microblog_comment_listview);
		// The count before sending comes from the list as loaded, so other tests' comments on b3
		// do not matter.
		int before = list.getAdapter().getCount();
		EditText box = (EditText) screen.findViewById(R.id.microblog_comment_message_text);
		screen.findViewById(R.id.microblog_comment_send_text).performClick();
		assertEquals(string(R.string.live_chat_send_blank_error), ShadowToast.getTextOfLatestToast());
		box.setText("Best episode");
		screen.findViewById(R.id.microblog_comment_send_text).performClick();
		settle(1000);
		assertEquals(before + 1, list.getAdapter().getCount());
		// The newest comment is in row 0.
		View newest = row(list, 0);
		assertEquals("Best episode", text(newest, R.id.comment_content));
		// The floor number is the new total followed by "#": with three comments before, the new
		// one shows "4#".
		assertEquals((before + 1) + "#", text(newest, R.id.comment_floor));
		// Tapping the avatar opens the author's profile, with the user sent as a serializable
		// "uservip" extra.
		newest.findViewById(R.id.comment_user_avatar).performClick();
		Intent author = next(screen);
		assertEquals(UserFriendInformationActivity.class.getName(), author.getComponent().getClassName());
		assertEquals(me, ((UserVip) author.getSerializableExtra("uservip")).getUsername());
	}

	@Test
	public void userPostsListAsTheSideListOpensIt() throws Exception {
		login();
		// Opened as from the guide, the screen hides its own title bar.
		Intent i = intent(MicroblogDetailList.class, "from", "guide", "user_name", "xiaoming", "nick_name", "Xiaoming");
		MicroblogDetailList screen = start(MicroblogDetailList.class, i);
		ListView list = (ListView) screen.findViewById(R.id.microblog_detail_list);
		assertEquals(View.GONE, screen.findViewById(R.id.microblog_detail_list_title_bar).getVisibility());
		// "xiaoming" has four posts on the server.
		assertEquals(4, rows(list).getCount());
		// a refresh replaces the rows
		screen.onRefresh();
		settle(800);
		assertEquals(4, rows(list).getCount());
		MicroBlog second = (MicroBlog) rows(list).getItem(1);
		// Position 2 is the second post, one past the list's header.
		list.performItemClick(null, 2, 0);
		assertEquals(second.getId(), next(screen).getStringExtra("blogId"));

		// The user name "all" lists every post, 12 in all, with the nick name as the title.
		MicroblogDetailList all = start(MicroblogDetailList.class, intent(MicroblogDetailList.class, "user_name", "all", "nick_name", "All"));
		assertEquals(12, rows((ListView) all.findViewById(R.id.microblog_detail_list)).getCount());
		assertEquals("All", text(all.getWindow().getDecorView(), R.id.txt_title));
	}
}
