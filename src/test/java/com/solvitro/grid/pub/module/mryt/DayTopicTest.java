/*
 * Exercises the daily question screen against the server's questions data. open() logs in a new
 * account and waits for the question list. shown() matches the displayed title to a question in
 * the data so the test knows the right choices. row() lays out the ListView so its rows exist; the
 * last row is a footer holding the submit button and the result text. Answers are picked by
 * clicking option rows, submitted through a confirm dialog, and judged from the footer text, the
 * toast, the option mark and the server's scores table.
 */
package com.solvitro.grid.pub.module.mryt;

import static com.solvitro.grid.pub.TestSupport.login;
import static com.solvitro.grid.pub.TestSupport.newAccount;
import static com.solvitro.grid.pub.TestSupport.server;
import static com.solvitro.grid.pub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solvitro.grid.pub.ywtng.R;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The daily question: today's, answered right or wrong, and a picked day's. */
@RunWith(RobolectricTestRunner.class)
public class DayTopicTest {

	@Test
	public void rightAnswerIsAcceptedAndScored() {
		DayTopicActivity a = open();
		String userId = a.getSharedPreferences("USER_SETTING_INFOS", 0).getString("USER_USERID_INFOS", "");
		JsonObject q = shown(a);
		// Collects the key of each choice whose checked value is 1, comma-joined in list order,
		// which must match the printed answer line.
		StringBuilder right = new StringBuilder();
		for (int i = 0; i < q.getAsJsonArray("choices").size(); i++) {
			JsonObject ch = q.getAsJsonArray("choices").get(i).getAsJsonObject();
			if (ch.get("checked").getAsString().equals("1")) {
				row(a, i).findViewById(R.id.txt_option).performClick();
				right.append(right.length() == 0 ? "" : ",").append(ch.get("key").getAsString());
			}
		}
		submit(a);
		waitFor(() -> result(a).startsWith("我的答案"));
		// The score comes from the question itself, so a score of 5 would give 回答正确，获得5积分.
		assertEquals("回答正确，获得" + q.get("score").getAsString() + "积分", ShadowToast.getTextOfLatestToast());
		assertEquals("我的答案：" + right, result(a));
		boolean scored = false;
		// At least one scores row must pair this user with the question's score.
		for (JsonObject s : server().table("scores")) {
			scored |= s.get("userId").getAsString().equals(userId) && s.get("score").getAsString().equals(q.get("score").getAsString());
		}
		assertTrue(scored);
	}

	@Test
	public void wrongAnswerIsMarkedWrong() {
		DayTopicActivity a = open();
		JsonObject q = shown(a);
		int wrong = 0;
		// Stops at the first choice not marked as right. Its image is then clicked to select it.
		while (q.getAsJsonArray("choices").get(wrong).getAsJsonObject().get("checked").getAsString().equals("1")) {
			wrong++;
		}
		row(a, wrong).findViewById(R.id.img_option).performClick();
		submit(a);
		waitFor(() -> result(a).startsWith("我的答案"));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("回答错误"));
		ImageView mark = row(a, wrong).findViewById(R.id.img_option);
		assertEquals(R.drawable.wrong, shadowOf(mark.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void pickedDayShowsThatDaysQuestion() {
		DayTopicActivity a = open();
		shown(a);
		a.findViewById(R.id.dateline).performClick();
		ViewGroup calendar = a.findViewById(R.id.cardateline);
		// Goes back one month and clicks the cell whose text is 15, found by find().
		calendar.findViewById(R.id.btn_pre_month).performClick();
		find(calendar, "15").performClick();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.MONTH, -1);
		// Calendar.MONTH is zero-based, hence the +1. %02d pads the month to two digits, so month
		// 3 prints as 03.
		String label = String.format("%d年%02d月15日", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1);
		waitFor(() -> ((TextView) a.findViewById(R.id.txt_topic)).getText().toString().equals(label) && !result(a).isEmpty());
		// Picking a day removes the calendar's views. For a day this account has not answered, the
		// footer reads 当前日期未答题！.
		assertEquals(0, calendar.getChildCount());
		assertEquals("当前日期未答题！", result(a));
		shown(a);
	}

	private static DayTopicActivity open() {
		// This instance is never set up and serves only as the context for login(). The set-up
		// instance created next therefore starts with the user already logged in.
		DayTopicActivity a = Robolectric.buildActivity(DayTopicActivity.class).get();
		login(a, newAccount("123456"));
		a = Robolectric.buildActivity(DayTopicActivity.class).setup().get();
		// b is an effectively final copy of the reassigned a, so the lambda can use it.
		DayTopicActivity b = a;
		waitFor(() -> ((ListView) b.findViewById(R.id.question_recyclerview)).getAdapter() != null);
		return a;
	}

	/** The data file's question that the screen shows (matched by its title). */
	private static JsonObject shown(DayTopicActivity a) {
		String title = ((TextView) a.findViewById(R.id.title_topic)).getText().toString();
		for (JsonElement e : server().data("questions").getAsJsonArray()) {
			JsonObject q = e.getAsJsonObject();
			if (title.equals(q.get("title").getAsString() + "（）（" + q.get("type").getAsString() + "）")) {
				// The adapter holds one row per choice plus the footer.
				assertEquals(q.getAsJsonArray("choices").size(), ((ListView) a.findViewById(R.id.question_recyclerview)).getAdapter().getCount() - 1);
				return q;
			}
		}
		// No question matched, so the failure message carries the shown title.
		throw new AssertionError(title);
	}

	private static View row(DayTopicActivity a, int i) {
		ListView lv = a.findViewById(R.id.question_recyclerview);
		// Without a measure and layout pass the ListView has no child views. Children match
		// positions only while the list is unscrolled.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 800);
		return lv.getChildAt(i);
	}

	private static void submit(DayTopicActivity a) {
		View footer = row(a, ((ListView) a.findViewById(R.id.question_recyclerview)).getAdapter().getCount() - 1);
		footer.findViewById(R.id.question_report).performClick();
		((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
	}

	private static String result(DayTopicActivity a) {
		View footer = row(a, ((ListView) a.findViewById(R.id.question_recyclerview)).getAdapter().getCount() - 1);
		TextView t = footer.findViewById(R.id.txt_result);
		// Returns an empty string when the footer has no txt_result, so polling callers keep
		// waiting.
		return t == null ? "" : t.getText().toString();
	}

	private static View find(ViewGroup g, String text) {
		for (int i = 0; i < g.getChildCount(); i++) {
			View v = g.getChildAt(i);
			// Recurses into view groups and matches a TextView by its exact text. The first hit in
			// child order wins, and null means no match.
			View hit = v instanceof ViewGroup ? find((ViewGroup) v, text) : v instanceof TextView && ((TextView) v).getText().toString().equals(text) ? v : null;
			if (hit != null) {
				return hit;
			}
		}
		return null;
	}
}
