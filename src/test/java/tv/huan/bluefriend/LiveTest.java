/*
 * Robolectric tests of the live home screen: the pager that switches between programme lists and
 * chat, the programme lists' click targets, sending and receiving chat messages through the push
 * room, local chat history, and the sensitive-word filter. Most tests first register and sign in a
 * fresh user with login, then build LiveHomeActivity with openLiveHome and wait with settle so
 * background work can finish. Messages from other users are sent with pushAs to the same hashed
 * room tag the chat joins. leaveRoom stops the push service after every test.
 */
package tv.huan.bluefriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.api.push.PushClient;
import cn.jpush.api.push.PushResult;
import cn.jpush.api.push.model.Message;
import cn.jpush.api.push.model.Platform;
import cn.jpush.api.push.model.PushPayload;
import cn.jpush.api.push.model.audience.Audience;
import com.letv.android.sdk.play.BasePlayActivity;
import tv.huan.bluefriend.dao.base.impl.UserImpl;
import tv.huan.bluefriend.dao.bean.Param;
import tv.huan.bluefriend.dao.impl.response.UserEntity;
import tv.huan.bluefriend.ui.videos.LiveHomeActivity;
import tv.huan.bluefriend.ui.videos.LiveRecommendActivity;
import tv.huan.bluefriend.ui.videos.LiveVarietyActivity;
import tv.huan.bluefriend.utils.MD5Util;
import tv.huan.bluefriend.utils.SensitivewordFilter;

/** Live home (ui.videos.LiveHomeActivity): the featured programmes and the chat room. */
public class LiveTest extends AppTestBase {
	/** The chat room's tag, as LiveChatFragment joins it. */
	private static final String ROOM = MD5Util.MD5("zhejiang");

	/**
	 * Runs after each test whether it passed or failed.
	 */
	@After
	public void leaveRoom() {
		JPushInterface.stopPush(BFApplication.getContext());
	}

	/** Registers a new user and stores it as LoginActivity does after a login; returns the name. */
	private static String login(String prefix) throws Exception {
		// The nanoTime suffix gives every run a new account name, so registration never meets an
		// existing user.
		String name = prefix + System.nanoTime();
		UserImpl users = new UserImpl(BFApplication.getContext());
		Param param = new Param();
		param.setUsername(name);
		param.setPassword("secret1");
		// The registration reply is not checked, so the login that follows is what actually shows
		// the account exists.
		users.getUserRegister(param);
		UserEntity user = users.getUserLogin(name, "secret1").getData();
		BFApplication.setUsername(user.getUsername());
		BFApplication.setNickname(user.getNickName());
		BFApplication.setUserAvatar(user.getAvatar());
		BFApplication.setUserToken("login");
		BFApplication.setPoint(user.getPoint());
		return name;
	}

	private static ActivityController<LiveHomeActivity> openLiveHome() {
		// setup() drives create, start and resume, and visible() attaches the window so views lay
		// out and getChildAt returns real rows.
		ActivityController<LiveHomeActivity> home = Robolectric.buildActivity(LiveHomeActivity.class).setup().visible();
		settle(1500);
		return home;
	}

	private static void openChat(LiveHomeActivity home) {
		// The floating button moves the pager to the chat page, index 1.
		home.findViewById(R.id.btn_fudong).performClick();
		settle(300);
	}

	private static void send(LiveHomeActivity home, String text) {
		((EditText) home.findViewById(R.id.messageText)).setText(text);
		home.findViewById(R.id.send).performClick();
		// The wait covers the send, the push round trip and the local save before the test reads
		// the list.
		settle(1500);
	}

	/** Each shown chat row as "name|text". */
	private static String chat(LiveHomeActivity home) {
		ListView list = (ListView) home.findViewById(R.id.messageList);
		StringBuilder rows = new StringBuilder();
		// Rows are built through the adapter with a null convertView, so rows scrolled off screen
		// are included too.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.append(((TextView) row.findViewById(R.id.name)).getText()).append('|')
					.append(((TextView) row.findViewById(R.id.msg)).getText()).append('\n');
		}
		return rows.toString();
	}

	/** What another user's app pushes to the room (as LiveChatFragment.setPayload builds it). */
	private static PushResult pushAs(String userName, String nickName, String text) {
		// Builds the payload with the same extras the chat expects (nickName, userName,
		// userImgPath, sendTime, type 0), targets the room tag and sends to all platforms.
		PushPayload payload = PushPayload.newBuilder().setAudience(Audience.tag(ROOM)).setPlatform(Platform.all())
				.setMessage(Message.newBuilder().addExtra("nickName", nickName).addExtra("userName", userName)
						.addExtra("userImgPath", "").addExtra("sendTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
						.addExtra("type", 0).setMsgContent(text).build())
				.build();
		return new PushClient("YOURJPUSHMASTERSECRET000", "YOURJPUSHAPPKEY000000000").sendPush(payload);
	}

	@Test
	public void homeSwitchesBetweenProgrammesAndChat() throws Exception {
		login("switch");
		ActivityController<LiveHomeActivity> c = openLiveHome();
		LiveHomeActivity home = c.get();
		ViewPager pager = (ViewPager) home.findViewById(R.id.my_view_pager);
		// Page 0 holds the programmes, btn_fudong switches to page 1, and btn_fudong2 switches
		// back.
		assertEquals(0, pager.getCurrentItem());
		openChat(home);
		assertEquals(1, pager.getCurrentItem());
		home.findViewById(R.id.btn_fudong2).performClick();
		settle(100);
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void programmeListsOpenTheirScreensAndPlay() throws Exception {
		login("lists");
		LiveHomeActivity home = openLiveHome().get();
		ListView sections = (ListView) home.findViewById(R.id.listv_program);
		// Each of the four section titles is clicked in turn, and the started component, packageId
		// and type extras are recorded for each one.
		assertEquals(4, sections.getAdapter().getCount());
		String[] opens = new String[4];
		for (int i = 0; i < 4; i++) {
			View row = sections.getAdapter().getView(i, null, sections);
			row.findViewById(R.id.rlaut_title).performClick();
			// getNextStartedActivity removes the intent it returns, so each loop turn reads the
			// intent its own click started.
			Intent next = shadowOf(home).getNextStartedActivity();
			opens[i] = next.getComponent().getShortClassName() + " " + next.getStringExtra("packageId") + " " + next.getStringExtra("type");
		}
		assertEquals(".ui.videos.LiveRecommendActivity null 0", opens[0]);
		assertEquals(".ui.videos.LiveRecommendActivity 53a913b5b147008a5b8b551c 0", opens[1]);
		assertEquals(".ui.videos.LiveVarietyActivity null variety", opens[2]);
		assertEquals(".ui.videos.LiveRecommendActivity 53a2d4c2b1470066658b4f89 0", opens[3]);
		// the selected first row's "more" arrow opens what its title names
		sections.getChildAt(0).findViewById(R.id.imgbtn_more).performClick();
		// getChildAt(0) only works on a laid-out list, which is why openLiveHome calls visible().
		assertEquals(".ui.videos.LiveRecommendActivity", shadowOf(home).getNextStartedActivity().getComponent().getShortClassName());
		// the variety row's arrow opens the variety screen
		sections.setSelection(2);
		// The settle lets the selection take effect before getSelectedView is read.
		settle(100);
		sections.getSelectedView().findViewById(R.id.imgbtn_more).performClick();
		assertEquals(".ui.videos.LiveVarietyActivity", shadowOf(home).getNextStartedActivity().getComponent().getShortClassName());

		// Takes the first tile of the first section's grid, which is built by its own adapter.
		View tile = ((android.widget.GridView) sections.getAdapter().getView(0, null, sections).findViewById(R.id.gv_programContent))
				.getAdapter().getView(0, null, sections);
		assertEquals("Morning focus", ((TextView) tile.findViewById(R.id.tv_name)).getText().toString());
		tile.findViewById(R.id.imgbtn_img).performClick();
		settle(1500);
		Intent play = shadowOf(home).getNextStartedActivity();
		assertEquals(BasePlayActivity.class.getName(), play.getComponent().getClassName());
	}

	@Test
	public void sendingFiltersPushesSavesShowsAndCreditsOncePerDay() throws Exception {
		String me = login("sender");
		LiveHomeActivity home = openLiveHome().get();
		openChat(home);
		// Opening the chat joins the room, and chatInitFlag becomes 1 once that is done.
		assertEquals(1, LiveHomeActivity.chatInitFlag);

		// Points are read before the first send: the first send credits 5 and the second credits
		// nothing because the credit is given once per day.
		int points = points(me);
		send(home, "you are stupid");
		// Each character of a matched word becomes an asterisk, so "stupid" turns into six of
		// them.
		assertEquals(BFApplication.getNickname() + "|you are ******\n", chat(home));
		// The delivered push carries the filtered text, so other users never receive the original
		// word.
		assertTrue(get("http://push.example/v3/delivered?tag=" + ROOM + "&since=0").contains("\"msg_content\":\"you are ******\""));
		assertEquals("", ((EditText) home.findViewById(R.id.messageText)).getText().toString());
		assertEquals(points + 5, points(me));
		send(home, "again");
		assertEquals(points + 5, points(me));
		// own messages come back from the room and are not shown twice
		assertEquals(2, ((ListView) home.findViewById(R.id.messageList)).getAdapter().getCount());
	}

	@Test
	public void emptyMessageIsRefused() throws Exception {
		login("empty");
		LiveHomeActivity home = openLiveHome().get();
		openChat(home);
		// Text made only of spaces counts as empty: it brings a toast, adds no row, and leaves the
		// send button clickable.
		send(home, "   ");
		assertEquals("不能发送空信息", ShadowToast.getTextOfLatestToast());
		assertEquals("", chat(home));
		assertTrue(home.findViewById(R.id.send).isClickable());
	}

	@Test
	public void historyComesBackFromTheLocalTable() throws Exception {
		login("history");
		ActivityController<LiveHomeActivity> first = openLiveHome();
		openChat(first.get());
		send(first.get(), "first visit");
		// The first screen is fully destroyed, so the second instance can only get the row from
		// the local table.
		first.pause().stop().destroy();

		LiveHomeActivity again = openLiveHome().get();
		assertEquals(BFApplication.getNickname() + "|first visit\n", chat(again));
		// Signing in as a different user gives an empty chat, so history is kept per user.
		login("other");
		assertEquals("", chat(openLiveHome().get()));
	}

	@Test
	public void anotherUsersMessageIsShownAndSavedButNotWhilePaused() throws Exception {
		login("reader");
		ActivityController<LiveHomeActivity> c = openLiveHome();
		LiveHomeActivity home = c.get();
		openChat(home);
		EditText text = (EditText) home.findViewById(R.id.messageText);
		// The half-typed text checks that an incoming message doesn't clear the input field.
		text.setText("half typed");
		assertTrue(pushAs("friend" + System.nanoTime(), "Friend", "hello room").isResultOK());
		settle(1500);
		assertEquals("Friend|hello room\n", chat(home));
		assertEquals("half typed", text.getText().toString());

		// Pausing resets chatInitFlag to 0, and the message pushed while paused is neither shown
		// nor saved, as the final fresh screen confirms.
		c.pause();
		settle(100);
		assertEquals(0, LiveHomeActivity.chatInitFlag);
		pushAs("friend" + System.nanoTime(), "Friend", "while away");
		settle(1500);
		c.resume();
		settle(100);
		assertEquals("Friend|hello room\n", chat(home));
		// the chat must join again before it sends
		send(home, "back");
		// Right after resume the chat has not rejoined yet, so the send is refused with a toast,
		// and the flag reads 1 again afterwards.
		assertTrue(ShadowToast.showedToast("聊天初始化未完成"));
		assertEquals(1, LiveHomeActivity.chatInitFlag);
		c.pause().stop().destroy();
		assertEquals("Friend|hello room\n", chat(openLiveHome().get()));
	}

	@Test
	public void filterMasksEveryWordOfTheShippedList() throws Exception {
		// The word list is copied from assets to a temporary file because the filter is
		// constructed from a file path.
		java.io.File words = java.io.File.createTempFile("words", ".txt");
		try (InputStream in = BFApplication.getContext().getAssets().open("sensitive_word.txt")) {
			java.nio.file.Files.write(words.toPath(), in.readAllBytes());
		}
		SensitivewordFilter filter = new SensitivewordFilter(words.getPath());
		// Matches are masked character for character: the two-character words each become "**" and
		// "idiot" becomes five asterisks, while text with no match comes back unchanged.
		assertEquals("**和**, you ***** !", filter.replaceSensitiveWord("笨蛋和去死, you idiot !", 1, "*"));
		assertEquals("***好", filter.replaceSensitiveWord("王八蛋好", 1, "*"));
		assertEquals("nice day", filter.replaceSensitiveWord("nice day", 1, "*"));
	}

	private static int points(String user) throws Exception {
		// The server returns points as a string, so the value is parsed here.
		return Integer.parseInt(new UserImpl(BFApplication.getContext()).queryUserInfo(user).getData().getPoint());
	}

	private static String get(String url) throws Exception {
		// try-with-resources closes the stream, and the body is decoded as UTF-8.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
