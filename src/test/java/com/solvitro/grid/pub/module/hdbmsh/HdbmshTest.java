/*
 * Follows one volunteer sign-up through a team admin's review, using a single test over the shared
 * server store. An event of the admin's team and a pending sign-up are inserted directly; then the
 * admin logs in. The sign-up is checked in HdMainListActivity and HdDetailActivity, and approved
 * in HdShenHeActivity. The activity results are passed back by hand until the list shows it
 * approved. The apply object is checked after the review, which works because the server updates
 * that same stored instance.
 */
package com.solvitro.grid.pub.module.hdbmsh;

import static com.solvitro.grid.pub.TestSupport.login;
import static com.solvitro.grid.pub.TestSupport.newAccount;
import static com.solvitro.grid.pub.TestSupport.newAdmin;
import static com.solvitro.grid.pub.TestSupport.server;
import static com.solvitro.grid.pub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solvitro.grid.pub.module.hdbmsh.activity.HdDetailActivity;
import com.solvitro.grid.pub.module.hdbmsh.activity.HdMainListActivity;
import com.solvitro.grid.pub.module.hdbmsh.activity.HdShenHeActivity;
import com.solvitro.grid.pub.ywtng.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Store;

/** A team admin reviews a volunteer's sign-up to one of the team's events. */
@RunWith(RobolectricTestRunner.class)
public class HdbmshTest {

	@Test
	public void signUpIsListedReviewedAndShownApproved() {
		Store store = server();
		// The admin's teamId ties the event below to the team, so the sign-up appears in this
		// admin's list.
		JsonObject admin = newAdmin();
		String team = admin.get("teamId").getAsString();
		JsonObject volunteer = newAccount("123456");
		volunteer.addProperty("name", "赵志愿");
		// Sex "0" must be shown as 女 on the detail screen.
		volunteer.addProperty("sex", "0");
		JsonObject apply = new JsonObject();
		// Both rows are added while holding the store's monitor, so the event and its sign-up go
		// in together.
		synchronized (store) {
			// an event of the team as addEvent stores it, 2030-06-01 09:00-11:00 local time, and a sign-up as applyEvent leaves it
			JsonObject event = new JsonObject();
			event.addProperty("id", store.nextId());
			event.addProperty("teamId", team);
			event.addProperty("eventName", "河道清洁");
			// GregorianCalendar months start at 0, so 5 is June; local time keeps the list's
			// 09:00-11:00 period independent of zone.
			event.addProperty("eventStartTime", new java.util.GregorianCalendar(2030, 5, 1, 9, 0).getTimeInMillis());
			event.addProperty("eventEndTime", new java.util.GregorianCalendar(2030, 5, 1, 11, 0).getTimeInMillis());
			store.table("events").add(event);
			apply.addProperty("id", store.nextId());
			apply.addProperty("evId", event.get("id").getAsString());
			apply.addProperty("userId", volunteer.get("id").getAsString());
			// State "11" is the pending state the list shows as 待审核.
			apply.addProperty("auditState", "11");
			store.table("eventApplies").add(apply);
		}
		// A plain set-up Activity is enough as the context for logging in the admin.
		login(Robolectric.buildActivity(Activity.class).setup().get(), admin);

		HdMainListActivity list = Robolectric.buildActivity(HdMainListActivity.class).setup().get();
		RecyclerView rv = list.findViewById(R.id.recyclerview);
		// Waits for a laid-out child, not just an item count, because text reads child 0.
		waitFor(() -> rv.getChildCount() == 1);
		assertEquals("赵志愿", text(rv, R.id.aixin_name));
		assertEquals("河道清洁", text(rv, R.id.aixin_content));
		assertEquals("2030-06-01", text(rv, R.id.aixin_date));
		assertEquals("09:00-11:00", text(rv, R.id.aixin_period));
		assertEquals("待审核", text(rv, R.id.aixin_state));

		rv.getChildAt(0).performClick();
		Intent toDetail = shadowOf(list).getNextStartedActivity();
		HdDetailActivity detail = Robolectric.buildActivity(HdDetailActivity.class, toDetail).setup().get();
		waitFor(() -> "赵志愿".equals(((TextView) detail.findViewById(R.id.name)).getText().toString()));
		assertEquals("女", ((TextView) detail.findViewById(R.id.sex)).getText().toString());
		// The volunteer account was created during this test, so its registration date is expected
		// to be today.
		assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()),
				((TextView) detail.findViewById(R.id.register_time)).getText().toString());
		assertEquals("东苑第一网格", ((TextView) detail.findViewById(R.id.area)).getText().toString());
		assertEquals("0", ((TextView) detail.findViewById(R.id.score)).getText().toString());

		((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.shenhe, 0);
		Intent toReview = shadowOf(detail).getNextStartedActivity();
		HdShenHeActivity review = Robolectric.buildActivity(HdShenHeActivity.class, toReview).setup().get();
		assertEquals("河道清洁", ((TextView) review.findViewById(R.id.activity)).getText().toString());
		((Spinner) review.findViewById(R.id.shenhe_state)).setSelection(0);
		((EditText) review.findViewById(R.id.description)).setText("欢迎参加");
		review.findViewById(R.id.submitButton).performClick();
		waitFor(review::isFinishing);
		// The server updates the same JsonObject that was put in its table, so the change is
		// visible through apply.
		assertEquals("12", apply.get("auditState").getAsString());
		assertEquals("欢迎参加", apply.get("auditDesc").getAsString());
		// the volunteer's message centre gets a volunteer notice of the result
		assertEquals("zyfwtz", store.find("messages", "userId", volunteer.get("id").getAsString()).get("moduleValue").getAsString());

		// the results travel back: review → detail (21) → list (20), which reloads
		shadowOf(detail).receiveResult(toReview, shadowOf(review).getResultCode(), null);
		assertEquals(true, detail.isFinishing());
		shadowOf(list).receiveResult(toDetail, shadowOf(detail).getResultCode(), null);
		waitFor(() -> "审核通过".equals(text(rv, R.id.aixin_state)));
	}

	/**
	 * Reads a text view from the list's first child, so the list must be laid out first.
	 */
	static String text(RecyclerView rv, int id) {
		return ((TextView) rv.getChildAt(0).findViewById(id)).getText().toString();
	}
}
