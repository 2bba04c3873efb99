/*
 * Tests of the score mall built on four helpers: open logs the account in and starts the mall with
 * a totalScore extra, waiting for every goods row; row lays a list out and finds the child showing
 * a name. detail clicks a row and builds the detail screen from the intent that click started;
 * exchange taps the detail button and confirms the dialog. The first test checks a goods row, the
 * photo fetch, and that an account without an ID card is sent to the user-info screen. The second
 * gives the account an ID card, a wechat id and a 60-point award, exchanges a cup, checks stock,
 * score and record, then tries again and expects the server to refuse.
 */
package com.solvitro.grid.pub.module.scoremart;

import static com.solvitro.grid.pub.TestSupport.fetched;
import static com.solvitro.grid.pub.TestSupport.login;
import static com.solvitro.grid.pub.TestSupport.newAccount;
import static com.solvitro.grid.pub.TestSupport.server;
import static com.solvitro.grid.pub.TestSupport.serverAsLocalhost;
import static com.solvitro.grid.pub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.solvitro.grid.pub.module.login.ModifyUserInfoActivity;
import com.solvitro.grid.pub.ywtng.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** The score mall: its goods, the exchange and its records, and the rules an exchange rests on. */
@RunWith(RobolectricTestRunner.class)
public class ScoreMartTest {

	@Test
	public void mallShowsTheGoodsAndAnExchangeNeedsAnIdCard() {
		ScoreMartActivity mall = open(newAccount("123456"), "0");
		// The first goods row in the Store is the one checked on screen.
		JsonObject first = server().table("goods").get(0);
		View row = row(mall, R.id.recyclerview_left, first.get("name").getAsString());
		assertEquals(first.get("stock").getAsString(), ((TextView) row.findViewById(R.id.tv_stock)).getText().toString());
		// its photos come from the server as set, here under another name
		String base = serverAsLocalhost();
		MartDetailActivity detail = detail(mall, row);
		// photoaddresses is a ";"-separated list; the first path, prefixed by the base from
		// serverAsLocalhost, must have been fetched.
		waitFor(() -> fetched(base + first.get("photoaddresses").getAsString().split(";")[0]));
		// The account from newAccount has no cardNum, and the button leads to
		// ModifyUserInfoActivity instead of an exchange.
		detail.findViewById(R.id.btn_report).performClick();
		assertEquals(ModifyUserInfoActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void exchangeSpendsScoreAndStockAndTooFewPointsAreRefused() {
		JsonObject account = newAccount("123456");
		Store store = server();
		// Goods id 2 is the cup shown as 保温杯.
		JsonObject cup = store.find("goods", "id", "2");
		int stock;
		synchronized (store) {
			// cardNum and wechatId are what this account has and the first test's account lacks.
			account.addProperty("cardNum", "330782199001011234");
			account.addProperty("wechatId", "wx123");
			JsonObject award = new JsonObject();
			award.addProperty("userId", account.get("id").getAsString());
			award.addProperty("score", "60");
			store.table("scores").add(award);
			// The stock is read under the lock as the baseline for both exchanges.
			stock = cup.get("stock").getAsInt();
		}
		// The totalScore of 60 matches the single award.
		ScoreMartActivity mall = open(account, "60");
		MartDetailActivity detail = detail(mall, row(mall, R.id.recyclerview_left, "保温杯"));
		exchange(detail);
		// The detail screen finishes after a successful exchange.
		waitFor(detail::isFinishing);
		assertTrue(ShadowToast.showedToast("兑换成功"));
		assertEquals(stock - 1, cup.get("stock").getAsInt());

		// The detail's result code 1002 is handed back to the mall, which then shows the new score
		// and records.
		shadowOf(mall).receiveResult(detail.getIntent(), 1002, null);
		// 60 − 50 = 10: the cup costs 50, as the "-50" record confirms.
		waitFor(() -> ((TextView) mall.findViewById(R.id.score_tv)).getText().toString().equals("10"));
		View record = row(mall, R.id.recyclerview_right, "兑换保温杯");
		assertEquals("-50", ((TextView) record.findViewById(R.id.integral_item_score)).getText().toString());

		// the grid still hands on the score it started with (60), so the server's check is the one that refuses
		detail = detail(mall, row(mall, R.id.recyclerview_left, "保温杯"));
		exchange(detail);
		// 10 points are fewer than the 50 the cup costs.
		waitFor(() -> "剩余积分不足，无法兑换商品！".equals(ShadowToast.getTextOfLatestToast()));
		// The stock is still one below the baseline: the refused exchange took nothing.
		assertEquals(stock - 1, cup.get("stock").getAsInt());
	}

	private static ScoreMartActivity open(JsonObject account, String totalScore) {
		login(Robolectric.buildActivity(ScoreMartActivity.class).get(), account);
		ScoreMartActivity mall = Robolectric.buildActivity(ScoreMartActivity.class,
				new Intent().putExtra("totalScore", totalScore)).setup().get();
		// Waits until the left list holds as many rows as the goods table.
		waitFor(() -> ((RecyclerView) mall.findViewById(R.id.recyclerview_left)).getAdapter().getItemCount() == server().table("goods").size());
		return mall;
	}

	/** The row of the list showing this name (goods name or record text). */
	private static View row(ScoreMartActivity mall, int list, String name) {
		RecyclerView rv = mall.findViewById(list);
		waitFor(() -> rv.getAdapter().getItemCount() > 0);
		// A 1600-pixel-tall layout makes the list create its children; only children laid out here
		// are searched.
		rv.measure(0, 0);
		rv.layout(0, 0, 480, 1600);
		for (int i = 0; i < rv.getChildCount(); i++) {
			// Goods rows carry the name in tv_name, record rows in integral_item_type.
			TextView t = rv.getChildAt(i).findViewById(list == R.id.recyclerview_left ? R.id.tv_name : R.id.integral_item_type);
			if (t.getText().toString().equals(name)) {
				return rv.getChildAt(i);
			}
		}
		// Fails with the searched name when no laid-out row shows it.
		throw new AssertionError(name);
	}

	private static MartDetailActivity detail(ScoreMartActivity mall, View row) {
		row.performClick();
		Intent next = shadowOf(mall).getNextStartedActivity();
		// The click only records the intent; the detail activity is built from it here.
		return Robolectric.buildActivity(MartDetailActivity.class, next).setup().get();
	}

	private static void exchange(MartDetailActivity detail) {
		// The confirmation is the latest dialog, a MaterialDialog whose positive button sends the
		// exchange.
		detail.findViewById(R.id.btn_report).performClick();
		((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
	}
}
