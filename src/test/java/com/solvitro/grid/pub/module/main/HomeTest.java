/*
 * Drives the home screen against the test server that TestSupport provides. Each test seeds
 * accounts or table rows and, when it needs a user, logs in through the login screen. It then
 * builds MainActivity and reads its views, toasts, dialogs and started intents. The activity runs
 * a version check on create that ends in a toast or a dialog, so home() waits for that answer
 * before returning. The version test puts back the version it raises, and the static newNum
 * counter is reset before it is read.
 */
package com.solvitro.grid.pub.module.main;

import static com.solvitro.grid.pub.TestSupport.fetched;
import static com.solvitro.grid.pub.TestSupport.login;
import static com.solvitro.grid.pub.TestSupport.newAccount;
import static com.solvitro.grid.pub.TestSupport.server;
import static com.solvitro.grid.pub.TestSupport.serverAsLocalhost;
import static com.solvitro.grid.pub.TestSupport.userPrefs;
import static com.solvitro.grid.pub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.solvitro.grid.pub.module.login.LoginActivity;
import com.solvitro.grid.pub.module.login.MemberCenterActivity;
import com.solvitro.grid.pub.ywtng.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home screen: tiles, header counters and photo, update check, drawer logout, hotline and the back key. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Class names below com.solvitro.grid.pub.module, in grid order. The first 11 are the tiles a
	 * plain user sees, and indexes 11 to 15 are the extra tiles for identity 2. Indexes 12 and 13
	 * name the same screen, and only the isDcl extra tells them apart.
	 */
	private static final String[] TILES = { "wybl.WyblActivity", "zyfw.ZYFWListActivity", "zyzz.OrganizeListActivity",
			"scoremart.ScoreMartActivity", "consult.ConsultActivity", "news.NewActivity", "bmcx.BmcxActivity", "mryt.DayTopicActivity",
			"hot.HotActivity", "axqy.activity.EnterpriseListActivity", "login.MemberCenterActivity", "zyzjg.activity.ManagerListActivity",
			"syhd.activity.SyhdListActivity", "syhd.activity.SyhdListActivity", "zzbmsh.activity.MainListActivity",
			"hdbmsh.activity.HdMainListActivity" };

	@Test
	public void plainUserTilesOpenTheirScreens() {
		user();
		MainActivity a = home();
		GridView grid = a.findViewById(R.id.gridview);
		// A user with no identity set gets exactly 11 tiles, and tiles 3 and 4 carry the jfsc and
		// wyzx icons.
		assertEquals(11, grid.getAdapter().getCount());
		assertEquals(R.drawable.jfsc, icon(grid, 3));
		assertEquals(R.drawable.wyzx, icon(grid, 4));
		for (int i = 0; i < 11; i++) {
			assertEquals("com.solvitro.grid.pub.module." + TILES[i], clickTile(a, grid, i).getComponent().getClassName());
		}
	}

	@Test
	public void identityTwoAddsTheFiveManagerTiles() {
		user("userIdentity", "2");
		MainActivity a = home();
		GridView grid = a.findViewById(R.id.gridview);
		assertEquals(16, grid.getAdapter().getCount());
		for (int i = 11; i < 16; i++) {
			Intent it = clickTile(a, grid, i);
			assertEquals("com.solvitro.grid.pub.module." + TILES[i], it.getComponent().getClassName());
			// Only position 12 passes isDcl as true. Position 13 opens the same SyhdListActivity
			// but reads as false.
			assertEquals(i == 12, it.getBooleanExtra("isDcl", false));
		}
	}

	@Test
	public void guestGetsTheLoginPromptOnGuardedTiles() {
		// No user is logged in. Tile 1 still opens its screen, but tile 10 shows a login prompt
		// instead of starting anything.
		MainActivity a = home();
		GridView grid = a.findViewById(R.id.gridview);
		assertEquals("com.solvitro.grid.pub.module." + TILES[1], clickTile(a, grid, 1).getComponent().getClassName());
		grid.performItemClick(null, 10, 10);
		MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
		assertEquals(a.getString(R.string.main_login_des), d.getContentView().getText().toString());
		d.getActionButton(DialogAction.POSITIVE).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void headerShowsTheServersCountersAndTheNewsBadge() {
		String userId = user();
		// The two score rows, 30 and -12.5, must show in jf_num as the total 17.5. Two problem
		// rows must show as 2, and one message row as 1.
		add("scores", "userId", userId, "score", "30");
		add("scores", "userId", userId, "score", "-12.5");
		add("problems", "wechat", userId);
		add("problems", "wechat", userId);
		add("messages", "userId", userId);
		// newNum is static, so it can keep a value from an earlier test and is cleared before the
		// news fetch sets it.
		MainActivity.newNum = 0;
		MainActivity a = home();
		TextView score = a.findViewById(R.id.jf_num);
		waitFor(() -> "17.5".equals(score.getText().toString()));
		assertEquals("2", ((TextView) a.findViewById(R.id.bl_num)).getText().toString());
		assertEquals("1", ((TextView) a.findViewById(R.id.xx_num)).getText().toString());
		// logged in without a name: the header says nothing of not being logged in
		assertNull(((TextView) a.findViewById(R.id.username)).getHint());
		// The expected badge count is the length of the server's wechatNews data. Tile 5 shows it
		// in number_text once newNum has reached it.
		long news = server().data("wechatNews").getAsJsonArray().size();
		waitFor(() -> MainActivity.newNum == news);
		GridView grid = a.findViewById(R.id.gridview);
		TextView badge = grid.getAdapter().getView(5, null, grid).findViewById(R.id.number_text);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals(String.valueOf(news), badge.getText().toString());
	}

	@Test
	public void headerShowsTheUsersPhotoFromTheServer() throws Exception {
		// The app's own logo file supplies the image bytes for both photo paths.
		byte[] png = Files.readAllBytes(new File("src/main/res/drawable/logo.png").toPath());
		server().putFile("/attached/head/me.png", png);
		server().putFile("/attached/head/wgz.png", png);
		user("imgUrl", "/attached/head/me.png", "orgUid", "", "wgzHead", "/attached/head/wgz.png"); // an account in no grid keeps its own grid-worker photo
		// both photos come from the server as set, here under another name
		String base = serverAsLocalhost();
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		ImageView photo = a.findViewById(R.id.userphoto_imageView);
		// The photo counts as loaded once the ImageView holds a bitmap that was not created from
		// the placeholder resource photo.
		waitFor(() -> photo.getDrawable() instanceof BitmapDrawable && shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.photo);
		waitFor(() -> fetched(base + "/attached/head/wgz.png"));
		// This test builds the activity itself instead of calling home(), so it waits here for the
		// version check to answer.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null || ShadowDialog.getLatestDialog() != null);
	}

	@Test
	public void newerVersionOffersTheDownloadAndHandsItToTheInstaller() throws Exception {
		// The test edits the first appVersions entry: it serves bytes at that entry's file path
		// and raises its version to 1.1, so the check offers an update.
		JsonObject current = server().data("appVersions").getAsJsonArray().get(0).getAsJsonObject();
		server().putFile(current.get("file").getAsString(), "stand-in package".getBytes("UTF-8"));
		current.addProperty("version", "1.1");
		try {
			MainActivity a = home();
			waitFor(() -> ShadowDialog.getLatestDialog() != null);
			MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
			assertEquals(current.get("des").getAsString(), d.getContentView().getText().toString());
			d.getActionButton(DialogAction.POSITIVE).performClick();
			Intent[] install = new Intent[1];
			// The download finishes off the main thread, so the test polls until the installer
			// intent is started. The one-element array lets the lambda hand that intent back.
			waitFor(() -> (install[0] = shadowOf(a).getNextStartedActivity()) != null);
			assertEquals("application/vnd.android.package-archive", install[0].getType());
			// The intent's data path names the downloaded file, which must hold exactly the bytes
			// that were served.
			assertEquals("stand-in package", new String(Files.readAllBytes(new File(install[0].getData().getPath()).toPath()), "UTF-8"));
		} finally {
			// Done in finally so that later tests see version 1.0 even when an assertion above
			// fails.
			current.addProperty("version", "1.0");
		}
	}

	@Test
	public void sameVersionSaysUpToDate() {
		home();
		// With the served version left as it is, the check ends in this toast and opens no dialog.
		waitFor(() -> "已是最新版本！".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void logoutFromTheDrawerClearsTheUserAndReturnsToLogin() {
		user();
		MainActivity a = home();
		((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
		((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Logout clears the stored user id but keeps the username. It also finishes the home
		// screen after starting login.
		assertEquals("", userPrefs().getString("USER_USERID_INFOS", ""));
		assertFalse(userPrefs().getString("username", "").isEmpty());
		assertTrue(a.isFinishing());
	}

	@Test
	public void hotlineDialsTheServiceNumber() {
		user();
		MainActivity a = home();
		Toolbar toolbar = a.findViewById(com.solvitro.android.lib.R.id.toolbar);
		// The toolbar menu handler is called directly with the call_info item. The dialog it opens
		// dials only after its positive button is pressed.
		a.baseToolBarOnMenuItemClick(toolbar.getMenu().findItem(R.id.call_info));
		((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:96150", dial.getDataString());
	}

	@Test
	public void backOnceOnlyWarnsAndTheWarningLastsTwoSeconds() {
		MainActivity a = home();
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// Advancing the main looper by two seconds closes the warning window, so the second press
		// warns again instead of exiting. The toast record is reset so that the next assertion
		// reads a new toast.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		ShadowToast.reset();
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	@Test
	public void memberCentreLinksOpenTheirScreens() {
		user();
		MainActivity home = home();
		GridView grid = home.findViewById(R.id.gridview);
		// With a logged-in user, tile 10 yields the member centre intent, which builds the screen
		// under test.
		Intent it = clickTile(home, grid, 10);
		MemberCenterActivity m = Robolectric.buildActivity(MemberCenterActivity.class, it).setup().get();
		assertEquals(userPrefs().getString("USERREALNAME", null), ((TextView) m.findViewById(R.id.username)).getText().toString());
		// links and screens are paired by index: clicking links[i] must start screens[i].
		int[] links = { R.id.nav_notice, R.id.nav_problem, R.id.nav_consult, R.id.nav_integral, R.id.nav_starlevel, R.id.nav_feedback, R.id.nav_about };
		String[] screens = { "notice.NoticeListActivity", "wybl.ProblemListActivity", "consult.ConsultListActivity", "score.IntegralActivity",
				"login.StarLevelActivity", "advice.AdviceReportActivity", "login.AboutActivity" };
		for (int i = 0; i < links.length; i++) {
			m.findViewById(links[i]).performClick();
			assertEquals("com.solvitro.grid.pub.module." + screens[i], shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/** A new account with these fields, logged in through the login screen; its id. */
	private static String user(String... kv) {
		// kv holds name and value pairs that are added to the new account. An odd count would fail
		// on kv[i + 1].
		JsonObject u = newAccount("secret1");
		for (int i = 0; i < kv.length; i += 2) {
			u.addProperty(kv[i], kv[i + 1]);
		}
		// The account id returned by login() is the value user() hands back.
		return login(Robolectric.buildActivity(LoginActivity.class).setup().get(), u);
	}

	private static MainActivity home() {
		// server() is called for its effect before the activity's onCreate starts any requests.
		server();
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// the version check started on create answers (toast or dialog) within this test, not in the next one
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null || ShadowDialog.getLatestDialog() != null);
		return a;
	}

	private static Intent clickTile(MainActivity a, GridView grid, int position) {
		// performItemClick with no view and the position as the id runs the grid's item listener.
		// The returned intent is null if the click started nothing.
		grid.performItemClick(null, position, position);
		return shadowOf(a).getNextStartedActivity();
	}

	private static int icon(GridView grid, int position) {
		// Builds the tile's view through the adapter and returns the resource id that its icon
		// drawable was created from.
		ImageView v = grid.getAdapter().getView(position, null, grid).findViewById(R.id.iconimg);
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	private static void add(String table, String... kv) {
		// Builds one row from name and value pairs and appends it to the named server table.
		JsonObject row = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			row.addProperty(kv[i], kv[i + 1]);
		}
		server().table(table).add(row);
	}
}
