/*
 * Checks how the grid map screen picks a followed grid and saves it. Each test logs in a new
 * account, may fake a GPS fix through Robolectric's location shadow, builds GridMapActivity, and
 * polls the textcache label until it names the expected grid. The grid is chosen by tapping the
 * map, by a search row handed back through receiveResult, or by the locate button. confirm() then
 * saves the choice, and the tests check the server's users row, the stored preferences and the
 * activity result.
 */
package com.solvitro.grid.pub.module.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.baidu.mapapi.map.MapView;
import com.google.gson.JsonObject;
import com.solvitro.grid.pub.TestSupport;
import com.solvitro.grid.pub.module.beans.GridInfoBean;
import com.solvitro.grid.pub.module.map.mapsearch.GridMapSearchActivity;
import com.solvitro.grid.pub.ywtng.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GridMapTest {

	/** Without a followed grid the map goes to the device position; a tap beside it picks the next grid, and confirming stores it. */
	@Test
	public void gridChosenByMapPointIsStored() {
		JsonObject account = TestSupport.newAccount("123456");
		// An empty orgUid means the account follows no grid, so the map starts from the device
		// fix.
		account.addProperty("orgUid", "");
		// A bare Activity is enough to pass to login().
		TestSupport.login(Robolectric.buildActivity(Activity.class).setup().get(), account);
		// Permission is granted and the GPS provider enabled before the fix is simulated and
		// before the map is built.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.275);
		fix.setLongitude(120.1597); // 东苑第一网格, 0.0003 west of 东苑第二网格
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(fix);

		GridMapActivity map = Robolectric.buildActivity(GridMapActivity.class).setup().get();
		waitForGrid(map, "东苑第一网格");
		MapView mapView = (MapView) map.findViewById(R.id.bmapView);
		// Gives pixels per degree of longitude at zoom 18: 256 px per tile times density, times
		// 2^18 tiles, over 360 degrees. At density 1 this is 256 * 262144 / 360 ≈ 186414, so
		// 0.0006 degrees is about 112 px east of the centre.
		double pxPerDegree = 256 * mapView.getResources().getDisplayMetrics().density * Math.pow(2, 18) / 360;
		tap(mapView.getChildAt(0), (float) (mapView.getWidth() / 2.0 + 0.0006 * pxPerDegree), mapView.getHeight() / 2f);
		waitForGrid(map, "东苑第二网格");

		confirm(map);
		// Confirming writes the new grid id to the user's server row and to preferences, stores
		// the grid name, and returns RESULT_OK with the grid as a gridInfo extra.
		assertEquals("33010102", TestSupport.server().find("users", "id", account.get("id").getAsString()).get("orgUid").getAsString());
		assertEquals("33010102", TestSupport.userPrefs().getString("USER_ORGUID_INFOS", ""));
		assertEquals("东苑第二网格", TestSupport.userPrefs().getString("USER_WGNAME_INFOS", ""));
		assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
		assertEquals("东苑第二网格", ((GridInfoBean) shadowOf(map).getResultIntent().getSerializableExtra("gridInfo")).getWgName());
	}

	/** A name no grid has leaves the list empty; a found grid's row goes back to the map, which shows it, and confirming stores it. */
	@Test
	public void gridChosenBySearchIsStored() {
		JsonObject account = TestSupport.newAccount("123456");
		TestSupport.login(Robolectric.buildActivity(Activity.class).setup().get(), account);
		GridMapActivity map = Robolectric.buildActivity(GridMapActivity.class).setup().get();
		waitForGrid(map, "东苑第一网格");
		// The handler is called directly with a RoboMenuItem carrying map_search. The intent it
		// starts builds the search screen and is later used again as the request when the result
		// is delivered.
		map.baseToolBarOnMenuItemClick(new RoboMenuItem(R.id.map_search));
		Intent searchIntent = shadowOf(map).getNextStartedActivity();

		GridMapSearchActivity search = Robolectric.buildActivity(GridMapSearchActivity.class, searchIntent).setup().get();
		// Runs the queued main-thread work before the menu's search view is read.
		shadowOf(Looper.getMainLooper()).idle();
		SearchView searchView = (SearchView) MenuItemCompat.getActionView(search.getMenu().findItem(R.id.action_menu_search));
		RecyclerView list = (RecyclerView) search.findViewById(R.id.recyclerview);
		// Queries are set without being submitted, and the test then polls for the toast and the
		// empty list.
		searchView.setQuery("没有这个网格", false);
		TestSupport.waitFor(() -> "没有找到符合的网格".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, list.getAdapter().getItemCount());

		searchView.setQuery("南门", false);
		// The test waits for both the adapter count and a laid-out child, because the row is
		// clicked as a child view.
		TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
		assertEquals("南门第一网格", ((TextView) list.getChildAt(0).findViewById(R.id.search_wgname)).getText().toString());
		list.getChildAt(0).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());

		// The search result is delivered to the map by hand, with the same request intent, in
		// place of the system's return to the map.
		shadowOf(map).receiveResult(searchIntent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
		waitForGrid(map, "南门第一网格");
		confirm(map);
		assertEquals("33010201", TestSupport.server().find("users", "id", account.get("id").getAsString()).get("orgUid").getAsString());
	}

	/** With a followed grid the map starts there; the locate button then moves it to the device position. */
	@Test
	public void locateButtonMovesAFollowedGridsMapToTheDevice() {
		// The default new account has a followed grid, so the map first shows 东苑第一网格 whatever the
		// fix says.
		TestSupport.login(Robolectric.buildActivity(Activity.class).setup().get(), TestSupport.newAccount("123456"));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.265);
		fix.setLongitude(120.16); // 南门第一网格
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(fix);

		GridMapActivity map = Robolectric.buildActivity(GridMapActivity.class).setup().get();
		waitForGrid(map, "东苑第一网格");
		map.findViewById(R.id.location_imagebutton).performClick();
		waitForGrid(map, "南门第一网格");
	}

	private static void waitForGrid(GridMapActivity map, String name) {
		TestSupport.waitFor(() -> {
			// textcache may still be null, which counts as not yet.
			TextView t = (TextView) map.findViewById(R.id.textcache);
			return t != null && name.equals(t.getText().toString());
		});
	}

	private static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point, 50 ms apart, form a single tap for the map's touch
		// handling.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The confirm menu item runs modifyMapInfo; its dialog's OK returns to the caller. */
	private static void confirm(GridMapActivity map) {
		map.baseToolBarOnMenuItemClick(new RoboMenuItem(R.id.map_queren));
		// String.valueOf turns a null content text into "null" instead of throwing, so the poll
		// just keeps going.
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
				&& "关注区域修改成功".equals(String.valueOf(((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText())));
		((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
	}
}
