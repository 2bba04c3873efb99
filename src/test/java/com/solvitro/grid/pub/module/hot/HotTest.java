package com.solvitro.grid.pub.module.hot;

import static com.solvitro.grid.pub.TestSupport.server;
import static com.solvitro.grid.pub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solvitro.grid.pub.ywtng.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** Hot consultations: the paged list and a detail with its attachment fetched from the server. */
@RunWith(RobolectricTestRunner.class)
public class HotTest {

	@Test
	public void listLoadsTheNextPageAtItsEnd() {
		server();
		HotActivity a = Robolectric.buildActivity(HotActivity.class).setup().get();
		RecyclerView rv = a.findViewById(R.id.recyclerview);
		// The first page fills the list with 10 rows. Scrolling toward position 9, the last of
		// them, is what must trigger the next request. The 2 seconds of idle let the smooth scroll
		// and its callbacks run; the count of 12 then shows that the second page added 2 rows.
		waitFor(() -> rv.getAdapter().getItemCount() == 10);
		rv.smoothScrollToPosition(9);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> rv.getAdapter().getItemCount() == 12);
		// findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
		// list is scrolled to row 11 and the looper idled briefly before its holder is read.
		rv.scrollToPosition(11);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		TextView last = rv.findViewHolderForAdapterPosition(11).itemView.findViewById(R.id.news_title);
		assertEquals("社区食堂开放时间", last.getText().toString());
	}

	@Test
	public void detailListsItsAttachmentFetchedFromTheServer() throws Exception {
		server();
		// attachments come from the "socket view port" setting (else R.string.serviceport): this sandbox's server
		RuntimeEnvironment.getApplication().getSharedPreferences("SERVER_SETTING_INFOS", 0).edit()
				.putInt("SERVER_SETTING_FWQSZ_SOCKETVIEWPORT", StandInServer.HTTP_PORT).commit();
		HotDetailActivity a = Robolectric.buildActivity(HotDetailActivity.class, new Intent().putExtra("id", "701")).setup().get();
		// hot_fujian turning GONE is the sign that a detail with attachments has loaded; the
		// no-attachment test below waits on this view's text instead.
		waitFor(() -> a.findViewById(R.id.hot_fujian).getVisibility() == View.GONE);
		assertEquals("小区加装电梯怎么申请", ((TextView) a.findViewById(R.id.hot_title)).getText().toString());
		assertEquals("已电话答复居民，并告知办理材料和地点。", ((TextView) a.findViewById(R.id.hot_result)).getText().toString());
		ListView list = a.findViewById(R.id.attachment_listview);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("guide.txt", ((TextView) row.findViewById(R.id.multimedia_item_name)).getText().toString());
		// The adapter's item is the local path of the downloaded copy. Its contents must equal, as
		// UTF-8 text, the file the store holds under that attachment path, which only holds once
		// the download has completed.
		String local = (String) list.getAdapter().getItem(0);
		assertEquals(new String(server().file("/attached/advisory/20240305093000guide.txt"), "UTF-8"),
				new String(Files.readAllBytes(new File(local).toPath()), "UTF-8"));
	}

	@Test
	public void detailWithoutAttachmentsSaysSo() {
		server();
		HotDetailActivity a = Robolectric.buildActivity(HotDetailActivity.class, new Intent().putExtra("id", "702")).setup().get();
		TextView fujian = a.findViewById(R.id.hot_fujian);
		waitFor(() -> fujian.getText().toString().equals("无附件"));
		assertEquals("2024-03-02", ((TextView) a.findViewById(R.id.hot_reportTime)).getText().toString());
		// With no attachments, the attachment block stays hidden while hot_fujian carries the
		// text.
		assertEquals(View.GONE, a.findViewById(R.id.undo_attachment_layout).getVisibility());
	}
}
