/*
 * Covers the help-request screens against the test server for a freshly created account.
 * requestIsStoredAndListed submits through ConsultActivity, then checks the consults row and the
 * unanswered row in ConsultListActivity. answeredRequestShowsItsAnswer inserts an answered record
 * directly and follows it into ConsultDetailActivity. firstRow waits for exactly one list item and
 * lays the list out so its child views exist.
 */
package com.solvitro.grid.pub.module.consult;

import static com.solvitro.grid.pub.TestSupport.login;
import static com.solvitro.grid.pub.TestSupport.newAccount;
import static com.solvitro.grid.pub.TestSupport.server;
import static com.solvitro.grid.pub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.solvitro.grid.pub.module.main.MainActivity;
import com.solvitro.grid.pub.ywtng.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.Store;

/** Help requests: one is sent, stored for the user and listed; an answered one shows its answer. */
@RunWith(RobolectricTestRunner.class)
public class ConsultTest {

	@Test
	public void requestIsStoredAndListed() {
		// Logs in using an activity that is only created, not set up, and keeps the returned user
		// id that the stored request must carry.
		String userId = login(Robolectric.buildActivity(ConsultActivity.class).get(), newAccount("123456"));
		ConsultActivity ask = Robolectric.buildActivity(ConsultActivity.class).setup().get();
		((EditText) ask.findViewById(R.id.consult_content)).setText("楼道灯坏了，请帮忙联系物业");
		ask.findViewById(R.id.submitButton).performClick();
		// Submission is asynchronous; the MaterialDialog only appears and shows once the server
		// replies.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
		// Requests are stored with openId equal to the logged-in user's id.
		JsonObject stored = server().find("consults", "openId", userId);
		assertEquals("楼道灯坏了，请帮忙联系物业", stored.get("content").getAsString());
		((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
		// Confirming the dialog goes to MainActivity.
		assertEquals(MainActivity.class.getName(), shadowOf(ask).getNextStartedActivity().getComponent().getClassName());

		// The account is new, so its list holds only the request just sent.
		View row = firstRow(Robolectric.buildActivity(ConsultListActivity.class).setup().get());
		assertEquals("未回复", ((TextView) row.findViewById(R.id.consult_status)).getText().toString());
		assertEquals("楼道灯坏了，请帮忙联系物业", ((TextView) row.findViewById(R.id.consult_content)).getText().toString());
		// An unanswered request keeps its reply section hidden.
		assertEquals(View.GONE, row.findViewById(R.id.ll_reply_content).getVisibility());
	}

	@Test
	public void answeredRequestShowsItsAnswer() {
		String userId = login(Robolectric.buildActivity(ConsultListActivity.class).get(), newAccount("123456"));
		Store store = server();
		// The row is added while holding the store's monitor, so it goes in as one step with
		// respect to other code locking the store.
		synchronized (store) {
			JsonObject c = new JsonObject();
			c.addProperty("id", store.nextId());
			c.addProperty("openId", userId);
			c.addProperty("content", "小区门口积水");
			// State "1" with an answer and answerMan must make the list show the row as replied.
			c.addProperty("state", "1");
			c.addProperty("answer", "已通知市政处理");
			c.addProperty("answerMan", "王建国");
			// Times are epoch milliseconds; the detail screen shows updateTime.
			c.addProperty("creatTime", 1767225600000L);
			c.addProperty("updateTime", 1767229200000L);
			store.table("consults").add(c);
		}
		ConsultListActivity list = Robolectric.buildActivity(ConsultListActivity.class).setup().get();
		View row = firstRow(list);
		assertEquals("已回复", ((TextView) row.findViewById(R.id.consult_status)).getText().toString());
		row.performClick();
		Intent next = shadowOf(list).getNextStartedActivity();
		ConsultDetailActivity detail = Robolectric.buildActivity(ConsultDetailActivity.class, next).setup().get();
		// The detail loads the record asynchronously into its bean field; the wait ends once the
		// answer text is shown.
		waitFor(() -> detail.bean != null && text(detail, R.id.consult_answer).equals("已通知市政处理"));
		assertEquals("小区门口积水", text(detail, R.id.consult_content));
		assertEquals("王建国", text(detail, R.id.consult_answerMan));
		// The expected text uses the same pattern and default time zone, so the check does not
		// depend on the machine's zone.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1767229200000L)), text(detail, R.id.consult_updateTime));
	}

	private static View firstRow(ConsultListActivity list) {
		// Waits for one item, then runs a fixed 480×800 layout so child 0 exists.
		RecyclerView rv = list.findViewById(R.id.recyclerview);
		waitFor(() -> rv.getAdapter().getItemCount() == 1);
		rv.measure(0, 0);
		rv.layout(0, 0, 480, 800);
		return rv.getChildAt(0);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
