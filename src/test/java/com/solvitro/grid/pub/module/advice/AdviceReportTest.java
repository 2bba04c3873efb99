/*
 * Submits the feedback form of AdviceReportActivity and checks the server's advices table. A
 * filled form is stored with the user id from shared preferences and acknowledged by a
 * MaterialDialog. An empty one produces a failure toast and leaves the table unchanged. send fills
 * all three fields and clicks submit; replies arrive asynchronously, hence the waitFor calls.
 */
package com.solvitro.grid.pub.module.advice;

import static com.solvitro.grid.pub.TestSupport.server;
import static com.solvitro.grid.pub.TestSupport.userPrefs;
import static com.solvitro.grid.pub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.solvitro.grid.pub.ywtng.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Feedback: the server keeps it with the user's id; an empty text is refused. */
@RunWith(RobolectricTestRunner.class)
public class AdviceReportTest {

	@Test
	public void feedbackIsStoredByTheServer() {
		// The id is written before the activity is built so that it goes into the submitted
		// record's userId.
		userPrefs().edit().putString("USER_USERID_INFOS", "101").commit();
		AdviceReportActivity a = send("首页的字可以再大一些", "陈明");
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
		assertEquals("感谢您的宝贵意见！", d.getContentView().getText().toString());
		// The stored row is located by its content, then checked for the preference id and the
		// name field.
		JsonObject row = server().find("advices", "content", "首页的字可以再大一些");
		assertEquals("101", row.get("userId").getAsString());
		assertEquals("陈明", row.get("name").getAsString());
		d.getActionButton(DialogAction.POSITIVE).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void emptyFeedbackIsRefused() {
		// The table size is taken first, so a refused submit must leave it exactly unchanged.
		int before = server().table("advices").size();
		// Content of only spaces and an empty name make the server refuse.
		send("  ", "");
		waitFor(() -> "意见提交失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before, server().table("advices").size());
	}

	private static AdviceReportActivity send(String content, String name) {
		// server() is called only for its side effect before the activity is built; its return
		// value is unused.
		server();
		AdviceReportActivity a = Robolectric.buildActivity(AdviceReportActivity.class).setup().get();
		((EditText) a.findViewById(R.id.advice_content)).setText(content);
		((EditText) a.findViewById(R.id.advice_name)).setText(name);
		((EditText) a.findViewById(R.id.advice_contactWay)).setText("13800000000");
		a.findViewById(R.id.submitButton).performClick();
		return a;
	}
}
