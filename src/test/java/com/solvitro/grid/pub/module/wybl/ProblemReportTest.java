package com.solvitro.grid.pub.module.wybl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvitro.grid.pub.TestSupport;
import com.solvitro.grid.pub.module.addImage.PhotoGridTest;
import com.solvitro.grid.pub.module.wybl.map.MapActivity;
import com.solvitro.grid.pub.ywtng.R;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** 我要爆料: report with a map point and a photo, my reports by period and state, one report with its handling, rating. */
@RunWith(RobolectricTestRunner.class)
public class ProblemReportTest {

	/**
	 * Shared with the server that answers the activities' requests, so rows put here are what the
	 * screens load.
	 */
	private Store store;
	private String userId;

	@Before
	public void login() {
		// Marks external storage as mounted before any activity starts, so code that checks the
		// storage state finds it available.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		store = TestSupport.server();
		// Keeps the returned id, because reports are matched to their owner through their "wechat"
		// field.
		userId = TestSupport.login(Robolectric.buildActivity(Activity.class).setup().get(), TestSupport.newAccount("pw1234"));
	}

	/**
	 * Builds a report owned by the current user with a fresh id, then adds it to the table. The
	 * object returned is the one held in the table, so later changes made by the server show
	 * through it; ratingIsStoredAndShown reads isJudge from it this way.
	 */
	private JsonObject row(String desc, String state, long creatTime) {
		JsonObject r = JsonParser.parseString("{wechat:'" + userId + "', title:'t', linkMan:'l', address:'a', detaileAddress:'d', note:'',"
				+ " endTime:1710028800000, steps:[], imgList:[], isJudge:0, judgeStar:0, judgeContent:''}").getAsJsonObject();
		r.addProperty("id", store.nextId());
		r.addProperty("description", desc);
		r.addProperty("state", state);
		r.addProperty("creatTime", creatTime);
		// Locks the store while changing the table, the same lock mine() takes while reading it.
		synchronized (store) {
			store.table("problems").add(r);
		}
		return r;
	}

	/**
	 * Returns only this user's reports as an unmodifiable snapshot taken under the lock; later
	 * inserts do not appear in it.
	 */
	private List<JsonObject> mine() {
		synchronized (store) {
			return store.table("problems").stream().filter(r -> userId.equals(r.get("wechat").getAsString())).toList();
		}
	}

	private static void setText(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	@Test
	public void reportWithMapPointAndPhotoIsStoredWithPhoto() throws Exception {
		// Grants location permission, enables GPS and feeds one fix, so the report screen can fill
		// in its position on its own.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.2741);
		fix.setLongitude(120.1551);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(fix);
		WyblActivity a = Robolectric.buildActivity(WyblActivity.class).setup().get();
		// Position loading is asynchronous, so the test waits until the field has text before it
		// overrides the position.
		TestSupport.waitFor(() -> ((TextView) a.findViewById(R.id.wybl_position)).getText().length() > 0);

		a.findViewById(R.id.chooseposition).performClick();
		Intent pickPoint = shadowOf(a).getNextStartedActivity();
		MapActivity map = Robolectric.buildActivity(MapActivity.class, pickPoint).setup().get();
		View surface = ((android.view.ViewGroup) map.findViewById(R.id.bmapView1)).getChildAt(0);
		long t = SystemClock.uptimeMillis();
		// A tap (down, then up 50 ms later) at one third of the map's width and height picks a
		// point.
		surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, surface.getWidth() / 3f, surface.getHeight() / 3f, 0));
		surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, surface.getWidth() / 3f, surface.getHeight() / 3f, 0));
		Button confirm = (Button) map.findViewById(R.id.choosePositionButton);
		// The confirm button only takes the confirm label once the tapped point has been resolved,
		// so the test clicks it only after that.
		TestSupport.waitFor(() -> "确认".contentEquals(confirm.getText()));
		confirm.performClick();
		Intent point = shadowOf(map).getResultIntent();
		// Hands the map's result back under request code 102, the code the report screen handles
		// for a picked point.
		shadowOf(a).receiveResult(pickPoint, 102, point);
		String address = point.getStringExtra("address");
		assertEquals(address, ((TextView) a.findViewById(R.id.wybl_position)).getText().toString());

		PhotoGridTest.pickFromGallery(a, PhotoGridTest.picture("r.png", 320, 240));
		// The picked photo's local path is only held in the private pictureScan field, so
		// reflection reads the first entry.
		java.lang.reflect.Field grid = WyblActivity.class.getDeclaredField("pictureScan");
		grid.setAccessible(true);
		String local = ((com.solvitro.grid.pub.module.addImage.PictureScanLayout) grid.get(a)).getFileNameList().get(0);
		setText(a, R.id.wybl_desc, "井盖松动");
		setText(a, R.id.wybl_address, "东苑路3号");
		a.findViewById(R.id.submitButton).performClick();
		// Submitting works in the background and the screen finishes on success, so the test waits
		// for that before it reads the toast.
		TestSupport.waitFor(a::isFinishing);
		assertEquals("爆料成功", ShadowToast.getTextOfLatestToast());

		JsonObject r = mine().get(0);
		assertEquals("井盖松动", r.get("description").getAsString());
		assertEquals("东苑路3号", r.get("detaileAddress").getAsString());
		assertEquals(address, r.get("address").getAsString());
		// The point's latitude is stored as locationY and its longitude as locationX.
		assertEquals(point.getStringExtra("latitude"), r.get("locationY").getAsString());
		assertEquals(point.getStringExtra("longitude"), r.get("locationX").getAsString());
		JsonArray photos = r.getAsJsonArray("imgList");
		assertEquals(1, photos.size());
		String path = photos.get(0).getAsString().replaceFirst("^http://[^/]+/gridapp", "");
		assertTrue(path, path.endsWith(new File(local).getName()));
		// The uploaded bytes must equal the local file's bytes exactly.
		assertArrayEquals(Files.readAllBytes(new File(local).toPath()), store.file(path));
	}

	@Test
	public void emptyDescriptionIsRefused() {
		WyblActivity a = Robolectric.buildActivity(WyblActivity.class).setup().get();
		setText(a, R.id.wybl_address, "东苑路3号");
		a.findViewById(R.id.submitButton).performClick();
		// The refusal is checked right after the click, with no wait, and nothing may reach the
		// store.
		assertEquals("请输入问题描述", ShadowToast.getTextOfLatestToast());
		assertTrue(mine().isEmpty());
	}

	@Test
	public void myListFiltersByStateAndPeriod() throws Exception {
		// One report from now in state "1", and one 40 days old in state "2". The long literal
		// keeps 40 days, 3,456,000,000 ms, from overflowing int.
		row("路灯不亮", "1", System.currentTimeMillis());
		row("垃圾满溢", "2", System.currentTimeMillis() - 40L * 24 * 3600 * 1000);
		ProblemListActivity list = Robolectric.buildActivity(ProblemListActivity.class).setup().get();
		RecyclerView rv = (RecyclerView) list.findViewById(R.id.recyclerview);
		// Before any filter is picked, both reports are listed.
		TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 2);
		// Binds position 0 into a new holder to read what the first row shows: the newest report,
		// whose state "1" reads as in progress.
		RecyclerView.ViewHolder first = rv.getAdapter().createViewHolder(rv, 0);
		rv.getAdapter().bindViewHolder(first, 0);
		assertEquals("路灯不亮", ((TextView) first.itemView.findViewById(R.id.problem_title)).getText().toString());
		assertEquals("正在处理", ((TextView) first.itemView.findViewById(R.id.problem_status)).getText().toString());

		// Picks entries of the status popup (moreInfoList1) and the period popup (moreInfoList) by
		// position. With the period set to one month only the new report is left; with three
		// months the 40-day-old one comes back.
		choose(list, "moreInfoList1", 2); // 已反馈
		TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 1
				&& "已反馈（未评价）".contentEquals(((TextView) bound(rv).findViewById(R.id.problem_status)).getText()));
		choose(list, "moreInfoList1", 0); // 未查看
		TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 0);
		choose(list, "moreInfoList", 2); // 一月内
		TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 1
				&& "路灯不亮".contentEquals(((TextView) bound(rv).findViewById(R.id.problem_title)).getText()));
		choose(list, "moreInfoList", 3); // 三月内
		TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 2);
	}

	/**
	 * Binds a new holder to position 0 on each call, so a polling wait sees the adapter's current
	 * data rather than a stale row.
	 */
	private static View bound(RecyclerView rv) {
		RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, 0);
		rv.getAdapter().bindViewHolder(h, 0);
		return h.itemView;
	}

	/**
	 * Reads the popup's ListView from the named private field and clicks the entry at the given
	 * position, using that position as its id too.
	 */
	private static void choose(ProblemListActivity list, String popup, int item) throws Exception {
		java.lang.reflect.Field f = ProblemListActivity.class.getDeclaredField(popup);
		f.setAccessible(true);
		ListView lv = (ListView) f.get(list);
		lv.performItemClick(lv.getAdapter().getView(item, null, lv), item, item);
	}

	private JsonObject answered() throws Exception {
		JsonObject r = row("路灯不亮", "2", System.currentTimeMillis());
		r.add("steps", JsonParser.parseString("[{depName:'东苑社区',content:'已受理',time:'03-08'},{depName:'城管',content:'已修复',time:'03-10'}]"));
		byte[] png = Files.readAllBytes(PhotoGridTest.picture("d.png", 60, 40).toPath());
		store.putFile("/attached/problem/2024/" + userId + "/d.png", png);
		r.getAsJsonArray("imgList").add("http://127.0.0.1:" + standin.StandInServer.HTTP_PORT + "/gridapp/attached/problem/2024/" + userId + "/d.png");
		return r;
	}

	/**
	 * Opens the detail by problemId and waits for the description, which appears once the report
	 * has loaded.
	 */
	private static ProblemBasicInfoActivity open(JsonObject r) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ProblemBasicInfoActivity.class).putExtra("problemId", r.get("id").getAsString());
		ProblemBasicInfoActivity d = Robolectric.buildActivity(ProblemBasicInfoActivity.class, i).setup().get();
		TestSupport.waitFor(() -> ((TextView) d.findViewById(R.id.pbi_desc_textView)).getText().length() > 0);
		return d;
	}

	@Test
	public void detailShowsTextPhotoAndHandling() throws Exception {
		ProblemBasicInfoActivity d = open(answered());
		assertEquals("路灯不亮", ((TextView) d.findViewById(R.id.pbi_desc_textView)).getText().toString());
		assertEquals("已反馈", ((TextView) d.findViewById(R.id.pbi_state_textView)).getText().toString());
		// Each step is shown as depName:content[time], and steps are joined by newlines.
		assertEquals("东苑社区:已受理[03-08]\n城管:已修复[03-10]", ((TextView) d.findViewById(R.id.pbi_fkresult_textView)).getText().toString());
		GridView grid = (GridView) d.findViewById(R.id.picture_grid);
		// Only the stored photo is in the grid, with no add tile; clicking it opens the viewer
		// with "editable" set to false.
		TestSupport.waitFor(() -> grid.getAdapter().getCount() == 1); // the photo, no "+"
		grid.performItemClick(null, 0, 0);
		assertTrue(!shadowOf(d).getNextStartedActivity().getBooleanExtra("editable", true));
	}

	@Test
	public void ratingIsStoredAndShown() throws Exception {
		JsonObject r = answered();
		ProblemBasicInfoActivity d = open(r);
		((RatingBar) d.findViewById(R.id.wtpi_ratingbar)).setRating(4);
		setText(d, R.id.wtpj_edit, "修得很快");
		d.findViewById(R.id.submitButton).performClick();
		TestSupport.waitFor(d::isFinishing);
		// The server changed the seeded row itself, setting isJudge to 1 and judgeStar to 4.
		assertEquals(1, r.get("isJudge").getAsInt());
		assertEquals(4f, r.get("judgeStar").getAsFloat(), 0f);
		ProblemBasicInfoActivity again = open(r);
		// Reopened after rating, the detail hides its buttons and shows the saved comment.
		assertEquals(View.GONE, again.findViewById(R.id.button_layout).getVisibility());
		assertEquals("修得很快", ((TextView) again.findViewById(R.id.wtpj_textView)).getText().toString());
	}

	/** The sixth report of a day is refused with the code's own message. */
	@Test
	public void dailyLimitIsEnforced() {
		// Five reports for today are seeded, so the submission that follows is the sixth of the
		// day.
		for (int i = 0; i < 5; i++) {
			row("r" + i, "0", System.currentTimeMillis());
		}
		submit("第六条");
		TestSupport.waitFor(() -> "对不起，超出当日上报数量上限！".equals(ShadowToast.getTextOfLatestToast()));
		// The refused report must not be stored, so the count stays at five.
		assertEquals(5, mine().size());
	}

	/** With the upload port closed the report is kept, its photo is not, and the code says so. */
	@Test
	public void uploadToClosedPortReportsFailure() throws Exception {
		// Binds port 0 to get a free port and closes it again, so nothing is listening on it.
		int closed;
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		// Points the attachment upload at that closed port through the server settings
		// preferences.
		RuntimeEnvironment.getApplication().getSharedPreferences("SERVER_SETTING_INFOS", 0).edit()
				.putInt("SERVER_SETTING_FWQSZ_SOCKETPORT", closed).commit();
		WyblActivity a = Robolectric.buildActivity(WyblActivity.class).setup().get();
		PhotoGridTest.pickFromGallery(a, PhotoGridTest.picture("c.png", 100, 100));
		setText(a, R.id.wybl_desc, "护栏损坏");
		setText(a, R.id.wybl_address, "南门");
		a.findViewById(R.id.submitButton).performClick();
		TestSupport.waitFor(() -> "信息发送成功，附件发送失败".equals(ShadowToast.getTextOfLatestToast()));
		// The report itself is stored, but it has no photo.
		assertEquals(0, mine().get(0).getAsJsonArray("imgList").size());
	}

	/**
	 * Opens a new report screen, fills in the description and address, and submits without
	 * waiting; callers wait for the resulting toast.
	 */
	private static void submit(String desc) {
		WyblActivity a = Robolectric.buildActivity(WyblActivity.class).setup().get();
		setText(a, R.id.wybl_desc, desc);
		setText(a, R.id.wybl_address, "东苑路");
		a.findViewById(R.id.submitButton).performClick();
	}
}
