/*
 * Drives the user-centre screens through Robolectric against the app's server and cross-checks
 * many screen actions with a direct server query afterwards. Before each test a fresh account is
 * registered with password pw1 and stored as the logged-in user, so follows, messages and password
 * changes from one test never reach another. Small static helpers start a screen, read or type
 * text, and read the latest toast or the next started activity. The as helper swaps the logged-in
 * name while a step runs, so another account can act on the current user.
 */
package tv.huan.bluefriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tv.huan.bluefriend.dao.base.impl.TaskImpl;
import tv.huan.bluefriend.dao.base.impl.UserImpl;
import tv.huan.bluefriend.dao.bean.Param;
import tv.huan.bluefriend.dao.impl.response.UserEntity;
import tv.huan.bluefriend.dao.impl.response.UserVip;
import tv.huan.bluefriend.ui.tribe.ToRedeemActivity;
import tv.huan.bluefriend.ui.user.*;
import tv.huan.bluefriend.wxapi.LoginActivity;
import tv.huan.bluefriend.wxapi.UserBindingPlatform;

/** The user centre: profile tab, settings, feedback, messages, tasks, other users' profiles. */
public class UserCentreTest extends AppTestBase {
	/**
	 * Name of the account registered for the current test; every profile and password assertion
	 * compares against it.
	 */
	String me;

	/**
	 * The nanoTime suffix gives each test a new account, so server state left by earlier tests
	 * cannot change counts such as followers or messages.
	 */
	@Before
	public void logIn() throws Exception {
		me = register("u" + System.nanoTime());
	}

	/** Registers a user on the server and stores it as logged in, as LoginActivity does. */
	static String register(String name) throws Exception {
		// Clears the stored user first so the register call is not made while a previous test's
		// user is still set.
		BFApplication.setUsername(null);
		Param p = new Param();
		p.setUsername(name);
		p.setPassword("pw1");
		new UserImpl(BFApplication.getContext()).getUserRegister(p);
		// Only after registering is the name stored, with the fixed token "login", the way the
		// login screen leaves things.
		BFApplication.setUsername(name);
		BFApplication.setUserToken("login");
		return name;
	}

	/** Does something as another user, then comes back to the logged-in one. */
	static void as(String user, Step step) throws Exception {
		// The previous name is put back only when step returns normally; an exception thrown by
		// step leaves the other user logged in.
		String back = BFApplication.getUsername();
		BFApplication.setUsername(user);
		step.run();
		BFApplication.setUsername(back);
	}

	/**
	 * Used instead of Runnable so lambdas may call server methods that throw checked exceptions.
	 */
	interface Step {
		void run() throws Exception;
	}

	/**
	 * Fetches the server's view of a profile, letting tests prove a screen action reached the
	 * server and not just the UI.
	 */
	static UserEntity info(String name) throws Exception {
		return new UserImpl(BFApplication.getContext()).queryUserInfo(name).getData();
	}

	/**
	 * setup() runs create, start and resume, so the returned screen is visible; a null intent is
	 * allowed, and settle(600) runs before every caller asserts.
	 */
	static <T extends Activity> T start(Class<T> c, Intent i) {
		T a = Robolectric.buildActivity(c, i).setup().get();
		settle(600);
		return a;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(View root, int id, String s) {
		((EditText) root.findViewById(id)).setText(s);
	}

	/**
	 * Reads the title view of the app's custom toast layout; plain text toasts are read with
	 * getTextOfLatestToast instead, and null means no toast has been shown.
	 */
	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		return t == null ? null : ((TextView) t.getView().findViewById(R.id.microblog_toast_title)).getText().toString();
	}

	/**
	 * getNextStartedActivity consumes the intent it returns, so consecutive calls see consecutive
	 * launches; null when the last action launched nothing.
	 */
	static String next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		settle(600);
	}

	/**
	 * One follow is added on the server first, so the tab must show "Following  1". Each bar is
	 * clicked in turn and paired by index with its screen; because next consumes the intent, each
	 * check sees only that click's launch.
	 */
	@Test
	public void profileTabShowsServerProfileAndOpensItsScreens() throws Exception {
		new UserImpl(BFApplication.getContext()).addUserFriend("lanlan");
		UserProfileActivitiy a = start(UserProfileActivitiy.class, null);
		assertEquals(me, text(a, R.id.user_profile_nickname));
		assertEquals("Following  1", text(a, R.id.user_profile_attentions_num));
		int[] bars = { R.id.user_profile_information_bar, R.id.user_profile_system_message_bar, R.id.user_profile_system_setting_bar,
				R.id.user_profile_feedback_bar };
		Class<?>[] screens = { UserInformationActivity.class, UserSystemMessages.class, UserSettingActivity.class, UserFeedback.class };
		for (int i = 0; i < bars.length; i++) {
			click(a, bars[i]);
			assertEquals(screens[i].getName(), next(a));
		}
	}

	/**
	 * The first back press is consumed (returns true), shows quit_again and keeps the screen; the
	 * second press right after finishes it.
	 */
	@Test
	public void profileTabLeavesOnlyOnASecondQuickBack() {
		UserProfileActivitiy a = start(UserProfileActivitiy.class, null);
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(BFApplication.getContext().getString(R.string.quit_again), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}

	/**
	 * Opens the change-password dialog, fills its three fields in the dialog window, submits, and
	 * returns the dialog so callers can check whether it stayed open.
	 */
	Dialog openPasswordDialog(Activity a, String old, String now, String confirm) {
		click(a, R.id.rl_amend_psw);
		Dialog d = ShadowDialog.getLatestDialog();
		View v = d.getWindow().getDecorView();
		type(v, R.id.et_changepassword_old, old);
		type(v, R.id.et_changepassword_new, now);
		type(v, R.id.et_changepassword_confirm, confirm);
		v.findViewById(R.id.bt_changepassword_dialog).performClick();
		settle(600);
		return d;
	}

	/**
	 * Error code 0 from a login call is taken as success, proving which password the server now
	 * holds.
	 */
	static boolean canLogIn(String name, String password) throws Exception {
		return new UserImpl(BFApplication.getContext()).getUserLogin(name, password).getError().getCode() == 0;
	}

	@Test
	public void settingsChangesThePassword() throws Exception {
		Dialog d = openPasswordDialog(start(UserSettingActivity.class, null), "pw1", "pw2", "pw2");
		assertEquals("密码修改成功", toast());
		assertFalse(d.isShowing());
		assertTrue(canLogIn(me, "pw2"));
	}

	/**
	 * A mismatch is caught locally by showing the error row; a wrong old password reaches the
	 * server, whose message is toasted while the dialog stays open. Logging in with pw1 afterwards
	 * shows neither attempt changed the password.
	 */
	@Test
	public void passwordChangeRefusesMismatchAndWrongOldPassword() throws Exception {
		UserSettingActivity a = start(UserSettingActivity.class, null);
		Dialog d = openPasswordDialog(a, "pw1", "pw2", "pw3");
		assertEquals(View.VISIBLE, d.findViewById(R.id.change_pwd_no_lin).getVisibility());
		d = openPasswordDialog(a, "bad", "pw2", "pw2");
		assertEquals("the old password is wrong", toast());
		assertTrue(d.isShowing());
		assertTrue(canLogIn(me, "pw1"));
	}

	@Test
	public void settingsOpenAboutUsAndBindingAndCheckForUpdates() {
		UserSettingActivity a = start(UserSettingActivity.class, null);
		click(a, R.id.rl_about_us);
		// Robolectric only records the launch, so the recorded intent is started by hand to read
		// the about screen's version text.
		Intent about = shadowOf(a).getNextStartedActivity();
		assertEquals("Version : 1.0", text(start(PersonalAboutUsActivity.class, about), R.id.about_us_versionname));
		click(a, R.id.rl_binding_platform);
		assertEquals(UserBindingPlatform.class.getName(), next(a));
		click(a, R.id.rl_checek_version);
		assertEquals("You have the latest version", toast());
	}

	/**
	 * Logging out must both clear the stored user name and finish the settings screen after
	 * launching the login screen.
	 */
	@Test
	public void logOutClearsTheUserAndReturnsToLogin() {
		UserSettingActivity a = start(UserSettingActivity.class, null);
		click(a, R.id.bt_exit_login);
		assertEquals(LoginActivity.class.getName(), next(a));
		assertNull(BFApplication.getUsername());
		assertTrue(a.isFinishing());
	}

	/**
	 * A missing title is refused with a plain toast. After a successful send the content is
	 * emptied, and a third click is refused with the title message again, so the form no longer
	 * holds the title either.
	 */
	@Test
	public void feedbackIsSentAndEmptyFieldsAreRefused() {
		UserFeedback a = start(UserFeedback.class, null);
		type(a.getWindow().getDecorView(), R.id.user_feedback_content, "more shows");
		click(a, R.id.user_feedback_add);
		assertEquals("Please give your feedback a title", ShadowToast.getTextOfLatestToast());
		type(a.getWindow().getDecorView(), R.id.user_feedback_title, "Idea");
		click(a, R.id.user_feedback_add);
		assertEquals("Thank you for your feedback", toast());
		assertEquals("", text(a, R.id.user_feedback_content));
		click(a, R.id.user_feedback_add);
		assertEquals("Please give your feedback a title", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void systemMessagesListWhatHappenedToTheUser() throws Exception {
		// Another account follows the current user, which gives the list its follow entry; the
		// expected count of 2 includes one further entry.
		as("xiaoming", () -> new UserImpl(BFApplication.getContext()).addUserFriend(me));
		UserSystemMessages a = start(UserSystemMessages.class, null);
		assertEquals(2, ((ListView) a.findViewById(R.id.user_system_messages_listview)).getAdapter().getCount());
		assertEquals("Xiaoming now follows you", ((TextView) row(a, R.id.user_system_messages_listview, 0).findViewById(R.id.user_system_message_content)).getText());
	}

	/**
	 * The nickname field starts with the server's name. After saving, each field is read back from
	 * the server; the female radio button is stored as the gender string asserted below. Saving
	 * again with an empty city stores an empty string instead of keeping the old one.
	 */
	@Test
	public void profileEditorSavesTheForm() throws Exception {
		UserInformationActivity a = start(UserInformationActivity.class, null);
		assertEquals(me, text(a, R.id.user_information_nickname));
		View root = a.getWindow().getDecorView();
		type(root, R.id.user_information_nickname, "Nick");
		((RadioButton) a.findViewById(R.id.user_information_female)).setChecked(true);
		type(root, R.id.et_detailed_city, "Hangzhou");
		type(root, R.id.et_detailed_birthday, "2000-02-03");
		type(root, R.id.et_detailed_qq, "12345");
		type(root, R.id.et_detailed_email, "lan.lan@mail.tv.example");
		click(a, R.id.bt_detailed_save);
		assertEquals("Saved", toast());
		assertEquals("lan.lan@mail.tv.example", info(me).getEmail());
		UserEntity u = info(me);
		assertEquals("Nick", u.getNickName());
		assertEquals("女", u.getGender());
		assertEquals("Hangzhou", u.getCity());
		assertEquals("12345", u.getQq());
		assertEquals("2000-02-03", text(a, R.id.et_detailed_birthday));
		type(root, R.id.et_detailed_city, "");
		click(a, R.id.bt_detailed_save);
		assertEquals("", info(me).getCity());
	}

	/**
	 * A 7-digit phone is refused with the 11-digit message; with the phone cleared, a malformed
	 * e-mail is refused too. The server's e-mail staying null shows neither attempt saved
	 * anything.
	 */
	@Test
	public void profileEditorRefusesBadPhoneAndEmail() throws Exception {
		UserInformationActivity a = start(UserInformationActivity.class, null);
		type(a.getWindow().getDecorView(), R.id.et_detailed_phone, "1380000");
		click(a, R.id.bt_detailed_save);
		assertEquals("A phone number has 11 digits", toast());
		type(a.getWindow().getDecorView(), R.id.et_detailed_phone, "");
		type(a.getWindow().getDecorView(), R.id.et_detailed_email, "me.example");
		click(a, R.id.bt_detailed_save);
		assertEquals("Wrong e-mail address format", toast());
		assertNull(info(me).getEmail());
	}

	/**
	 * A four-byte temporary file is enough to stand as the picked image; its file URI is handed
	 * back as the picker's result.
	 */
	static Uri picture() throws Exception {
		File f = File.createTempFile("pic", ".jpg");
		Files.write(f.toPath(), new byte[] { 1, 2, 3, 4 });
		return Uri.fromFile(f);
	}

	/**
	 * The avatar click launches a picker for result; the test replays that result with the
	 * temporary picture and expects the server avatar path to end with a per-user file name.
	 */
	@Test
	public void profileEditorUploadsTheChosenAvatar() throws Exception {
		UserInformationActivity a = start(UserInformationActivity.class, null);
		click(a, R.id.user_information_avatar);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture()));
		settle(800);
		assertEquals("Uploaded", toast());
		assertTrue(info(me).getAvatar().endsWith("/files/avatar_" + me + ".jpg"));
	}

	/**
	 * Builds the row view straight from the adapter with no convertView or parent, so it works
	 * without the list being laid out.
	 */
	static View row(Activity a, int list, int position) {
		return ((ListView) a.findViewById(list)).getAdapter().getView(position, null, null);
	}

	@Test
	public void messageCenterListsFollowsAndTaskRewards() throws Exception {
		new TaskImpl(BFApplication.getContext()).sendTaskAdd("1", "20", "liveVideo");
		as("tvfan", () -> new UserImpl(BFApplication.getContext()).addUserFriend(me));
		MessageCenterActivity a = start(MessageCenterActivity.class, null);
		// row 0 is the list's pull-to-refresh header; newest first
		View follow = row(a, R.id.message_main_listview, 1), reward = row(a, R.id.message_main_listview, 2);
		assertEquals("TV fan now follows you", ((TextView) follow.findViewById(R.id.messagecenter_adapter_content)).getText());
		assertEquals("Watch a video", ((TextView) reward.findViewById(R.id.messagecenter_adapter_title)).getText());
		assertEquals("x5", ((TextView) reward.findViewById(R.id.messagecenter_adapter_content)).getText());
		assertEquals(View.VISIBLE, reward.findViewById(R.id.messagecenter_adapter_cion).getVisibility());
	}

	/**
	 * One task event gives 5 points and progress "    1/3", leading spaces included, in the row at
	 * position 1.
	 */
	@Test
	public void missionsShowPointsProgressAndLinkToPrizes() throws Exception {
		new TaskImpl(BFApplication.getContext()).sendTaskAdd("1", "20", "liveVideo");
		MissionActivity a = start(MissionActivity.class, null);
		assertEquals("5", text(a, R.id.mission_main_integral_value_tv));
		View task = row(a, R.id.mission_main_mission_list, 1);
		assertEquals("Watch a video", ((TextView) task.findViewById(R.id.mission_adapter_missionName_tv)).getText());
		assertEquals("    1/3", ((TextView) task.findViewById(R.id.mission_adapter_missionPlan_tv)).getText());
		click(a, R.id.mission_main_toredeem_bt);
		assertEquals(ToRedeemActivity.class.getName(), next(a));
	}

	@Test
	public void otherUsersProfileFromACommentCanBeFollowedAndUnfollowed() throws Exception {
		// register leaves the new account logged in, so the current user is set back before
		// opening the friend's profile.
		String friend = register("f" + System.nanoTime());
		BFApplication.setUsername(me);
		UserVip commenter = new UserVip();
		commenter.setUsername(friend);
		Intent i = new Intent().putExtra("uservip", commenter);
		UserFriendInformationActivity a = start(UserFriendInformationActivity.class, i);
		assertEquals(friend, text(a, R.id.user_friend_information_nickname));
		assertEquals("Follow", text(a, R.id.user_friend_information_attention_toggle));
		// Each toggle updates the button label and fan count on screen, and the server's isFriend
		// flag is checked after each one, first true and then false.
		click(a, R.id.user_friend_information_attention_toggle_bar);
		assertEquals("Unfollow", text(a, R.id.user_friend_information_attention_toggle));
		assertEquals("Fans 1", text(a, R.id.user_friend_information_fans_num));
		assertTrue(info(friend).isFriend());
		click(a, R.id.user_friend_information_attention_toggle_bar);
		assertEquals("Fans 0", text(a, R.id.user_friend_information_fans_num));
		assertFalse(info(friend).isFriend());
	}
}
