/*
 * Robolectric tests of the message screens: writing a message with an optional picture, the tabbed
 * list of the user's messages, and one message with its reply. login() creates a fresh account and
 * returns the user id that rows are keyed by. comment() writes rows straight into the store's
 * comments table, bypassing the app. The tests then either read that table back or assert on the
 * views. rowText and list reach each tab's RecyclerView through the pager adapter's fragments.
 */
package com.solvitro.grid.pub.module.liuyan;

import static com.solvitro.grid.pub.TestSupport.newAccount;
import static com.solvitro.grid.pub.TestSupport.server;
import static com.solvitro.grid.pub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solvitro.grid.pub.TestSupport;
import com.solvitro.grid.pub.module.addImage.ImagePagerActivity;
import com.solvitro.grid.pub.module.liuyan.activity.LiuYanActivity;
import com.solvitro.grid.pub.module.liuyan.activity.LiuYanDetailActivity;
import com.solvitro.grid.pub.module.liuyan.activity.LiuYanTotalListActivity;
import com.solvitro.grid.pub.ywtng.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.Store;

/** Messages to the grid worker: writing one with a photo, the tabs of my messages, one message with its reply. */
@RunWith(RobolectricTestRunner.class)
public class LiuYanTest {

	/**
	 * Logs a new account with password 123456 in through a bare Activity; the returned id is what
	 * comment() and the find calls use as userId.
	 */
	private static String login() {
		return TestSupport.login(Robolectric.buildActivity(Activity.class).setup().get(), newAccount("123456"));
	}

	/** A comment row as doComment leaves it; reply "" = not answered yet. */
	private static JsonObject comment(String user, String content, String reply) {
		// The id is taken and the row added under the store's lock, the same lock the detail test
		// holds when it later changes a row, so neither step interleaves with other store changes.
		Store store = server();
		JsonObject row = new JsonObject();
		synchronized (store) {
			row.addProperty("commentId", store.nextId());
			row.addProperty("userId", user);
			row.addProperty("content", content);
			row.addProperty("commentTime", "2024-03-16 09:00:00");
			row.addProperty("reply", reply);
			// replyTime is set only together with a reply, so an unanswered row has both fields
			// empty, and the detail screen then hides the reply block.
			row.addProperty("replyTime", reply.isEmpty() ? "" : "2024-03-16 10:00:00");
			// Both picture arrays start empty. The detail test later appends the user's picture to
			// accessorylist and the worker's picture to accessoryistWGZ.
			row.add("accessorylist", new JsonArray());
			row.add("accessoryistWGZ", new JsonArray());
			store.table("comments").add(row);
		}
		return row;
	}

	@Test
	public void messageWithAPhotoIsStoredWithIt() throws Exception {
		String user = login();
		LiuYanActivity a = Robolectric.buildActivity(LiuYanActivity.class).setup().get();
		// A real 60x40 PNG is written to external storage, so the activity has a file to read and
		// upload when it receives it as the result of request 11.
		File f = new File(Environment.getExternalStorageDirectory(), "DCIM/liuyan.png");
		f.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", f);
		a.onActivityResult(11, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		((EditText) a.findViewById(R.id.liuyan_edt)).setText("楼道灯坏了");
		Toolbar bar = a.findViewById(com.solvitro.android.lib.R.id.toolbar);
		// Submit is a toolbar menu item, so it is fired through the menu. The activity finishing
		// is the success signal waited on below.
		bar.getMenu().performIdentifierAction(R.id.submit, 0);
		waitFor(a::isFinishing);
		JsonObject row = server().find("comments", "userId", user);
		assertEquals("楼道灯坏了", row.get("content").getAsString());
		assertEquals("501", row.get("wgzId").getAsString());
		JsonArray photos = row.getAsJsonArray("accessorylist");
		assertEquals(1, photos.size());
		String url = photos.get(0).getAsJsonObject().get("wxPicUrl").getAsString();
		assertNotNull(server().file(url.substring(url.indexOf("/gridapp/") + 8)));
	}

	@Test
	public void emptyTextIsNotSentAndAFailedPhotoUploadKeepsTheScreenOpen() throws Exception {
		String user = login();
		LiuYanActivity a = Robolectric.buildActivity(LiuYanActivity.class).setup().get();
		Toolbar bar = a.findViewById(com.solvitro.android.lib.R.id.toolbar);
		bar.getMenu().performIdentifierAction(R.id.submit, 0);
		// The empty-text check happens on the click itself, so the toast is present without
		// waiting, and no row exists for the user.
		assertEquals("请输入留言", ShadowToast.getTextOfLatestToast());
		assertEquals(null, server().find("comments", "userId", user));

		// nothing listens on the upload port now (once the login task has written the real one)
		SharedPreferences server = RuntimeEnvironment.getApplication().getSharedPreferences("SERVER_SETTING_INFOS", 0);
		waitFor(() -> server.getInt("SERVER_SETTING_FWQSZ_SOCKETPORT", 0) == StandInServer.UPLOAD_PORT);
		// The upload port now becomes HTTP_PORT + 9. The wait just before keeps the login from
		// overwriting this value later.
		server.edit().putInt("SERVER_SETTING_FWQSZ_SOCKETPORT", StandInServer.HTTP_PORT + 9).commit();
		File f = new File(Environment.getExternalStorageDirectory(), "DCIM/lost.png");
		f.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", f);
		a.onActivityResult(11, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		((EditText) a.findViewById(R.id.liuyan_edt)).setText("垃圾桶满了");
		bar.getMenu().performIdentifierAction(R.id.submit, 0);
		// The expected toast says the message went through while the attachment did not. The
		// assertions that follow require the screen to stay open and the stored row to have an
		// empty accessorylist.
		waitFor(() -> "信息发送成功，附件发送失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(false, a.isFinishing());
		assertEquals(0, server().find("comments", "userId", user).getAsJsonArray("accessorylist").size());
	}

	@Test
	public void unansweredTabListsAMessageAndTheAnsweredTabDoesNot() {
		String user = login();
		comment(user, "路灯不亮", "");
		comment(user, "井盖缺失", "已修复");
		LiuYanTotalListActivity a = Robolectric.buildActivity(LiuYanTotalListActivity.class).setup().get();
		// Per the assertions below, tab 0 holds both messages, tab 1 only the unanswered one, and
		// tab 2 only the answered one with its reply.
		assertEquals("未回复", ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(1).getText().toString());
		ViewPager pager = a.findViewById(R.id.viewpager);
		pager.setCurrentItem(2);
		assertEquals("内容：路灯不亮", rowText(pager, 1, R.id.liuyan_content));
		assertEquals("内容：井盖缺失", rowText(pager, 2, R.id.liuyan_content));
		assertEquals("回复：已修复", rowText(pager, 2, R.id.liuyan_response));
		assertEquals(2, list(pager, 0).getAdapter().getItemCount());
	}

	/**
	 * Returns the list_recyclerview inside the view of the fragment that the FragmentPagerAdapter
	 * gives for the tab.
	 */
	private static RecyclerView list(ViewPager pager, int tab) {
		View page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
		return page.findViewById(R.id.list_recyclerview);
	}

	/** The text of the only row of the tab's list, once it is loaded. */
	private static String rowText(ViewPager pager, int tab, int id) {
		// First waits for a non-empty adapter. It then idles 100 ms so row 0 is laid out, because
		// its view holder is null until then. Finally it demands exactly one row, so a tab that
		// lists too much fails here.
		waitFor(() -> list(pager, tab) != null && list(pager, tab).getAdapter().getItemCount() > 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(1, list(pager, tab).getAdapter().getItemCount());
		return ((TextView) list(pager, tab).findViewHolderForAdapterPosition(0).itemView.findViewById(id)).getText().toString();
	}

	@Test
	public void detailShowsTheReplyOnceTheStoreHasOne() {
		String user = login();
		JsonObject row = comment(user, "路灯不亮", "");
		JsonObject photo = new JsonObject();
		photo.addProperty("wxPicUrl", "http://" + StandInServer.HOST + ":" + StandInServer.HTTP_PORT + "/gridapp/attached/news/n1.png");
		row.getAsJsonArray("accessorylist").add(photo);
		Intent open = new Intent().putExtra("commentId", row.get("commentId").getAsString());
		LiuYanDetailActivity a = Robolectric.buildActivity(LiuYanDetailActivity.class, open).setup().get();
		GridView photos = a.findViewById(R.id.picture_grid);
		waitFor(() -> photos.getAdapter().getCount() == 1);
		assertEquals("路灯不亮", ((TextView) a.findViewById(R.id.liuyan_content)).getText().toString());
		// The comment has an empty reply, so the worker's reply block is hidden.
		assertEquals(View.GONE, a.findViewById(R.id.wgz_response_rl).getVisibility());
		photos.performItemClick(null, 0, 0);
		Intent pager = shadowOf(a).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		assertEquals(photo.get("wxPicUrl").getAsString(), pager.getStringArrayListExtra("picture").get(0));

		// The row object is the one held in the table, so changing it under the lock changes what
		// the server returns. A second detail activity, b, is then opened to load the reply;
		// activity a has already loaded.
		Store store = server();
		synchronized (store) {
			row.addProperty("reply", "已报修，明天更换");
			row.addProperty("replyTime", "2024-03-16 10:00:00");
			JsonObject answer = new JsonObject();
			answer.addProperty("url", "attached/news/n2.png");
			row.getAsJsonArray("accessoryistWGZ").add(answer);
		}
		// the reply's photos come from the server as set, here under another name
		String base = TestSupport.serverAsLocalhost();
		LiuYanDetailActivity b = Robolectric.buildActivity(LiuYanDetailActivity.class, open).setup().get();
		waitFor(() -> b.findViewById(R.id.wgz_response_rl).getVisibility() == View.VISIBLE);
		// The reply text is shown after four leading spaces.
		assertEquals("    已报修，明天更换", ((TextView) b.findViewById(R.id.liuyan_wgz_response)).getText().toString());
		GridView answers = b.findViewById(R.id.response_picture_grid);
		assertEquals(1, answers.getAdapter().getCount());
		answers.performItemClick(null, 0, 0);
		// The worker's picture is stored as the relative url attached/news/n2.png, so the expected
		// address is base + "/" + that url. base comes from serverAsLocalhost, not from anything
		// stored in the row.
		assertEquals(base + "/attached/news/n2.png", shadowOf(b).getNextStartedActivity().getStringArrayListExtra("picture").get(0));
	}
}
