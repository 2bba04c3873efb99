/*
 * Seeds three score records for a logged-in user and one for another user, opens the score log and
 * checks that only the user's three are listed, the newest on top. It then lays out the pie chart,
 * draws it on a bitmap canvas and collects every text the shadow canvas recorded. Expected totals:
 * 10 + 20 = 30 earned, 15 used, 30 − 15 = 15 current, and 15 of 30 is 50.00%.
 */
package com.solvitro.grid.pub.module.score;

import static com.solvitro.grid.pub.TestSupport.login;
import static com.solvitro.grid.pub.TestSupport.newAccount;
import static com.solvitro.grid.pub.TestSupport.server;
import static com.solvitro.grid.pub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.google.gson.JsonObject;
import com.solvitro.grid.pub.ywtng.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

import standin.Store;

/** My score log: the user's records, newest first, and the chart of used and current score. */
@RunWith(RobolectricTestRunner.class)
public class IntegralTest {

	@Test
	public void listsTheUsersRecordsAndChartsTheTotals() {
		// This activity is never started; it only serves as the context for login.
		IntegralActivity a = Robolectric.buildActivity(IntegralActivity.class).get();
		String userId = login(a, newAccount("123456"));
		Store store = server();
		synchronized (store) {
			store.table("scores").add(record(userId, "10", "每日一题答对"));
			store.table("scores").add(record(userId, "20", "志愿活动评估"));
			store.table("scores").add(record(userId, "-15", "兑换毛巾"));
			store.table("scores").add(record("other", "99", "别人的积分"));
		}
		IntegralActivity log = Robolectric.buildActivity(IntegralActivity.class).setup().get();
		RecyclerView rv = log.findViewById(R.id.recyclerview);
		// Three rows: the record of "other" is left out.
		waitFor(() -> rv.getAdapter().getItemCount() == 3);
		// Measuring and laying out gives the list a size so it creates child views; without it
		// getChildAt(0) is null.
		rv.measure(0, 0);
		rv.layout(0, 0, 480, 800);
		// Child 0 is the top row, the "-15" record, whose createTime is the latest (see record).
		assertEquals("兑换毛巾", ((TextView) rv.getChildAt(0).findViewById(R.id.integral_item_type)).getText().toString());
		assertEquals("-15", ((TextView) rv.getChildAt(0).findViewById(R.id.integral_item_score)).getText().toString());

		PieChart chart = log.findViewById(R.id.spread_pie_chart);
		// The chart needs bounds before it can draw.
		chart.layout(0, 0, 400, 400);
		Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
		chart.draw(canvas);
		// The shadow canvas keeps every drawText call, which is how the labels are read back.
		ShadowLegacyCanvas drawn = Shadow.extract(canvas);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
			texts.add(drawn.getDrawnTextEvent(i).text);
		}
		// The drawn texts are the failure message, so a mismatch shows what was drawn.
		assertTrue(texts.toString(), texts.containsAll(List.of("累积30.0分", "已用15.0分", "当前15.0分", "50.00%")));
	}

	private static JsonObject record(String userId, String score, String des) {
		JsonObject r = new JsonObject();
		r.addProperty("userId", userId);
		r.addProperty("score", score);
		r.addProperty("scoreDes", des);
		r.addProperty("module", "");
		// The seconds digit is the length of the score text: "10" and "20" give 08:00:02, "-15"
		// gives 08:00:03, which makes the exchange record the newest.
		r.addProperty("createTime", "2026-01-01 08:00:0" + score.length());
		return r;
	}
}
