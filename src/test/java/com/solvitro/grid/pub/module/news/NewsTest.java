/*
 * Robolectric tests that drive the news screens against the data set up by TestSupport.server(),
 * polling with waitFor until background loads reach the views. The list test waits for five rows,
 * opens the type popup, picks its first entry and expects two rows. The badge test logs in, reads
 * the news cell of the home grid, opens the list through the intent the cell starts, then cycles
 * the home screen through stop and restart. It drains the limited executor and the main looper
 * before reading the badge again. The detail test checks the title, the text and the size of the
 * first inline picture, and a class hook makes image URLs yield plain streams.
 */
package com.solvitro.grid.pub.module.news;

import static com.solvitro.grid.pub.TestSupport.server;
import static com.solvitro.grid.pub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvitro.grid.pub.TestSupport;
import com.solvitro.grid.pub.common.ExecutorsInst;
import com.solvitro.grid.pub.module.main.MainActivity;
import com.solvitro.grid.pub.ywtng.R;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** News list with its sub-type filter, news detail, and the home screen's unread badge. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	/**
	 * Runs once before this class's tests; the content handler factory can be set only once per
	 * JVM, and a second call throws an Error, which is caught below.
	 */
	@BeforeClass
	public static void imagesAsStreams() {
		// as on Android, URL.getContent() of a picture gives its stream (the JVM's desktop image handlers would answer instead)
		try {
			// Returning null for any non-image MIME type leaves those types to the JVM's own
			// handlers; only image types get the stream-returning handler.
			URLConnection.setContentHandlerFactory(mime -> !mime.startsWith("image/") ? null : new ContentHandler() {
				@Override
				public Object getContent(URLConnection c) throws IOException {
					// The stream is handed back unread, so the caller decodes the picture bytes
					// itself.
					return c.getInputStream();
				}
			});
		} catch (Error alreadySet) {
			// set by an earlier test class in this JVM
		}
	}

	@Test
	public void listShowsServerNewsAndTypeFilterNarrowsIt() {
		server();
		// setup() takes the activity through create, start and resume, which starts the background
		// load of the list.
		NewActivity a = Robolectric.buildActivity(NewActivity.class).setup().get();
		RecyclerView rv = a.findViewById(R.id.recyclerview);
		// Five is the number of news items the server data holds.
		waitFor(() -> rv.getAdapter().getItemCount() == 5);
		Button type = a.findViewById(R.id.typeButton);
		type.performClick();
		// The filter opens in a popup window rather than in the activity's layout, so its root
		// view is the last one held by the shadow window manager.
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews();
		ListView types = windows.get(windows.size() - 1).findViewById(R.id.moreInfoList);
		// The adapter stays null until the types arrive; five types are expected.
		waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() == 5);
		// A click at position 0 with no view and id 0 picks the first type, which narrows the list
		// to two rows.
		types.performItemClick(null, 0, 0);
		waitFor(() -> rv.getAdapter().getItemCount() == 2);
		assertEquals("通知公告", type.getText().toString());
		// Row 1 is the second row of the narrowed list; rowText idles the looper first so its
		// holder is bound.
		assertEquals("垃圾分类新规实施", rowText(rv, 1, R.id.news_title));
	}

	@Test
	public void homeNewsBadgeFallsToZeroOnceTheNewsAreOpened() {
		// The account is logged in before MainActivity is built, so the home screen starts with a
		// user.
		TestSupport.login(Robolectric.buildActivity(Activity.class).setup().get(), TestSupport.newAccount("123456"));
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		GridView grid = home.get().findViewById(R.id.gridview);
		// The cell is found by its label in MainActivity.text, so the test follows whatever order
		// the grid has.
		int news = Arrays.asList(MainActivity.text).indexOf("通知新闻");
		waitFor(() -> "5".equals(badge(grid, news)));
		grid.performItemClick(null, news, news);
		// Robolectric records the started intent instead of launching it; the list activity is
		// built from that intent.
		Intent list = shadowOf(home.get()).getNextStartedActivity();
		RecyclerView rv = Robolectric.buildActivity(NewActivity.class, list).setup().get().findViewById(R.id.recyclerview);
		waitFor(() -> rv.getAdapter().getItemCount() == 5);
		// pause, stop, restart, start and resume bring the home screen back through its start,
		// where it asks for the count again.
		home.pause().stop().restart().start().resume();
		// the count asked for on start has come back
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) ExecutorsInst.LIMITED_TASK_EXECUTOR;
		// Waits until the executor has no running and no queued task; idling the main looper then
		// runs the callbacks those tasks posted.
		waitFor(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		// null means the number view is not VISIBLE, i.e. no badge shows.
		assertEquals(null, badge(grid, news));
	}

	/** The number on the home screen's cell, null when none shows. */
	private static String badge(GridView grid, int cell) {
		// getView with a null convertView builds a fresh cell from the adapter's current data, so
		// no layout pass is needed to see the latest badge.
		TextView number = grid.getAdapter().getView(cell, null, grid).findViewById(R.id.number_text);
		return number.getVisibility() == View.VISIBLE ? number.getText().toString() : null;
	}

	/** A text of the list's row i as the screen shows it. */
	static String rowText(RecyclerView rv, int i, int id) {
		// Idling 100 ms lets pending main-thread work bind the rows; without it
		// findViewHolderForAdapterPosition can return null.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return ((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(id)).getText().toString();
	}

	@Test
	public void detailShowsTitleTextAndServerImage() {
		server();
		// The WechatNewsId extra picks news item 601.
		NewDetailActivity a = Robolectric.buildActivity(NewDetailActivity.class,
				new Intent().putExtra("WechatNewsId", "601")).setup().get();
		TextView content = a.findViewById(R.id.news_content);
		// The content turns into a Spanned once the HTML has been rendered, so that is the signal
		// to wait on.
		waitFor(() -> content.getText() instanceof Spanned);
		assertEquals("关于春季消防安全检查的通知", ((TextView) a.findViewById(R.id.news_title)).getText().toString());
		assertEquals(true, content.getText().toString().contains("入户开展消防安全检查"));
		// Spans are looked up over the whole text; images[0] is the first picture in it.
		ImageSpan[] images = ((Spanned) content.getText()).getSpans(0, content.length(), ImageSpan.class);
		// the getter sizes only a picture it fetched and decoded
		assertEquals(500, images[0].getDrawable().getBounds().width());
	}
}
