package com.solvitro.grid.pub.module.zzbmsh;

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
import com.solvitro.grid.pub.module.zzbmsh.activity.DetailActivity;
import com.solvitro.grid.pub.module.zzbmsh.activity.MainListActivity;
import com.solvitro.grid.pub.module.zzbmsh.activity.ShenHeActivity;
import com.solvitro.grid.pub.ywtng.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Store;

/** A team admin reviews applications to join the team: one accepted (a member now), one returned with its reason. */
@RunWith(RobolectricTestRunner.class)
public class ZzbmshTest {

	@Test
	public void applicationsAreAcceptedOrReturnedWithReason() {
		Store store = server();
		JsonObject admin = newAdmin();
		String team = admin.get("teamId").getAsString();
		// The second application is added last, so it is newer; the newest-first list shows 孙二 at
		// row 0 and 钱一 at row 1.
		JsonObject first = apply(store, team, "钱一"), second = apply(store, team, "孙二");
		// The store is written under its own lock, the same way apply writes it.
		synchronized (store) {
			JsonObject t = new JsonObject();
			t.addProperty("id", team);
			t.addProperty("fullName", "东苑志愿服务队");
			// The list shows this team's fullName as each row's content, checked at row 0.
			store.table("teams").add(t);
		}
		// A bare activity is enough to store the admin's session before the list screen opens and
		// loads.
		login(Robolectric.buildActivity(Activity.class).setup().get(), admin);

		MainListActivity list = Robolectric.buildActivity(MainListActivity.class).setup().get();
		RecyclerView rv = list.findViewById(R.id.recyclerview);
		// Rows arrive asynchronously, so the check waits until both applications are laid out.
		waitFor(() -> rv.getChildCount() == 2);
		// newest first
		assertEquals("孙二", text(rv, 0, R.id.aixin_name));
		assertEquals("东苑志愿服务队", text(rv, 0, R.id.aixin_content));
		assertEquals("待审核", text(rv, 1, R.id.aixin_state));

		// Row 1 is 钱一; spinner choice 0 accepts, which should move auditState from 11 to 12.
		review(list, rv, 1, 0, "同意加入");
		waitFor(() -> "审核通过".equals(text(rv, 1, R.id.aixin_state)));
		assertEquals("12", first.get("auditState").getAsString());

		// Row 0 is 孙二; choice 1 returns the application, so auditState becomes 13 and the typed
		// reason is stored as auditDesc.
		review(list, rv, 0, 1, "请先完善资料");
		waitFor(() -> "审核退回".equals(text(rv, 0, R.id.aixin_state)));
		assertEquals("13", second.get("auditState").getAsString());
		assertEquals("请先完善资料", second.get("auditDesc").getAsString());
	}

	/** Opens a row's detail, reviews it there and hands the results back as the screens would. */
	private static void review(MainListActivity list, RecyclerView rv, int row, int choice, String reason) {
		rv.getChildAt(row).performClick();
		// The intent the click started is reused so the detail screen gets the same extras.
		Intent toDetail = shadowOf(list).getNextStartedActivity();
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, toDetail).setup().get();
		// The menu action is only taken once the detail has loaded, shown by a non-empty name.
		waitFor(() -> ((TextView) detail.findViewById(R.id.name)).getText().length() > 0);
		((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.shenhe, 0);
		Intent toReview = shadowOf(detail).getNextStartedActivity();
		ShenHeActivity shenHe = Robolectric.buildActivity(ShenHeActivity.class, toReview).setup().get();
		((Spinner) shenHe.findViewById(R.id.shenhe_state)).setSelection(choice);
		((EditText) shenHe.findViewById(R.id.description)).setText(reason);
		shenHe.findViewById(R.id.submitButton).performClick();
		// Submitting is asynchronous; the screen finishes only after the server call completes.
		waitFor(shenHe::isFinishing);
		// Results are handed back innermost first, so the list gets the detail's result last and
		// refreshes its rows.
		shadowOf(detail).receiveResult(toReview, shadowOf(shenHe).getResultCode(), null);
		shadowOf(list).receiveResult(toDetail, shadowOf(detail).getResultCode(), null);
	}

	/** A volunteer's application to the team, as voluntary/applyTeam leaves it. */
	private static JsonObject apply(Store store, String team, String name) {
		JsonObject user = newAccount("123456");
		user.addProperty("name", name);
		JsonObject a = new JsonObject();
		synchronized (store) {
			a.addProperty("id", store.nextId());
			a.addProperty("teamId", team);
			a.addProperty("userId", user.get("id").getAsString());
			// 11 marks an application under review, shown in the list as 待审核.
			a.addProperty("auditState", "11");
			store.table("teamApplies").add(a);
		}
		return a;
	}

	private static String text(RecyclerView rv, int row, int id) {
		return ((TextView) rv.getChildAt(row).findViewById(id)).getText().toString();
	}
}
