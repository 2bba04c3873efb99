/*
 * Tests of the message centre and the volunteer notice screen; each logs in a fresh account, then
 * seeds the Store from server() under its lock with MessageCalls.notice. The first also adds an
 * answered comment for the same user and expects the list to show only the notice. It then checks
 * that tapping the row starts ZyhdNotifyActivity with the notice's id and text as extras. The
 * second opens that screen directly and waits for the stored message's read field to become "1".
 */
package com.solvitro.grid.pub.module.notice;

import static com.solvitro.grid.pub.TestSupport.newAccount;
import static com.solvitro.grid.pub.TestSupport.server;
import static com.solvitro.grid.pub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solvitro.grid.pub.TestSupport;
import com.solvitro.grid.pub.module.news.ZyhdNotifyActivity;
import com.solvitro.grid.pub.ywtng.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.MessageCalls;
import standin.Store;

/** The message centre and the volunteer notice it opens. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

	@Test
	public void messageCentreListsANoticeAndItsRowOpensItsScreen() {
		// login returns the user id that ties the seeded rows to this account.
		String user = TestSupport.login(Robolectric.buildActivity(Activity.class).setup().get(), newAccount("123456"));
		Store store = server();
		// Seeding happens inside one block synchronized on the store, as every write to it in
		// these tests does.
		synchronized (store) {
			// The test later expects the 9001 id as the zyfwId extra and the content as the
			// tzContent extra.
			MessageCalls.notice(store, user, "志愿服务通知", "周六上午义务清扫", "zyfwtz", "9001");
			// an answered message stays in 我的留言, out of the message centre
			JsonObject answered = new JsonObject();
			answered.addProperty("userId", user);
			answered.addProperty("reply", "已修复");
			store.table("comments").add(answered);
		}
		NoticeListActivity a = Robolectric.buildActivity(NoticeListActivity.class).setup().get();
		RecyclerView rv = a.findViewById(R.id.recyclerview);
		// One row: the notice; the answered comment is not counted.
		waitFor(() -> rv.getAdapter().getItemCount() == 1);
		// Idling lets the row's view holder be bound before it is looked up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		RecyclerView.ViewHolder row = rv.findViewHolderForAdapterPosition(0);
		assertEquals("志愿服务通知", ((TextView) row.itemView.findViewById(R.id.notice_title)).getText().toString());
		row.itemView.performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ZyhdNotifyActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("9001", next.getStringExtra("zyfwId"));
		assertEquals("周六上午义务清扫", next.getStringExtra("tzContent"));
	}

	@Test
	public void openingAVolunteerNoticeMarksItRead() {
		String user = TestSupport.login(Robolectric.buildActivity(Activity.class).setup().get(), newAccount("123456"));
		Store store = server();
		synchronized (store) {
			MessageCalls.notice(store, user, "志愿服务通知", "周日敬老院慰问", "zyfwtz", "9002");
		}
		// The notice just added is the last row of messages; the reference is kept to watch its
		// read field change.
		JsonObject notice = store.table("messages").get(store.table("messages").size() - 1);
		ZyhdNotifyActivity a = Robolectric.buildActivity(ZyhdNotifyActivity.class,
				new Intent().putExtra("zyfwId", "9002").putExtra("tzContent", "周日敬老院慰问")).setup().get();
		// The content is shown with four leading spaces.
		assertEquals("    周日敬老院慰问", ((TextView) a.findViewById(R.id.news_content)).getText().toString());
		// The read flag is set in the background after the screen opens, so it is polled rather
		// than checked once.
		waitFor(() -> notice.get("read").getAsString().equals("1"));
	}
}
