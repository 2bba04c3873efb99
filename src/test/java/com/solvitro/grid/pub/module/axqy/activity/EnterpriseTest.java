/*
 * Checks the caring-enterprise list screen against the server's "enterprises" data. The list must
 * show every record, and a menu-triggered search for "超市" must narrow it to one row with its
 * donation count. A tap on that row must open a detail screen whose representative and first
 * donation match the stored record. enterprise looks the record up by the id the list passed in
 * the intent.
 */
package com.solvitro.grid.pub.module.axqy.activity;

import static com.solvitro.grid.pub.TestSupport.server;
import static com.solvitro.grid.pub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solvitro.grid.pub.ywtng.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Caring enterprises: the list and its name search, and one enterprise with its donations. */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseTest {

	@Test
	public void searchNarrowsTheListAndARowOpensItsDonations() {
		// The expected count comes from the server data itself, so the test follows whatever
		// records are loaded.
		int all = server().data("enterprises").getAsJsonArray().size();
		EnterpriseListActivity list = Robolectric.buildActivity(EnterpriseListActivity.class).setup().get();
		RecyclerView rv = list.findViewById(R.id.list_recyclerview);
		waitFor(() -> rv.getAdapter().getItemCount() == all);

		Toolbar toolbar = list.findViewById(com.solvitro.android.lib.R.id.toolbar);
		// The search menu action must reveal the search layout before text can be entered.
		toolbar.getMenu().performIdentifierAction(R.id.search_info, 0);
		assertEquals(View.VISIBLE, list.findViewById(R.id.search_layout).getVisibility());
		((EditText) list.findViewById(R.id.searchEditText)).setText("超市");
		list.findViewById(R.id.searchTextView).performClick();
		// The search reloads asynchronously; exactly one record is expected to match.
		waitFor(() -> rv.getAdapter().getItemCount() == 1);
		// RecyclerView creates child views only during layout; without this fixed 480×800 pass,
		// getChildAt(0) would be null.
		rv.measure(0, 0);
		rv.layout(0, 0, 480, 800);
		TextView name = rv.getChildAt(0).findViewById(R.id.aixin_name);
		assertEquals("东苑超市", name.getText().toString());
		assertEquals("1", ((TextView) rv.getChildAt(0).findViewById(R.id.aixin_record)).getText().toString());

		rv.getChildAt(0).performClick();
		Intent next = shadowOf(list).getNextStartedActivity();
		EnterpriseDetailActivity detail = Robolectric.buildActivity(EnterpriseDetailActivity.class, next).setup().get();
		// The stored record is found through the id extra the list put in the intent.
		JsonObject stored = enterprise(next.getStringExtra("id"));
		ViewGroup records = detail.findViewById(R.id.aixin_record_ll);
		// The detail adds one row per caringList entry, filled asynchronously.
		waitFor(() -> records.getChildCount() == stored.getAsJsonArray("caringList").size());
		assertEquals(stored.get("representative").getAsString(), ((TextView) detail.findViewById(R.id.person)).getText().toString());
		JsonObject first = stored.getAsJsonArray("caringList").get(0).getAsJsonObject();
		// Money is shown as the stored recordMoney with the "万元" unit appended.
		assertEquals(first.get("recordMoney").getAsString() + "万元", ((TextView) records.getChildAt(0).findViewById(R.id.money)).getText().toString());
		assertEquals(first.get("recordDesc").getAsString(), ((TextView) records.getChildAt(0).findViewById(R.id.story)).getText().toString());
	}

	/**
	 * Linear scan over the enterprise array; an unknown id fails the test with an AssertionError
	 * carrying that id.
	 */
	private static JsonObject enterprise(String id) {
		for (JsonElement e : server().data("enterprises").getAsJsonArray()) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		throw new AssertionError(id);
	}
}
