/*
 * Tests of a team manager's event screens; each starts with admin(), which creates a manager via
 * newAdmin, names it and logs it in. The first walks list, add form, photo pick and submit, checks
 * the stored event and its photo file, then the list row, the detail and the operation log. The
 * second seeds three events with event() and narrows the list by creation date range, then by
 * name. The third seeds an ended event with two accepted volunteers, fills the evaluation form and
 * the participant picker, submits and checks summary and scores. The last expects a form without a
 * photo to be refused with nothing stored.
 */
package com.solvitro.grid.pub.module.syhd;

import static com.solvitro.grid.pub.TestSupport.login;
import static com.solvitro.grid.pub.TestSupport.newAccount;
import static com.solvitro.grid.pub.TestSupport.newAdmin;
import static com.solvitro.grid.pub.TestSupport.server;
import static com.solvitro.grid.pub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solvitro.grid.pub.module.syhd.activity.HdAddActivity;
import com.solvitro.grid.pub.module.syhd.activity.HdDetailActiviity;
import com.solvitro.grid.pub.module.syhd.activity.OperationListActivity;
import com.solvitro.grid.pub.module.syhd.activity.ParticipantListActivity;
import com.solvitro.grid.pub.module.syhd.activity.PingguActivity;
import com.solvitro.grid.pub.module.syhd.activity.SyhdListActivity;
import com.solvitro.grid.pub.ywtng.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.GregorianCalendar;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** A team manager's events: create one with a photo, find it, see its detail and log, evaluate it. */
@RunWith(RobolectricTestRunner.class)
public class SyhdTest {

	@Test
	public void createdEventIsPendingWithPhotoDetailAndLog() throws Exception {
		JsonObject admin = admin("周经理");
		// The list is opened with isDcl set to true; the new event is later expected here with
		// state 待发布.
		SyhdListActivity list = Robolectric.buildActivity(SyhdListActivity.class, new Intent().putExtra("isDcl", true)).setup().get();
		RecyclerView rv = list.findViewById(R.id.recyclerview);
		((Toolbar) list.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.add, 0);
		// The add menu item starts HdAddActivity; its intent is kept so the result can be paired
		// with it.
		Intent toAdd = shadowOf(list).getNextStartedActivity();
		HdAddActivity add = Robolectric.buildActivity(HdAddActivity.class, toAdd).setup().get();
		// fillForm waits until both spinners have loaded, which the selections of index 2 and 1
		// below need.
		fillForm(add);
		((Spinner) add.findViewById(R.id.event_type)).setSelection(2);
		((Spinner) add.findViewById(R.id.event_address)).setSelection(1);
		pickPhoto(add);
		add.findViewById(R.id.submit).performClick();
		// The add screen finishes once the event has been stored.
		waitFor(add::isFinishing);
		JsonObject event = server().find("events", "eventName", "社区义诊");
		assertEquals(admin.get("teamId").getAsString(), event.get("teamId").getAsString());
		// photoaddresses names a file the server holds, proving the picked photo was uploaded.
		assertNotNull(server().file(event.get("photoaddresses").getAsString()));

		// Feeding the add screen's result back makes the list load again.
		shadowOf(list).receiveResult(toAdd, shadowOf(add).getResultCode(), null);
		waitFor(() -> rv.getChildCount() == 1);
		assertEquals("社区义诊", text(rv, 0, R.id.hd_name));
		// The address line joins the spinner choice and the typed detail address with four spaces.
		assertEquals("东苑社区    社区卫生站", text(rv, 0, R.id.hd_address));
		assertEquals("待发布", text(rv, 0, R.id.state));

		rv.getChildAt(0).performClick();
		HdDetailActiviity detail = Robolectric.buildActivity(HdDetailActiviity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		waitFor(() -> "社区义诊".equals(text(detail, R.id.event_name)));
		assertEquals("关爱他人", text(detail, R.id.event_type));
		assertEquals("是", text(detail, R.id.is_open));
		// Times typed as "2030-05-01 14:30" are shown with ":00" seconds added.
		assertEquals("2030-05-01 14:30:00", text(detail, R.id.recruitment_start_time));
		// The event line shows its typed start and end times joined by " 至  ".
		assertEquals("2030-06-01 09:00 至  2030-06-01 17:30", text(detail, R.id.event_start_time));
		assertEquals("2030-06-01 17:30:00", text(detail, R.id.event_end_time));

		((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.opeartion, 0);
		OperationListActivity log = Robolectric.buildActivity(OperationListActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		RecyclerView logRows = log.findViewById(R.id.recyclerview);
		// Two log entries: the creation and the upload of one photo.
		waitFor(() -> logRows.getChildCount() == 2);
		assertEquals("周经理", text(logRows, 0, R.id.operation_user));
		assertEquals("新增活动", text(logRows, 0, R.id.operation_content));
		assertEquals("上传招募照片1张", text(logRows, 1, R.id.operation_content));
	}

	@Test
	public void dateRangeAndNameNarrowTheList() {
		JsonObject admin = admin("吴经理");
		String team = admin.get("teamId").getAsString();
		// GregorianCalendar months start at 0, so the three events are created on 10 March, 5
		// April and 20 May 2024; end 0 leaves them open.
		event(team, "植树活动", new GregorianCalendar(2024, 2, 10).getTimeInMillis(), 0);
		event(team, "敬老院探访", new GregorianCalendar(2024, 3, 5).getTimeInMillis(), 0);
		event(team, "植树活动二期", new GregorianCalendar(2024, 4, 20).getTimeInMillis(), 0);
		SyhdListActivity list = Robolectric.buildActivity(SyhdListActivity.class).setup().get();
		RecyclerView rv = list.findViewById(R.id.recyclerview);
		waitFor(() -> rv.getChildCount() == 3);

		((Toolbar) list.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.search_info, 0);
		((TextView) list.findViewById(R.id.start_time)).setText("2024-03-01");
		((TextView) list.findViewById(R.id.end_time)).setText("2024-04-30");
		list.findViewById(R.id.searchTextView).performClick();
		// 2024-03-01 to 2024-04-30 keeps the March and April events: two rows.
		waitFor(() -> rv.getChildCount() == 2);
		((EditText) list.findViewById(R.id.searchEditText)).setText("植树");
		list.findViewById(R.id.searchTextView).performClick();
		// With the range still set, 植树 keeps only 植树活动; 植树活动二期 lies outside the range.
		waitFor(() -> rv.getChildCount() == 1);
		assertEquals("植树活动", text(rv, 0, R.id.hd_name));
	}

	@Test
	public void evaluationAwardsParticipantsScores() {
		JsonObject admin = admin("郑经理");
		// The event ended an hour ago and was created now.
		JsonObject event = event(admin.get("teamId").getAsString(), "垃圾分类宣传", System.currentTimeMillis(), System.currentTimeMillis() - 3600000);
		String a = volunteer(event, "陈一"), b = volunteer(event, "林二");
		HdDetailActiviity detail = Robolectric.buildActivity(HdDetailActiviity.class, new Intent()
				.putExtra("eventId", event.get("id").getAsString()).putExtra("eventStatusShow", "待评估")).setup().get();
		((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.apply, 0);
		Intent toForm = shadowOf(detail).getNextStartedActivity();
		PingguActivity form = Robolectric.buildActivity(PingguActivity.class, toForm).setup().get();
		((EditText) form.findViewById(R.id.zongjie)).setText("活动顺利完成");
		((EditText) form.findViewById(R.id.recruitment_note)).setText("5");

		form.findViewById(R.id.detail_choose).performClick();
		Intent toPicker = shadowOf(form).getNextStartedActivity();
		ParticipantListActivity picker = Robolectric.buildActivity(ParticipantListActivity.class, toPicker).setup().get();
		RecyclerView rv = picker.findViewById(R.id.recyclerview);
		// Both volunteers were seeded as accepted applicants, so the picker shows two rows.
		waitFor(() -> rv.getChildCount() == 2);
		// everybody starts picked with the common score; 林二 gets 8 instead
		((EditText) rv.getChildAt(1).findViewById(R.id.participant_score)).setText("8");
		// The home menu item closes the picker with its result, which is then handed to the form.
		shadowOf(picker).clickMenuItem(android.R.id.home);
		shadowOf(form).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// 5 is the score typed into recruitment_note, given to 陈一; 林二 shows the 8 typed in the
		// picker.
		assertEquals("( 陈一 ,5 ) , ( 林二 ,8 )", text(form, R.id.choosed_person));

		((Toolbar) form.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.submit, 0);
		waitFor(form::isFinishing);
		assertEquals("活动顺利完成", event.get("summary").getAsString());
		assertEquals("5", score(a));
		assertEquals("8", score(b));
		shadowOf(detail).receiveResult(toForm, shadowOf(form).getResultCode(), null);
		// After the form's result, the detail screen sets result code 72.
		assertEquals(72, shadowOf(detail).getResultCode());
	}

	@Test
	public void eventWithoutPhotoIsRefused() {
		admin("王经理");
		HdAddActivity add = Robolectric.buildActivity(HdAddActivity.class).setup().get();
		fillForm(add);
		// The count before submitting shows later that nothing was stored.
		int events = server().table("events").size();
		add.findViewById(R.id.submit).performClick();
		// The toast is checked without waiting: the refusal happens on the click itself.
		assertEquals("招募照片不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		assertEquals(events, server().table("events").size());
	}

	/** A logged-in manager of a new team. */
	private static JsonObject admin(String name) {
		// The name is set under the store's lock like the other seeded data.
		JsonObject a = newAdmin();
		synchronized (server()) {
			a.addProperty("name", name);
		}
		login(Robolectric.buildActivity(Activity.class).setup().get(), a);
		return a;
	}

	/** An event of the team as addEvent stores it. */
	private static JsonObject event(String team, String name, long created, long end) {
		Store store = server();
		JsonObject e = new JsonObject();
		synchronized (store) {
			// nextId gives the event a fresh id in the store.
			e.addProperty("id", store.nextId());
			e.addProperty("teamId", team);
			e.addProperty("eventName", name);
			e.addProperty("addressUid", "330101");
			e.addProperty("eventScore", "5");
			// createTime is the date the list's date range is matched against in these tests.
			e.addProperty("createTime", created);
			// end 0 means open-ended: recruit start and end both become Long.MAX_VALUE; otherwise
			// recruiting starts one day (86400000 ms) before the end.
			e.addProperty("recruitStartTime", end == 0 ? Long.MAX_VALUE : end - 86400000L);
			e.addProperty("eventEndTime", end == 0 ? Long.MAX_VALUE : end);
			store.table("events").add(e);
		}
		return e;
	}

	/** A volunteer whose sign-up to the event was accepted; returns the user id. */
	private static String volunteer(JsonObject event, String name) {
		Store store = server();
		JsonObject u = newAccount("123456");
		JsonObject a = new JsonObject();
		synchronized (store) {
			u.addProperty("name", name);
			a.addProperty("id", store.nextId());
			a.addProperty("evId", event.get("id").getAsString());
			a.addProperty("userId", u.get("id").getAsString());
			// auditState "12" is the value this helper uses for an accepted sign-up.
			a.addProperty("auditState", "12");
			store.table("eventApplies").add(a);
		}
		return u.get("id").getAsString();
	}

	private static String score(String userId) {
		JsonObject s = server().find("scores", "userId", userId);
		// null when the user has no score row.
		return s == null ? null : s.get("score").getAsString();
	}

	private static void fillForm(HdAddActivity add) {
		// More than one address and more than two types must be loaded so the selections of index
		// 1 and 2 exist.
		waitFor(() -> ((Spinner) add.findViewById(R.id.event_address)).getCount() > 1
				&& ((Spinner) add.findViewById(R.id.event_type)).getCount() > 2);
		int[] ids = { R.id.event_name, R.id.require_num, R.id.contact_person, R.id.phone, R.id.detail_address, R.id.event_shichang,
				R.id.event_score, R.id.service_person, R.id.recruitment_start_time, R.id.recruitment_end_time, R.id.event_start_time,
				R.id.event_end_time };
		// Values pair with ids by index; times are typed without seconds.
		String[] values = { "社区义诊", "10", "周经理", "13600000000", "社区卫生站", "8", "5", "社区老人", "2030-05-01 14:30",
				"2030-05-20 18:00", "2030-06-01 09:00", "2030-06-01 17:30" };
		for (int i = 0; i < ids.length; i++) {
			((TextView) add.findViewById(ids[i])).setText(values[i]);
		}
	}

	/** Taps the photo cell, picks "从手机相册选择" and returns a picture from the gallery; waits for its thumbnail. */
	private static void pickPhoto(Activity host) throws Exception {
		// The picture lives under DCIM of external storage, where a gallery pick would point.
		File f = new File(Environment.getExternalStorageDirectory(), "DCIM/event.png");
		f.getParentFile().mkdirs();
		// A real 64×48 PNG is written so the picked file can be read and shown as a thumbnail.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", f);
		GridView grid = host.findViewById(R.id.picture_grid);
		// Clicking cell 0 of the picture grid opens the choice dialog.
		grid.getAdapter().getView(0, null, grid).performClick();
		// Item 1 of the dialog is the gallery choice, which starts a pick activity.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// The file's URI is returned as a successful result of the started pick.
		shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		waitFor(() -> grid.getAdapter().getItem(0) != null);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Rows are read by child index, so the list must already have created its children.
	 */
	private static String text(RecyclerView rv, int row, int id) {
		return ((TextView) rv.getChildAt(row).findViewById(id)).getText().toString();
	}
}
