/*
 * Robolectric tests that drive the personal centre, its settings screen and the friend info screen
 * as a freshly registered user. logIn gives every test its own account. Each test acts through the
 * views and then checks both what the screen shows (toasts, texts, the next activity) and what was
 * stored for the account, read back with info. The nested Gallery provider answers content Uris
 * with the path of a temporary file, which is what the avatar pick and crop flow resolves.
 */
package tv.huan.bluefriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.huan.bluefriend.UserCentreTest.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.RadioButton;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import tv.huan.bluefriend.ui.FriendInfoActivity;
import tv.huan.bluefriend.ui.PersonalCenterActivity;
import tv.huan.bluefriend.ui.PersonalSetActivity;
import tv.huan.bluefriend.ui.miblog.MoreBlogPraiseListActivity;
import tv.huan.bluefriend.ui.user.MessageCenterActivity;
import tv.huan.bluefriend.utils.Constant;
import tv.huan.bluefriend.wxapi.LoginActivity;

/** The personal centre, its settings and the friend screen of the other version. */
public class PersonalCenterTest extends AppTestBase {
	/**
	 * Username of the account registered for the current test; info(me) and canLogIn use it to
	 * check what actually reached the account.
	 */
	String me;

	@Before
	public void logIn() throws Exception {
		// The nanoTime suffix gives each test a new name, so a registration never meets an account
		// left by an earlier test.
		me = register("p" + System.nanoTime());
	}

	@Test
	public void personalCentreSavesTheProfileForm() throws Exception {
		PersonalCenterActivity a = start(PersonalCenterActivity.class, null);
		// The profile form is only reachable after this click, so the assertion checks that it
		// became visible before any of its fields are typed into.
		click(a, R.id.ll_mine_personal);
		assertEquals(View.VISIBLE, a.findViewById(R.id.person_info_lin).getVisibility());
		// type is given a root view rather than the activity, so the decor view lets it find the
		// form fields anywhere in the window.
		View root = a.getWindow().getDecorView();
		type(root, R.id.et_detailed_nickName, "Pat");
		((RadioButton) a.findViewById(R.id.rab_detailed_gender_s)).setChecked(true);
		type(root, R.id.et_detailed_phone, "13912345678");
		type(root, R.id.et_detailed_birthday, "1999-07-08");
		click(a, R.id.bt_detailed_save);
		// The save is checked in three places: the success toast, the centre's own header
		// (nickname) and the stored record (phone and gender).
		assertEquals("保存成功", toast());
		assertEquals("Pat", text(a, R.id.tv_mine_nickname));
		assertEquals("1999-07-08", text(a, R.id.et_detailed_birthday));
		assertEquals("13912345678", info(me).getPhone());
		assertEquals("女", info(me).getGender());
	}

	@Test
	public void personalCentreRefusesAShortPhoneNumber() throws Exception {
		PersonalCenterActivity a = start(PersonalCenterActivity.class, null);
		// "139" has only three digits, so the save must stop at the format check with its toast.
		type(a.getWindow().getDecorView(), R.id.et_detailed_phone, "139");
		click(a, R.id.bt_detailed_save);
		assertEquals("手机号码格式不正确", toast());
		// A fresh account has no phone, so null here shows the refused save stored nothing.
		assertNull(info(me).getPhone());
	}

	/** The gallery's crop result: a content Uri whose row names the cropped file. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static so the test can set it before the provider is built, because Robolectric creates
		 * the Gallery instance itself; every query answers with this one path.
		 */
		static String path;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The cursor takes whatever columns the caller asks for, but the row below has one
			// value, so a projection of any other length makes MatrixCursor.addRow throw
			// IllegalArgumentException.
			MatrixCursor c = new MatrixCursor(projection);
			// Every Uri gets the same row, so the picked image and the crop result both resolve to
			// the same temporary file.
			c.addRow(new Object[] { path });
			return c;
		}

		public String getType(Uri uri) {
			return "image/jpeg";
		}

		/**
		 * insert, delete and update change nothing and report no rows, so the provider is
		 * read-only.
		 */
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void personalCentreUploadsTheCroppedAvatar() throws Exception {
		// The three bytes are arbitrary content; the test only checks the name the server stores
		// the upload under.
		File f = File.createTempFile("crop", ".png");
		Files.write(f.toPath(), new byte[] { 9, 8, 7 });
		Gallery.path = f.getPath();
		Robolectric.buildContentProvider(Gallery.class).create("gallery.test");
		PersonalCenterActivity a = start(PersonalCenterActivity.class, null);
		click(a, R.id.iv_user_avatar);
		// Clicking the avatar must start an activity for a result (the picker). receiveResult then
		// hands back a content Uri in the way a gallery app would.
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.test/1")));
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		// The pick result must lead to a second activity started for a result, and it must carry
		// the crop action.
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.test/2")));
		settle(800);
		assertEquals("上传成功", toast());
		// The stored avatar is named after the username (avatar_<me>.png), not after the temporary
		// crop file.
		assertTrue(info(me).getAvatar().endsWith("/files/avatar_" + me + ".png"));
	}

	@Test
	public void personalCentreOpensFriendsFansMessagesAndSettings() throws Exception {
		// Adds the friend through the data layer before the centre opens, so the friend count on
		// screen must read 1.
		new tv.huan.bluefriend.dao.base.impl.UserImpl(BFApplication.getContext()).addUserFriend("lanlan");
		PersonalCenterActivity a = start(PersonalCenterActivity.class, null);
		assertEquals("1", text(a, R.id.tv_mine_friendnum));
		click(a, R.id.lin_fans);
		assertEquals("您还没有粉丝", toast());
		// With no fans only a toast appears and no screen is opened.
		assertNull(next(a));
		click(a, R.id.lin_friend);
		assertEquals(MoreBlogPraiseListActivity.class.getName(), next(a));
		// The friend list reuses MoreBlogPraiseListActivity, so the test also checks the shared
		// static Constant.MoreBlogPraiseListDataType is 1 after this click.
		assertEquals(1, Constant.MoreBlogPraiseListDataType);
		click(a, R.id.im_usermessage_list);
		assertEquals(MessageCenterActivity.class.getName(), next(a));
		click(a, R.id.txt_set);
		assertEquals(PersonalSetActivity.class.getName(), next(a));
	}

	@Test
	public void personalSettingsChangePasswordCheckVersionAndLogOut() throws Exception {
		PersonalSetActivity a = start(PersonalSetActivity.class, null);
		click(a, R.id.rl_amend_psw);
		// Changing the password happens in a dialog, so its fields are looked up in the dialog's
		// own window, not the activity's.
		Dialog d = ShadowDialog.getLatestDialog();
		type(d.getWindow().getDecorView(), R.id.et_changepassword_old, "pw1");
		type(d.getWindow().getDecorView(), R.id.et_changepassword_new, "pw9");
		type(d.getWindow().getDecorView(), R.id.et_changepassword_confirm, "pw9");
		d.findViewById(R.id.bt_changepassword_dialog).performClick();
		settle(600);
		assertFalse(d.isShowing());
		// pw1 must be the password the account was registered with; logging in with pw9 proves the
		// change reached the account, not only that the dialog closed.
		assertTrue(canLogIn(me, "pw9"));
		click(a, R.id.rl_checek_version);
		// Checking the version is expected to open the "no update" dialog, identified by its OK
		// button.
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.bt_checkversion_notupdate_ok) != null);
		click(a, R.id.bt_exit_login);
		assertEquals(LoginActivity.class.getName(), next(a));
		// Logging out must both open LoginActivity and clear the stored username.
		assertNull(BFApplication.getUsername());
	}

	@Test
	public void friendInfoShowsTheFriendAndFollows() throws Exception {
		// A second unique account acts as the friend being viewed.
		String friend = register("g" + System.nanoTime());
		// Sets me as the current user, so the follow below is made from my account.
		BFApplication.setUsername(me);
		Intent i = new Intent().putExtra("friend_user_name", friend).putExtra("friend_nick_name", friend);
		FriendInfoActivity a = start(FriendInfoActivity.class, i);
		// A new account has no followers, so the count label reads "Fans 0".
		assertEquals("Fans 0", text(a, R.id.friend_info_user_fans_num));
		View nickRow = a.findViewById(R.id.friend_info_item_nickname);
		assertEquals(friend, ((android.widget.TextView) nickRow.findViewById(R.id.friend_info_value)).getText().toString());
		// txt_set toggles following: the first click makes the friend followed and the second
		// click undoes it, each checked against the stored record.
		click(a, R.id.txt_set);
		assertTrue(info(friend).isFriend());
		click(a, R.id.txt_set);
		assertFalse(info(friend).isFriend());
	}
}
