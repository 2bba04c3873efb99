package com.solvitro.grid.pub.module.zyzz;

import static com.solvitro.grid.pub.TestSupport.fetched;
import static com.solvitro.grid.pub.TestSupport.login;
import static com.solvitro.grid.pub.TestSupport.newAccount;
import static com.solvitro.grid.pub.TestSupport.server;
import static com.solvitro.grid.pub.TestSupport.serverAsLocalhost;
import static com.solvitro.grid.pub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.solvitro.grid.pub.module.login.LoginActivity;
import com.solvitro.grid.pub.module.zyfw.ZYFWDetailActivity;
import com.solvitro.grid.pub.module.zyfw.ZyfwTest;
import com.solvitro.grid.pub.module.zyzz.adapter.VoluntaryAdapter;
import com.solvitro.grid.pub.ywtng.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Volunteer organisations: the list and its filters, one organisation with its activities, joining it. */
@RunWith(RobolectricTestRunner.class)
public class ZyzzTest {

	@Test
	public void listAndOneOrganisationsActivities() {
		// Sets the team's photo path on the server, so the test can check that the screen requests
		// exactly that path.
		server().find("teams", "fullName", "西湖村生态保护志愿队").addProperty("photoaddresses", "/attached/news/n1.png");
		OrganizeListActivity a = Robolectric.buildActivity(OrganizeListActivity.class).setup().get();
		RecyclerView rv = a.findViewById(R.id.list_recyclerview);
		waitFor(() -> rv.getAdapter().getItemCount() > 0);
		// the first sort is by service hours
		List<String> names = names(rv);
		// The seeded teams come in descending order of service hours.
		assertTrue(names.indexOf("南门社区平安巡逻队") < names.indexOf("东苑社区志愿服务队"));
		assertTrue(names.indexOf("东苑社区志愿服务队") < names.indexOf("西湖村生态保护志愿队"));
		// the service popup lists no organisation counts (it used to take them and overrun)
		a.findViewById(R.id.type_lay).performClick();
		// Picking a service type leaves the eco team first in the list.
		ZyfwTest.pick("关爱自然");
		waitFor(() -> !names(rv).contains("东苑社区志愿服务队"));
		assertEquals(0, names(rv).indexOf("西湖村生态保护志愿队"));

		rv.getLayoutManager().findViewByPosition(0).performClick();
		Intent opened = shadowOf(a).getNextStartedActivity();
		// its photo comes from the server as set, here under another name
		String base = serverAsLocalhost();
		VoluntaryActivity v = Robolectric.buildActivity(VoluntaryActivity.class, opened).setup().get();
		// Waits until the photo has been fetched from the local base URL, which also means the
		// team has loaded.
		waitFor(() -> fetched(base + "/attached/news/n1.png"));
		assertEquals("西湖村生态保护志愿队", ((TextView) v.findViewById(R.id.team_fullName)).getText().toString());
		assertEquals("西湖村", ((TextView) v.findViewById(R.id.team_orgname)).getText().toString());
		ListView events = v.findViewById(R.id.team_listview);
		waitFor(() -> events.getAdapter() != null);
		// The team has one activity, and clicking it opens the activity detail for event 302.
		assertEquals(1, events.getAdapter().getCount());
		events.performItemClick(events.getAdapter().getView(0, null, events), 0, 0);
		Intent detail = shadowOf(v).getNextStartedActivity();
		assertEquals(ZYFWDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("302", detail.getStringExtra("evId"));
	}

	@Test
	public void joiningIsStoredAndAskedOnlyOnce() {
		// Joining needs a logged-in account with a real name, ID card number and sex.
		JsonObject account = newAccount("123456");
		account.addProperty("name", "周志愿");
		account.addProperty("cardNum", "330102199001011234");
		account.addProperty("sex", "0");
		String userId = login(Robolectric.buildActivity(LoginActivity.class).setup().get(), account);
		VoluntaryActivity v = team("201");
		v.findViewById(R.id.btn_report).performClick();
		((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
		waitFor(v::isFinishing);
		// Joining team 201 and confirming closes the screen with result 1002 and stores an
		// application under review ("11").
		assertEquals(1002, shadowOf(v).getResultCode());
		JsonObject apply = server().find("teamApplies", "userId", userId);
		assertEquals("201", apply.get("teamId").getAsString());
		assertEquals("11", apply.get("auditState").getAsString());

		// the list now shows the application under review
		VoluntaryActivity again = team("201");
		// Reopened, the button shows that the application is under review and is disabled.
		assertEquals("报名资格审核中", ((TextView) again.findViewById(R.id.btn_report)).getText().toString());
		assertFalse(again.findViewById(R.id.btn_report).isEnabled());
		// an organisation that takes no applications
		VoluntaryActivity closed = team("203");
		assertEquals("暂时未开放申请", ((TextView) closed.findViewById(R.id.btn_report)).getText().toString());
		assertFalse(closed.findViewById(R.id.btn_report).isEnabled());
	}

	/** Opens an organisation from the list, as its row does. */
	private static VoluntaryActivity team(String id) {
		// Clicks the laid-out row whose id matches; if no row matches, no activity is started.
		OrganizeListActivity a = Robolectric.buildActivity(OrganizeListActivity.class).setup().get();
		RecyclerView rv = a.findViewById(R.id.list_recyclerview);
		waitFor(() -> rv.getAdapter().getItemCount() > 0);
		VoluntaryAdapter adapter = (VoluntaryAdapter) rv.getAdapter();
		for (int i = 0; i < adapter.getItemCount(); i++) {
			if (id.equals(adapter.getValueAt(i).getId())) {
				rv.getLayoutManager().findViewByPosition(i).performClick();
			}
		}
		return Robolectric.buildActivity(VoluntaryActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
	}

	/**
	 * Collects each team's full name in adapter order.
	 */
	private static List<String> names(RecyclerView rv) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
			out.add(((VoluntaryAdapter) rv.getAdapter()).getValueAt(i).getFullName());
		}
		return out;
	}
}
