/*
 * Robolectric tests of the profile screens: showing the stored fields, editing them, and changing
 * the phone, password and avatar. loginAndOpenProfile creates an account with set profile fields,
 * logs it in and opens PersonalCenterActivity, keeping the account JsonObject in a field. The
 * tests read what the server stored back from that same object. okDialog waits for a
 * MaterialDialog with the given text and confirms it. Screens opened from the profile are built
 * from its started intents, and their results are fed back with receiveResult.
 */
package com.solvitro.grid.pub.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvitro.grid.pub.TestSupport;
import com.solvitro.grid.pub.ywtng.R;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	/**
	 * The account row made by the last loginAndOpenProfile call; tests read it after the app's
	 * requests to see what was stored.
	 */
	private JsonObject account;

	/** A logged-in account with some profile fields; returns the profile screen. */
	private PersonalCenterActivity loginAndOpenProfile() {
		// Both codes "13", which profileShowsWhatTheServerStored expects to be shown as 群众 and
		// 大学本科.
		return loginAndOpenProfile("13", "13");
	}

	/** As above, with the given political status and education codes. */
	private PersonalCenterActivity loginAndOpenProfile(String politcStatus, String education) {
		// Every account gets password 123456. The sex, card type and speciality codes set here are
		// expected on screen as 女, 护照 and 英语;计算机.
		account = TestSupport.newAccount("123456");
		account.addProperty("name", "陈静");
		account.addProperty("sex", "0");
		account.addProperty("cardType", "2");
		account.addProperty("cardNum", "E12345678");
		account.addProperty("politcStatus", politcStatus);
		account.addProperty("education", education);
		account.addProperty("speciality", "11;12");
		TestSupport.login(Robolectric.buildActivity(Activity.class).setup().get(), account);
		return Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
	}

	@Test
	public void profileShowsWhatTheServerStored() {
		PersonalCenterActivity pc = loginAndOpenProfile();
		// The political status text appearing is the sign that the profile has loaded.
		TestSupport.waitFor(() -> "群众".equals(text(pc, R.id.extend_politcStatus)));
		assertEquals("大学本科", text(pc, R.id.extend_education));
		assertEquals("陈静", text(pc, R.id.personal_username));
		assertEquals(account.get("cellPhone").getAsString(), text(pc, R.id.personal_cellphone));
		assertEquals("女", text(pc, R.id.personal_sex));
		assertEquals("护照", text(pc, R.id.personal_cardType));
		assertEquals("E12345678", text(pc, R.id.personal_cardNum));
		assertEquals("市民", text(pc, R.id.personal_userType));
		assertEquals("东苑第一网格", text(pc, R.id.personal_orgUid));
		assertEquals("英语;计算机", text(pc, R.id.extend_speciality));
	}

	@Test
	public void editIsStoredAndShownAfterANewLogin() {
		PersonalCenterActivity pc = loginAndOpenProfile();
		pc.baseToolBarOnMenuItemClick(new RoboMenuItem(R.id.modify_info));
		// The modify_info item starts ModifyUserInfoActivity, and that intent is used to build it.
		ModifyUserInfoActivity edit = Robolectric.buildActivity(ModifyUserInfoActivity.class, shadowOf(pc).getNextStartedActivity()).setup().get();
		Spinner politic = (Spinner) edit.findViewById(R.id.modifyuserinfo_politcStatus_spinner);
		// The spinner has no adapter until its options have loaded, so nothing is selected before
		// then.
		TestSupport.waitFor(() -> politic.getAdapter() != null);
		// only the toolbar's 完成 saves
		assertEquals(View.GONE, edit.findViewById(R.id.submitButton).getVisibility());
		((TextView) edit.findViewById(R.id.modifyuserinfo_nickname)).setText("阿静");
		((RadioButton) edit.findViewById(R.id.modifyuserinfo_userType_dy)).setChecked(true);
		// Selecting position 0 must store political code 11, and the dy radio must store userType
		// 13. Idling lets the selection callbacks run before the save.
		politic.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		edit.baseToolBarOnMenuItemClick(new RoboMenuItem(R.id.completed));
		okDialog("用户信息修改成功");
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		assertEquals("阿静", account.get("nickName").getAsString());
		assertEquals("13", account.get("userType").getAsString());
		assertEquals("11", account.get("politcStatus").getAsString());
		assertEquals("13", account.get("education").getAsString());

		// Clearing the preferences and logging in again forces the profile to show what the server
		// returned, not values kept locally.
		TestSupport.userPrefs().edit().clear().commit();
		TestSupport.login(Robolectric.buildActivity(Activity.class).setup().get(), account);
		PersonalCenterActivity again = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		TestSupport.waitFor(() -> "中共党员".equals(text(again, R.id.extend_politcStatus)));
		assertEquals("阿静", text(again, R.id.personal_nickname));
		assertEquals("党员", text(again, R.id.personal_userType));
	}

	@Test
	public void profileShowsTheOneStoredCodeAndLeavesTheEmptyOneBlank() {
		// With an empty education code, the field stays blank. Returning OK from the image screen
		// must leave both fields as they were.
		PersonalCenterActivity pc = loginAndOpenProfile("13", "");
		TestSupport.waitFor(() -> "群众".equals(text(pc, R.id.extend_politcStatus)));
		assertEquals("", text(pc, R.id.extend_education));
		pc.findViewById(R.id.personal_image_layout).performClick();
		shadowOf(pc).receiveResult(shadowOf(pc).getNextStartedActivity(), Activity.RESULT_OK, null);
		assertEquals("群众", text(pc, R.id.extend_politcStatus));
		assertEquals("", text(pc, R.id.extend_education));
	}

	@Test
	public void uncheckingAllSpecialitiesStoresNone() {
		loginAndOpenProfile();
		ModifyUserInfoActivity edit = Robolectric.buildActivity(ModifyUserInfoActivity.class).setup().get();
		LinearLayout rows = (LinearLayout) edit.findViewById(R.id.modifyuserinfo_speciality_alllayout);
		// Every checkbox in every row of the speciality layout is unchecked, so saving must store
		// an empty string.
		for (int i = 0; i < rows.getChildCount(); i++) {
			LinearLayout row = (LinearLayout) rows.getChildAt(i);
			for (int j = 0; j < row.getChildCount(); j++) {
				((CheckBox) row.getChildAt(j)).setChecked(false);
			}
		}
		edit.baseToolBarOnMenuItemClick(new RoboMenuItem(R.id.completed));
		okDialog("用户信息修改成功");
		assertEquals("", account.get("speciality").getAsString());
	}

	@Test
	public void storedEducationIsKeptWhenNoPoliticalStatusIsStored() {
		// Political status is empty and education is 14. The spinner must show 研究生, and saving
		// must keep 14 while 13 is stored for the political status that was empty.
		loginAndOpenProfile("", "14");
		ModifyUserInfoActivity edit = Robolectric.buildActivity(ModifyUserInfoActivity.class).setup().get();
		Spinner education = (Spinner) edit.findViewById(R.id.modifyuserinfo_education_spinner);
		TestSupport.waitFor(() -> education.getAdapter() != null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("研究生", education.getSelectedItem());
		edit.baseToolBarOnMenuItemClick(new RoboMenuItem(R.id.completed));
		okDialog("用户信息修改成功");
		assertEquals("14", account.get("education").getAsString());
		assertEquals("13", account.get("politcStatus").getAsString());
	}

	@Test
	public void phoneChangedWithTheServersCode() {
		PersonalCenterActivity pc = loginAndOpenProfile();
		pc.findViewById(R.id.personal_cellphone_layout).performClick();
		Intent intent = shadowOf(pc).getNextStartedActivity();
		ModifyPhoneActivity phone = Robolectric.buildActivity(ModifyPhoneActivity.class, intent).setup().get();
		// The new number replaces the first three digits with 137 and keeps the rest, so it
		// differs from the stored phone.
		String newPhone = "137" + account.get("cellPhone").getAsString().substring(3);
		requestCode(phone, newPhone, "123456");
		okDialog("验证码已发送至" + newPhone);
		((TextView) phone.findViewById(R.id.modifyphone_securityCode)).setText(code(newPhone));
		phone.findViewById(R.id.submitButton).performClick();
		okDialog("手机号码修改成功");
		assertEquals(newPhone, account.get("cellPhone").getAsString());
		assertEquals(newPhone, account.get("loginName").getAsString());
		// The phone screen's result code is fed back to the profile, which must then show the new
		// number.
		shadowOf(pc).receiveResult(intent, shadowOf(phone).getResultCode(), null);
		assertEquals(newPhone, text(pc, R.id.personal_cellphone));
	}

	/** No code without the right password; a wrong code changes nothing. */
	@Test
	public void phoneChangeRefusals() {
		loginAndOpenProfile();
		ModifyPhoneActivity phone = Robolectric.buildActivity(ModifyPhoneActivity.class).setup().get();
		String oldPhone = account.get("cellPhone").getAsString();
		String newPhone = "136" + oldPhone.substring(3);
		requestCode(phone, newPhone, "wrong1");
		TestSupport.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(TestSupport.server().find("smsCodes", "phone", newPhone));

		((TextView) phone.findViewById(R.id.modifyphone_msgsend)).setText("获取");
		requestCode(phone, newPhone, "123456");
		okDialog("验证码已发送至" + newPhone);
		((TextView) phone.findViewById(R.id.modifyphone_securityCode)).setText(code(newPhone) + "1");
		phone.findViewById(R.id.submitButton).performClick();
		TestSupport.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(oldPhone, account.get("cellPhone").getAsString());
	}

	@Test
	public void passwordChangedFromTheProfileThenLogin() {
		PersonalCenterActivity pc = loginAndOpenProfile();
		pc.findViewById(R.id.personal_modifypsw_layout).performClick();
		ForgetPswActivity forget = Robolectric.buildActivity(ForgetPswActivity.class, shadowOf(pc).getNextStartedActivity()).setup().get();
		String phone = account.get("cellPhone").getAsString();
		// Opened from the profile, the password screen already has the account's phone filled in.
		assertEquals(phone, text(forget, R.id.forget_username));
		forget.findViewById(R.id.forget_msgsend).performClick();
		okDialog("验证码已发送至" + phone);
		((TextView) forget.findViewById(R.id.forget_securityCode)).setText(code(phone));
		((TextView) forget.findViewById(R.id.forget_psw)).setText("654321");
		forget.findViewById(R.id.submitButton).performClick();
		okDialog("密码修改成功");

		TestSupport.userPrefs().edit().clear().commit();
		JsonObject newLogin = new JsonObject();
		newLogin.addProperty("loginName", phone);
		newLogin.addProperty("password", "654321");
		// Logging in with only the phone and the new password must return the same account id.
		assertEquals(account.get("id").getAsString(), TestSupport.login(Robolectric.buildActivity(Activity.class).setup().get(), newLogin));
	}

	/** A gallery picture goes up the upload port and modifyPhoto; the profile then loads it from its new address. */
	@Test
	public void avatarUploadedAndShownInTheProfile() throws Exception {
		PersonalCenterActivity pc = loginAndOpenProfile();
		pc.findViewById(R.id.personal_image_layout).performClick();
		Intent intent = shadowOf(pc).getNextStartedActivity();
		ModifyImageActivity image = Robolectric.buildActivity(ModifyImageActivity.class, intent).setup().get();
		GridView grid = (GridView) image.findViewById(R.id.picture_grid);
		grid.getAdapter().getView(0, null, grid).performClick();
		// Item 1 of the picture dialog is chosen. The started activity's result is then faked with
		// a real 120x120 PNG.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		File picture = new File(Environment.getExternalStorageDirectory(), "face.png");
		ImageIO.write(new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB), "png", picture);
		shadowOf(image).receiveResult(shadowOf(image).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// The grid's first item becomes non-null once the picture has been taken in.
		TestSupport.waitFor(() -> grid.getAdapter().getItem(0) != null);
		image.findViewById(R.id.submitButton).performClick();
		TestSupport.waitFor(image::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(image).getResultCode());
		String imgUrl = account.get("imgUrl").getAsString();
		assertNotNull(TestSupport.server().file(imgUrl));

		shadowOf(pc).receiveResult(intent, Activity.RESULT_OK, null);
		String url = "http://" + StandInServer.HOST + ":" + StandInServer.HTTP_PORT + "/gridapp" + imgUrl;
		TestSupport.waitFor(() -> ImageLoader.getInstance().getDiskCache().get(url) != null);
	}

	private static void requestCode(ModifyPhoneActivity phone, String newPhone, String password) {
		((TextView) phone.findViewById(R.id.modifyphone_cellphone)).setText(newPhone);
		((TextView) phone.findViewById(R.id.modifyphone_psw)).setText(password);
		phone.findViewById(R.id.modifyphone_msgsend).performClick();
	}

	/** The code the stand-in's SMS gateway sent to the phone. */
	private static String code(String phone) {
		Store store = TestSupport.server();
		// The code is written to the store by the request, so this waits for the row before
		// reading it.
		TestSupport.waitFor(() -> store.find("smsCodes", "phone", phone) != null);
		return store.find("smsCodes", "phone", phone).get("code").getAsString();
	}

	private static void okDialog(String content) {
		// String.valueOf turns a null content text into "null", so the comparison cannot throw
		// while the dialog is still filling.
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
				&& content.equals(String.valueOf(((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText())));
		((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
