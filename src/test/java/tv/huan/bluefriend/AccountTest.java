/*
 * Drives the account screens under Robolectric against the replacement server. Each test registers
 * or logs in through UserImpl directly, or types into LoginActivity, RegisterActivity,
 * RetrievePasswordActivity or SettingPasswordActivity, clicks, then calls settle so the background
 * request can answer and its result reach the main looper. Results are read from widget text and
 * visibility, the latest toast, the next started activity, and BFApplication and
 * SharedPreferencesUtil. Names and phone numbers come from System.nanoTime, because the server
 * started once in AppTestBase keeps every account made by earlier tests. The SMS check code is not
 * shown on any screen, so smsCode copies System.out while the send request runs and takes the code
 * from the server's printed message.
 */
package tv.huan.bluefriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tv.huan.bluefriend.dao.base.impl.UserImpl;
import tv.huan.bluefriend.dao.bean.Param;
import tv.huan.bluefriend.ui.GuideActivity;
import tv.huan.bluefriend.ui.RegisterActivity;
import tv.huan.bluefriend.ui.RetrievePasswordActivity;
import tv.huan.bluefriend.ui.SettingPasswordActivity;
import tv.huan.bluefriend.utils.SharedPreferencesUtil;
import tv.huan.bluefriend.wxapi.LoginActivity;
import tv.huan.bluefriend.wxapi.UserBindingPlatform;

/** Log in, register, retrieve and set a password, bind platforms. */
public class AccountTest extends AppTestBase {

	// ---- helpers ----

	private static String unique(String prefix) {
		// Keeps the last eight decimal digits of the clock, so for a nanoTime of 123456789012 and
		// the prefix "user" the result is "user56789012"; two calls in a row almost always differ.
		return prefix + (System.nanoTime() % 100000000L);
	}

	/** An 11-digit mobile number nobody has yet. */
	private static String uniquePhone() {
		// The eight clock digits are zero-padded after "139", giving 11 digits: a remainder of
		// 12345 becomes "13900012345".
		return String.format("139%08d", System.nanoTime() % 100000000L);
	}

	/**
	 * Registers straight through the data layer, bypassing the screen, and returns the error code
	 * from the reply's "error" object; the tests treat 0 as success.
	 */
	private static int register(String name, String password) throws Exception {
		Param p = new Param();
		p.setUsername(name);
		p.setPassword(password);
		// The reply object is turned back into text and parsed as JSON, so only the code is read
		// and the rest of the reply is ignored.
		String reply = new UserImpl(BFApplication.getContext()).getUserRegister(p).toString();
		return new org.json.JSONObject(reply).getJSONObject("error").getInt("code");
	}

	/**
	 * Returns the error code of a login attempt without touching any screen: 0 when the name and
	 * password match, as the tests assert.
	 */
	private static int loginCode(String name, String password) throws Exception {
		return new UserImpl(BFApplication.getContext()).getUserLogin(name, password).getError().getCode();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		// performClick runs the view's listener at once on this thread, so any request it starts
		// still needs a settle afterwards.
		a.findViewById(id).performClick();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean shown(Activity a, int id) {
		// Only VISIBLE counts as shown; INVISIBLE and GONE both give false.
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The latest toast's text, whether made by Toast.makeText or by MyToast's own view. */
	private static String toast() {
		// A toast with a custom view needs its title read from that view, because
		// getTextOfLatestToast has no text for it.
		Toast t = ShadowToast.getLatestToast();
		if (t != null && t.getView() != null) {
			return ((TextView) t.getView().findViewById(R.id.microblog_toast_title)).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	private static String next(Activity a) {
		// Robolectric removes the intent from the queue when it is read, so a second call returns
		// null until the screen starts another activity.
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	private static LoginActivity login(String name, String password) {
		// setup runs create, start and resume, so the fields and click listeners exist before the
		// typing below.
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(a, R.id.et_user, name);
		type(a, R.id.et_password, password);
		click(a, R.id.bt_login);
		// 1500 ms gives the login request time to answer and its result time to reach the screen.
		settle(1500);
		return a;
	}

	/** Sends the retrieve-password SMS as the screen does and reads the code from the server's text message. */
	private static String smsCode(String phone) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream seen = new ByteArrayOutputStream();
		// While the send runs, every byte written to System.out still goes to the console and is
		// also kept in seen; autoflush makes sure the message is in the buffer before it is
		// searched.
		System.setOut(new PrintStream(new Tee(out, seen), true));
		try {
			new UserImpl(BFApplication.getContext()).getSMSSend(phone, "2");
		} finally {
			// The console stream is restored even if the request throws, so later output is not
			// captured.
			System.setOut(out);
		}
		// The phone is inserted into the pattern as typed; digits-only numbers from uniquePhone
		// carry no regex meaning. Only the first match is used.
		Matcher m = Pattern.compile("SMS to " + phone + ": your check code is (\\d+)").matcher(seen.toString());
		assertTrue(m.find());
		return m.group(1);
	}

	/**
	 * Duplicates each written byte into both streams in the order a then b; only the single-byte
	 * write is overridden, so array writes go through it byte by byte.
	 */
	private static final class Tee extends OutputStream {
		private final OutputStream a, b;

		Tee(OutputStream a, OutputStream b) {
			this.a = a;
			this.b = b;
		}

		@Override
		public void write(int c) throws java.io.IOException {
			a.write(c);
			b.write(c);
		}
	}

	// ---- log in ----

	@Test
	public void loginByNameEmailOrPhoneOpensMainMenuAndKeepsTheUser() throws Exception {
		// The e-mail is built from the user name, so it is as unique as the name.
		String name = unique("user"), phone = uniquePhone(), email = name + "@mail.example";
		assertEquals(0, register(name, "secret1"));

		LoginActivity a = login(name, "secret1");
		assertEquals(GuideActivity.class.getName(), next(a));
		assertTrue(a.isFinishing());
		assertEquals(name, BFApplication.getUsername());
		// The screen stores the token "login" together with the user name.
		assertEquals("login", BFApplication.getUserToken());
		assertEquals(name, SharedPreferencesUtil.getInstance().getUser().getUsername());

		// the user adds an e-mail address and a phone number to the profile, then logs in with each
		Param p = new Param();
		p.setEmail(email);
		p.setPhone(phone);
		new UserImpl(BFApplication.getContext()).UpdatePersonalInfo(p);
		for (String kind : new String[] { email, phone }) {
			// Clearing the user first means the assertion below can pass only if this login stored
			// the name again.
			BFApplication.setUsername(null);
			assertEquals(GuideActivity.class.getName(), next(login(kind, "secret1")));
			assertEquals(name, BFApplication.getUsername());
		}
	}

	@Test
	public void loginRefusesEmptyFieldsUnknownUserAndWrongPassword() throws Exception {
		// With both fields empty the name check comes first, so only the name message appears.
		LoginActivity a = login("", "");
		assertEquals("Please enter your user name", toast());
		a = login("someone", "");
		assertEquals("Please enter your password", toast());
		// Neither empty-field case starts another screen.
		assertNull(next(a));

		a = login(unique("nobody"), "whatever");
		// An unknown name marks the name field and leaves the password field unmarked.
		assertTrue(shown(a, R.id.login_edit_user_error_lin));
		assertFalse(shown(a, R.id.login_edit_pw_error_lin));
		assertNull(next(a));

		String name = unique("user");
		register(name, "secret1");
		// A known name with a wrong password marks only the password field and stores no user.
		a = login(name, "wrong1");
		assertTrue(shown(a, R.id.login_edit_pw_error_lin));
		assertFalse(shown(a, R.id.login_edit_user_error_lin));
		assertNull(next(a));
		assertNull(BFApplication.getUsername());
		// typing again hides the message
		type(a, R.id.et_password, "secret");
		assertFalse(shown(a, R.id.login_edit_pw_error_lin));
	}

	@Test
	public void clearButtonsEmptyTheirField() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The name's clear icon stays hidden while the name field is empty and appears once text
		// is typed.
		assertFalse(shown(a, R.id.im_name_error_clean));
		type(a, R.id.et_user, "someone");
		type(a, R.id.et_password, "secret");
		assertTrue(shown(a, R.id.im_name_error_clean));
		click(a, R.id.im_name_error_clean);
		assertEquals("", text(a, R.id.et_user));
		assertFalse(shown(a, R.id.im_name_error_clean));
		// Clearing the name leaves the password untouched; each clear icon empties only its own
		// field.
		assertEquals("secret", text(a, R.id.et_password));
		click(a, R.id.im_key_error_clean);
		assertEquals("", text(a, R.id.et_password));
	}

	@Test
	public void platformSignInIsRefusedAndClosesItsLoadingDialog() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		for (int id : new int[] { R.id.login_other_wechat, R.id.login_other_qq, R.id.login_other_sina }) {
			click(a, id);
			// 100 ms lets the refused sign-in come back; the latest dialog is the loading dialog
			// this click opened, already dismissed.
			settle(100);
			Dialog loading = ShadowDialog.getLatestDialog();
			assertNotNull(loading);
			assertFalse(loading.isShowing());
			assertNull(next(a));
		}
		assertNull(BFApplication.getUsername());
	}

	@Test
	public void loginLinksOpenRegisterAndRetrievePassword() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(a, R.id.tv_register);
		assertEquals(RegisterActivity.class.getName(), next(a));
		// A new screen is built so the second link is tested from a fresh login page.
		a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(a, R.id.tv_retrieve_psw);
		assertEquals(RetrievePasswordActivity.class.getName(), next(a));
	}

	// ---- register ----

	private static RegisterActivity registerScreen(String name, String password, String again) {
		// Types the three fields, clicks register and waits for the server's answer.
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(a, R.id.et_reg_username, name);
		type(a, R.id.et_reg_psw, password);
		type(a, R.id.et_reg_confirm_psw, again);
		click(a, R.id.bt_reg);
		settle(1500);
		return a;
	}

	@Test
	public void registerLogsTheNewUserIn() throws Exception {
		String name = unique("new");
		RegisterActivity a = registerScreen(name, "secret1", "secret1");
		assertEquals("注册成功", toast());
		assertEquals(GuideActivity.class.getName(), next(a));
		assertEquals(name, BFApplication.getUsername());
		assertEquals("login", BFApplication.getUserToken());
		// A login code of 0 shows the server really stored the account with this password.
		assertEquals(0, loginCode(name, "secret1"));
	}

	@Test
	public void registerChecksTheInputAndRefusesATakenName() throws Exception {
		// Each row is name, password, confirmation and expected message; "abc" fails the name
		// format while "abcd" passes it, and "12345" fails the length check that "secret1" passes.
		String[][] cases = { { "", "secret1", "secret1", "用户名不能为空" }, { "abc", "secret1", "secret1", "用户名格式不正确" },
				{ "abcd", "", "", "密码不能为空" }, { "abcd", "12345", "12345", "密码长度不能小于6" }, { "abcd", "secret1", "", "确认密码不能为空" },
				{ "abcd", "secret1", "secret2", "密码不统一" } };
		for (String[] c : cases) {
			RegisterActivity a = registerScreen(c[0], c[1], c[2]);
			// Messages starting with the name prefix appear under the name field; all others
			// appear under the password field.
			boolean nameFault = c[3].startsWith("用户名");
			assertEquals(c[3], text(a, nameFault ? R.id.info_name : R.id.info_pw));
			assertTrue(shown(a, nameFault ? R.id.register_edit_user_error_lin : R.id.register_edit_pw_error_lin));
			assertNull(next(a));
		}
		String name = unique("taken");
		register(name, "secret1");
		RegisterActivity a = registerScreen(name, "other12", "other12");
		// A taken name shows its message under the name field and starts nothing.
		assertEquals("该用户已存在,请直接登录", text(a, R.id.info_name));
		assertNull(next(a));
		assertEquals(0, loginCode(name, "secret1"));
		// The first password still works and the one typed on the register screen gets 105 instead
		// of 0, so the attempt did not overwrite the account.
		assertEquals(105, loginCode(name, "other12"));
	}

	// ---- retrieve and set a password ----

	private static RetrievePasswordActivity retrieve(int field, String value, int button) {
		// Types one field, clicks one button and waits, so the phone and e-mail paths can share
		// it.
		RetrievePasswordActivity a = Robolectric.buildActivity(RetrievePasswordActivity.class).setup().get();
		type(a, field, value);
		click(a, button);
		settle(1500);
		return a;
	}

	@Test
	public void retrieveBySmsOpensSettingPasswordForThatPhone() throws Exception {
		String phone = uniquePhone();
		// The phone number itself is registered as the user name, which is what the phone lookup
		// finds.
		register(phone, "secret1");
		RetrievePasswordActivity a = retrieve(R.id.et_retrieve_phone, phone, R.id.bt_retrieve_psd_sms);
		assertEquals("发送成功", toast());
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(SettingPasswordActivity.class.getName(), i.getComponent().getClassName());
		// The phone is handed to the next screen as the "phone" extra.
		assertEquals(phone, i.getStringExtra("phone"));
	}

	@Test
	public void retrieveByEmailShowsTheMailSentDialog() throws Exception {
		String email = unique("mail") + "@mail.example";
		// The e-mail address is registered as the user name for the same reason.
		register(email, "secret1");
		retrieve(R.id.et_retrieve_email, email, R.id.bt_retrieve_psd_email);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertTrue(((TextView) d.findViewById(R.id.toredeem_info_dialog_message_tv)).getText().toString().startsWith("邮件发送成功"));
		// The dialog's confirm button dismisses it.
		d.findViewById(R.id.toredeem_info_dialog_enter_bt).performClick();
		assertFalse(d.isShowing());
	}

	@Test
	public void retrieveChecksPhoneAndEmail() {
		retrieve(R.id.et_retrieve_phone, "", R.id.bt_retrieve_psd_sms);
		assertEquals("手机号码不能为空", toast());
		// Ten digits, one short of a mobile number, fail the format check.
		retrieve(R.id.et_retrieve_phone, "1390000000", R.id.bt_retrieve_psd_sms);
		assertEquals("手机号码格式不正确", toast());
		RetrievePasswordActivity a = retrieve(R.id.et_retrieve_phone, uniquePhone(), R.id.bt_retrieve_psd_sms);
		// A well-formed but unused number passes the local checks and is refused by the server.
		assertEquals("this phone number is not registered", toast());
		assertNull(next(a));

		retrieve(R.id.et_retrieve_email, "", R.id.bt_retrieve_psd_email);
		assertEquals("邮箱不能为空！", toast());
		retrieve(R.id.et_retrieve_email, "no-at-sign", R.id.bt_retrieve_psd_email);
		assertEquals("邮箱格式不正确！", toast());
		retrieve(R.id.et_retrieve_email, unique("nobody") + "@mail.example", R.id.bt_retrieve_psd_email);
		assertEquals("您输入的邮箱不存在", toast());
	}

	/**
	 * Opens SettingPasswordActivity with the phone extra it needs, fills the code and both
	 * passwords and clicks commit without calling settle, so callers read the outcome right after
	 * the click.
	 */
	private static SettingPasswordActivity setPassword(String phone, String code, String password, String again) {
		Intent intent = new Intent(BFApplication.getContext(), SettingPasswordActivity.class).putExtra("phone", phone);
		SettingPasswordActivity a = Robolectric.buildActivity(SettingPasswordActivity.class, intent).setup().get();
		type(a, R.id.reg_retrieve_code, code);
		type(a, R.id.et_retrieve_psw, password);
		type(a, R.id.et_retrieve_confirm_psw, again);
		click(a, R.id.bt_retrieve_commit);
		return a;
	}

	@Test
	public void settingPasswordWithTheSmsCodeChangesThePassword() throws Exception {
		String phone = uniquePhone();
		register(phone, "secret1");
		// smsCode sends a real SMS request first, so the code passed here is the one the server
		// issued for this phone.
		SettingPasswordActivity a = setPassword(phone, smsCode(phone), "newpass1", "newpass1");
		assertEquals(phone, text(a, R.id.tv_retrieve_phone));
		assertEquals("设置成功", toast());
		assertEquals(LoginActivity.class.getName(), next(a));
		assertEquals(0, loginCode(phone, "newpass1"));
		// The old password now gets 105 instead of 0.
		assertEquals(105, loginCode(phone, "secret1"));
	}

	@Test
	public void settingPasswordNeedsMatchingPasswordsAndTheIssuedCode() throws Exception {
		String phone = uniquePhone();
		register(phone, "secret1");
		// An empty password and two different passwords are both caught on the screen and mark the
		// password field.
		assertTrue(shown(setPassword(phone, "123456", "", ""), R.id.set_edit_pw_error_lin));
		assertTrue(shown(setPassword(phone, "123456", "newpass1", "newpass2"), R.id.set_edit_pw_error_lin));

		String code = smsCode(phone);
		// Picks a code certain to differ from the issued one: if the server issued "000000" the
		// wrong code is "000001".
		String wrong = code.equals("000000") ? "000001" : "000000";
		for (String c : new String[] { "", wrong }) {
			SettingPasswordActivity a = setPassword(phone, c, "newpass1", "newpass1");
			assertEquals("设置失败", toast());
			assertNull(next(a));
		}
		// sending again issues a new code; the old one no longer works
		SettingPasswordActivity a = setPassword(phone, "", "", "");
		// Sending again replaces the code issued by smsCode, which the commit below then uses.
		click(a, R.id.ll_sendsms_again);
		assertEquals("发送成功", toast());
		setPassword(phone, code, "newpass1", "newpass1");
		assertEquals("设置失败", toast());
		// None of the failed attempts changed the password.
		assertEquals(0, loginCode(phone, "secret1"));
	}

	// ---- bind platforms ----

	@Test
	public void bindingShowsNoBindingAndReportsARefusedSignIn() {
		// The flag is set beforehand so the assertion below shows the screen itself clears it when
		// it opens.
		BFApplication.setBindingSina(true);
		UserBindingPlatform a = Robolectric.buildActivity(UserBindingPlatform.class).setup().get();
		assertEquals("Bind share platforms", text(a, R.id.txt_title));
		assertFalse(BFApplication.isBindingSina(true));
		assertNull(((ImageView) a.findViewById(R.id.user_sinaweibo_binding)).getDrawable());
		for (int bar : new int[] { R.id.user_platform_sinaweibo_bar, R.id.user_platform_wechat_bar }) {
			// Toasts are reset before each click so the check reads the toast from this platform
			// only.
			ShadowToast.reset();
			click(a, bar);
			settle(100);
			assertEquals("Authorization failed", toast());
		}
		assertFalse(BFApplication.isBindingWechat(true));
		assertNull(((ImageView) a.findViewById(R.id.user_wechat_binding)).getDrawable());
	}
}
