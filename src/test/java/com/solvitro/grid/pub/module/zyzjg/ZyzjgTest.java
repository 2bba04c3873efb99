package com.solvitro.grid.pub.module.zyzjg;

import static com.solvitro.grid.pub.TestSupport.login;
import static com.solvitro.grid.pub.TestSupport.newAdmin;
import static com.solvitro.grid.pub.TestSupport.server;
import static com.solvitro.grid.pub.TestSupport.userPrefs;
import static com.solvitro.grid.pub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solvitro.grid.pub.customviews.DragGridView.GridInfo;
import com.solvitro.grid.pub.module.main.MainActivity;
import com.solvitro.grid.pub.module.zyzjg.activity.ManagerAddActivity;
import com.solvitro.grid.pub.module.zyzjg.activity.ManagerListActivity;
import com.solvitro.grid.pub.ywtng.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A team admin lists the team's admins and adds one, who then logs in with the admin tiles. */
@RunWith(RobolectricTestRunner.class)
public class ZyzjgTest {

	@Test
	public void addedAdminIsListedAndLogsInAsAdmin() {
		JsonObject admin = newAdmin();
		login(Robolectric.buildActivity(Activity.class).setup().get(), admin);
		String team = admin.get("teamId").getAsString();

		ManagerListActivity list = Robolectric.buildActivity(ManagerListActivity.class).setup().get();
		RecyclerView rv = list.findViewById(R.id.recyclerview);
		// At first the list has one row, the logged-in admin, showing their login name.
		waitFor(() -> rv.getChildCount() == 1);
		assertEquals(admin.get("loginName").getAsString(), text(rv, 0, R.id.aixin_name));

		((Toolbar) list.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.add, 0);
		Intent toAdd = shadowOf(list).getNextStartedActivity();
		ManagerAddActivity add = Robolectric.buildActivity(ManagerAddActivity.class, toAdd).setup().get();
		// Uses a fresh id from the server to make the login name unique.
		String loginName = "admin" + server().nextId();
		fill(add, loginName, "李四", "13712345678", "abc123", "abc123");
		add.findViewById(R.id.submitButton).performClick();
		waitFor(add::isFinishing);
		// Passing the add screen's own result code back to the list makes it reload.
		shadowOf(list).receiveResult(toAdd, shadowOf(add).getResultCode(), null);
		waitFor(() -> rv.getChildCount() == 2);
		// The new admin's row shows the name and phone number that were entered.
		assertEquals("李四", text(rv, 1, R.id.aixin_content));
		assertEquals("13712345678", text(rv, 1, R.id.aixin_record));

		JsonObject added = new JsonObject();
		added.addProperty("loginName", loginName);
		added.addProperty("password", "abc123");
		Activity loginScreen = Robolectric.buildActivity(Activity.class).setup().get();
		login(loginScreen, added);
		// After login, the new admin's team id is stored in the user preferences.
		assertEquals(team, userPrefs().getString("USER_TEAMID_INFOS", ""));
		MainActivity home = Robolectric.buildActivity(MainActivity.class, shadowOf(loginScreen).getNextStartedActivity()).setup().get();
		GridView tiles = home.findViewById(R.id.gridview);
		// Home shows 16 tiles, and index 11 is the volunteer organisation tile that admins get.
		assertEquals(16, tiles.getAdapter().getCount());
		assertEquals("志愿者机构", ((GridInfo) tiles.getAdapter().getItem(11)).getText());
	}

	@Test
	public void formWithoutNameIsRefused() {
		login(Robolectric.buildActivity(Activity.class).setup().get(), newAdmin());
		ManagerAddActivity add = Robolectric.buildActivity(ManagerAddActivity.class).setup().get();
		int users = server().table("users").size();
		fill(add, "wangwu", "", "13700000000", "abc123", "abc123");
		add.findViewById(R.id.submitButton).performClick();
		// The refusal is shown right after the click, the form stays open and the user count stays
		// the same.
		assertEquals("请填写名字", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		assertEquals(users, server().table("users").size());
	}

	/**
	 * Fills login name, name, phone, password and confirmation in that order; passing fewer than
	 * five values throws ArrayIndexOutOfBoundsException.
	 */
	private static void fill(Activity a, String... values) {
		int[] ids = { R.id.login_name, R.id.name, R.id.phone_name, R.id.password, R.id.confirm_password };
		for (int i = 0; i < ids.length; i++) {
			((EditText) a.findViewById(ids[i])).setText(values[i]);
		}
	}

	/**
	 * Uses the child index, which matches the row only while every row is laid out from the top.
	 */
	private static String text(RecyclerView rv, int row, int id) {
		return ((TextView) rv.getChildAt(row).findViewById(id)).getText().toString();
	}
}
