/*
 * Robolectric tests of the star-level and about screens. Service hours are written straight into
 * the store's serviceHours table for a freshly logged-in user; the star screen must then show the
 * total, the points still missing and the matching level images. One test points the data port at
 * a closed socket and waits for the shared task pool to go idle, then checks that the screen shows
 * nothing and stays open. The about test compares the note on screen with the store's first
 * appNotes entry.
 */
package com.solvitro.grid.pub.module.login;

import static com.solvitro.grid.pub.TestSupport.login;
import static com.solvitro.grid.pub.TestSupport.newAccount;
import static com.solvitro.grid.pub.TestSupport.server;
import static com.solvitro.grid.pub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solvitro.grid.pub.common.ExecutorsInst;
import com.solvitro.grid.pub.ywtng.R;

import java.net.ServerSocket;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The member centre's own screens: star level from the recorded service hours, and about with the server's note. */
@RunWith(RobolectricTestRunner.class)
public class MemberCentreTest {

	@Test
	public void starLevelFromTheServiceHours() {
		String userId = loggedIn();
		hours(userId, "200");
		hours(userId, "150.5");
		StarLevelActivity a = Robolectric.buildActivity(StarLevelActivity.class).setup().get();
		TextView text = a.findViewById(R.id.textview);
		waitFor(() -> text.getText().toString().startsWith("当前积分"));
		// 200 + 150.5 gives 350.5, and 350.5 + 249.5 = 600 is the threshold the text shows for 3
		// stars. So level_2 carries its image and level_3 has none.
		assertEquals("当前积分：350.5分，晋级3星还差249.5分", text.getText().toString());
		assertEquals(R.drawable.level_2, drawable(a, R.id.level_2));
		assertEquals(0, drawable(a, R.id.level_3));
	}

	@Test
	public void starLevelStaysBlankWhenTheServerCannotBeReached() throws Exception {
		loggedIn();
		int closed;
		// Binding port 0 gets a free port. Closing it at once leaves a port number with no
		// listener behind it.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		RuntimeEnvironment.getApplication().getSharedPreferences("SERVER_SETTING_INFOS", 0).edit()
				.putInt("SERVER_SETTING_FWQSZ_PORT", closed).commit();
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) ExecutorsInst.LIMITED_TASK_EXECUTOR;
		// The completed-task count is taken before the activity starts. The wait then needs a
		// newly completed task and an idle, empty pool, and the main looper is idled after it so
		// anything posted back to the UI has run.
		long done = tasks.getCompletedTaskCount();
		StarLevelActivity a = Robolectric.buildActivity(StarLevelActivity.class).setup().get();
		waitFor(() -> tasks.getCompletedTaskCount() > done && tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", ((TextView) a.findViewById(R.id.textview)).getText().toString());
		assertEquals(0, drawable(a, R.id.level_1));
		assertFalse(a.isFinishing());
	}

	@Test
	public void aboutShowsTheServersNote() {
		// The expected note is the first appNotes entry in the store.
		String note = server().data("appNotes").getAsJsonArray().get(0).getAsJsonObject().get("appNote").getAsString();
		AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
		TextView introduce = a.findViewById(R.id.introduce);
		waitFor(() -> introduce.getText().toString().equals(note));
		assertEquals(" 软件版本V 1.0", ((TextView) a.findViewById(R.id.txt_version)).getText().toString());
	}

	private static String loggedIn() {
		return login(Robolectric.buildActivity(LoginActivity.class).setup().get(), newAccount("secret1"));
	}

	private static void hours(String userId, String hours) {
		JsonObject row = new JsonObject();
		row.addProperty("userId", userId);
		row.addProperty("hourLength", hours);
		server().table("serviceHours").add(row);
	}

	private static int drawable(StarLevelActivity a, int id) {
		ImageView v = a.findViewById(id);
		// Returns 0 when the view has no drawable, otherwise the resource id Robolectric recorded
		// the drawable being created from.
		return v.getDrawable() == null ? 0 : shadowOf(v.getDrawable()).getCreatedFromResId();
	}
}
