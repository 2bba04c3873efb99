package com.solvitro.grid.pub.module.login;

import static com.solvitro.grid.pub.TestSupport.newAccount;
import static com.solvitro.grid.pub.TestSupport.server;
import static com.solvitro.grid.pub.TestSupport.userPrefs;
import static com.solvitro.grid.pub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.solvitro.android.lib.views.HescTextInputLayout.HescTextInputLayout;
import com.solvitro.grid.pub.module.main.MainActivity;
import com.solvitro.grid.pub.ywtng.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in, browse without an account, register and reset the password, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Counter behind freePhone. It is static, so it keeps rising across the tests of this class.
	 */
	private static int phones;

	@Test
	public void loginReachesMainWithTheUserStored() {
		JsonObject account = newAccount("secret1");
		account.addProperty("name", "王小明");
		LoginActivity a = typeAndLogin(account.get("loginName").getAsString(), "secret1");
		waitFor(a::isFinishing);
		assertStarted(a, MainActivity.class);
		// The name put on the account before login is stored as USERREALNAME. The grid name comes
		// from the account's grid in the store.
		assertEquals("王小明", userPrefs().getString("USERREALNAME", null));
		assertEquals(account.get("id").getAsString(), userPrefs().getString("USER_USERID_INFOS", null));
		assertEquals("东苑第一网格", userPrefs().getString("USER_WGNAME_INFOS", null));
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndStays() {
		// phone("secret1") registers an account whose password is secret1, so logging in with
		// secret2 must fail with the server's error text.
		LoginActivity a = typeAndLogin(phone("secret1"), "secret2");
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		// A failed login leaves no user id stored.
		assertEquals("", userPrefs().getString("USER_USERID_INFOS", ""));
	}

	@Test
	public void emptyPasswordIsRefusedBeforeAnyCall() {
		LoginActivity a = typeAndLogin(phone("secret1"), "");
		// The check runs on the click itself, so the toast is there without waiting, and the
		// latest dialog is null, meaning the click opened no dialog.
		assertEquals("用户名密码必填", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void browseWithoutAccountOpensMain() {
		// A stored user id of "1" must be cleared when the user browses without an account.
		userPrefs().edit().putString("USER_USERID_INFOS", "1").commit();
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		a.findViewById(R.id.nmlogin).performClick();
		assertStarted(a, MainActivity.class);
		assertEquals("", userPrefs().getString("USER_USERID_INFOS", ""));
	}

	@Test
	public void rememberedAccountFillsTheFormAndCanBeDeleted() {
		String phone = phone("secret1");
		LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((android.widget.CheckBox) first.findViewById(R.id.remeberpsw)).setChecked(true);
		field(first, R.id.txtIptL_username).setText(phone);
		field(first, R.id.txtIptL_password).setText("secret1");
		first.findViewById(R.id.btn_login).performClick();
		waitFor(first::isFinishing);

		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(phone, field(a, R.id.txtIptL_username).getText().toString());
		assertEquals("secret1", field(a, R.id.txtIptL_password).getText().toString());
		// The remembered password is masked until showpassword is clicked.
		assertTrue(field(a, R.id.txtIptL_password).getTransformationMethod() instanceof PasswordTransformationMethod);
		a.findViewById(R.id.showpassword).performClick();
		assertFalse(field(a, R.id.txtIptL_password).getTransformationMethod() instanceof PasswordTransformationMethod);

		// show opens a popup whose ListView lists the remembered accounts. Deleting row 0 and
		// confirming must empty the list, clear the username field and leave an empty JSON array
		// under userset.
		a.findViewById(R.id.show).performClick();
		PopupWindow popup = shadowOf(a.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView();
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(phone, ((TextView) row.findViewById(R.id.history_username)).getText().toString());
		row.findViewById(R.id.history_delete).performClick();
		((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("", field(a, R.id.txtIptL_username).getText().toString());
		assertEquals("[]", userPrefs().getString("userset", null));
	}

	@Test
	public void registerWithTheServersCodeThenLogIn() {
		String phone = freePhone();
		RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((EditText) r.findViewById(R.id.register_cellPhone)).setText(phone);
		r.findViewById(R.id.register_msgsend).performClick();
		// The dialog opened by the send click is waited for before the code is read from smsCodes.
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		((EditText) r.findViewById(R.id.register_securityCode)).setText(sentCode(phone));
		((EditText) r.findViewById(R.id.register_psw)).setText("newpass1");
		((EditText) r.findViewById(R.id.register_confirm_psw)).setText("newpass1");
		r.findViewById(R.id.submitButton).performClick();
		// dialogText stays null until a showing MaterialDialog exists, so this waits for the
		// success dialog. Its positive button must then start LoginActivity.
		waitFor(() -> "注册成功，请登录".equals(dialogText()));
		((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
		assertStarted(r, LoginActivity.class);

		LoginActivity a = typeAndLogin(phone, "newpass1");
		waitFor(a::isFinishing);
		assertStarted(a, MainActivity.class);
		// After this login, the username preference holds the phone number.
		assertEquals(phone, userPrefs().getString("username", null));
	}

	@Test
	public void registerWithAWrongCodeIsRefused() {
		String phone = freePhone();
		RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((EditText) r.findViewById(R.id.register_cellPhone)).setText(phone);
		((EditText) r.findViewById(R.id.register_securityCode)).setText("000000");
		((EditText) r.findViewById(R.id.register_psw)).setText("newpass1");
		((EditText) r.findViewById(R.id.register_confirm_psw)).setText("newpass1");
		r.findViewById(R.id.submitButton).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(server().find("users", "loginName", phone));
	}

	@Test
	public void forgotPasswordWithTheCodeThenLogInWithTheNewOne() {
		String phone = phone("oldpass1");
		ForgetPswActivity f = Robolectric.buildActivity(ForgetPswActivity.class).setup().get();
		assertEquals("忘记密码", f.titleText());
		((EditText) f.findViewById(R.id.forget_username)).setText(phone);
		f.findViewById(R.id.forget_msgsend).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		((EditText) f.findViewById(R.id.forget_securityCode)).setText(sentCode(phone));
		((EditText) f.findViewById(R.id.forget_psw)).setText("newpass2");
		f.findViewById(R.id.submitButton).performClick();
		waitFor(() -> "密码修改成功".equals(dialogText()));
		((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
		assertStarted(f, LoginActivity.class);

		LoginActivity a = typeAndLogin(phone, "newpass2");
		waitFor(a::isFinishing);
		assertStarted(a, MainActivity.class);
	}

	private static String phone(String password) {
		return newAccount(password).get("loginName").getAsString();
	}

	private static LoginActivity typeAndLogin(String phone, String password) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		field(a, R.id.txtIptL_username).setText(phone);
		field(a, R.id.txtIptL_password).setText(password);
		a.findViewById(R.id.btn_login).performClick();
		return a;
	}

	private static EditText field(Activity a, int id) {
		return ((HescTextInputLayout) a.findViewById(id)).getEditText();
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each call checks the next activity
	 * the screen started.
	 */
	private static void assertStarted(Activity a, Class<?> screen) {
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
	}

	/** The code the server "sent" by SMS (it keeps the last one per phone). */
	private static String sentCode(String phone) {
		// Reads the code the store holds for the phone; the wait for the send dialog comes before
		// this call.
		return server().find("smsCodes", "phone", phone).get("code").getAsString();
	}

	private static String dialogText() {
		MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
		// Returns null for a missing or closed dialog. Callers compare with the literal on the
		// left, so a null result simply fails the condition.
		return d == null || !d.isShowing() ? null : d.getContentView().getText().toString();
	}

	/**
	 * Numbers are "1398" followed by the counter in 7 digits; for example, a counter of 4 gives
	 * 13980000004. Any number the users table already holds is skipped.
	 */
	private static String freePhone() {
		server();
		String phone;
		do {
			phone = String.format("1398%07d", ++phones);
		} while (server().find("users", "loginName", phone) != null);
		return phone;
	}
}
