/*
 * Clicks through the 民生服务 screen and the social-security login. Each link tile must start one
 * ACTION_VIEW intent with a fixed address, and the parking tile only a toast. The login is driven
 * through fill with invalid field pairs, each of which must yield one toast and no new screen. A
 * valid pair then opens SbcxMainActivity, whose first section header folds the section.
 */
package com.solvitro.grid.pub.module.bmcx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.solvitro.android.lib.views.HescTextInputLayout.HescTextInputLayout;
import com.solvitro.grid.pub.module.bmcx.sbcx.SbcxLoginActivity;
import com.solvitro.grid.pub.module.bmcx.sbcx.SbcxMainActivity;
import com.solvitro.grid.pub.ywtng.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BmcxTest {

	/** Each link tile of 民生服务 hands its address to the browser (an intent only); 车位 only shows a toast. */
	@Test
	public void linkTilesOpenBrowserAndParkingShowsToast() {
		BmcxActivity bmcx = Robolectric.buildActivity(BmcxActivity.class).setup().get();
		// Each entry pairs a tile's view id with the exact data string its intent must carry.
		Object[][] links = { { R.id.sbcx_layout, "http://203.0.113.10:8098/sionlineman/" },
				{ R.id.gjj_layout, "http://203.0.113.20/Account/LogOn?ReturnUrl=%2fpsl" },
				{ R.id.gjct_layout, "http://transit.example/" },
				{ R.id.wzcx_layout, "http://203.0.113.30:8080/jhwsjf/clcx.jsp" },
				{ R.id.zxc_layout, "http://www.map-service.example/map.asp" } };
		for (Object[] link : links) {
			bmcx.findViewById((Integer) link[0]).performClick();
			// getNextStartedActivity consumes the intent, so each pass sees only what its own
			// click started.
			Intent it = shadowOf(bmcx).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, it.getAction());
			assertEquals(link[1], it.getDataString());
		}
		bmcx.findViewById(R.id.cw_layout).performClick();
		assertEquals("功能还未开放", ShadowToast.getTextOfLatestToast());
		// Null means the parking tile started no activity.
		assertNull(shadowOf(bmcx).getNextStartedActivity());
	}

	/** The social-security login checks ID card and phone in order; only both valid open the result screen. */
	@Test
	public void sbcxLoginChecksFieldsThenOpensResults() {
		SbcxLoginActivity login = Robolectric.buildActivity(SbcxLoginActivity.class).setup().get();
		// Each case holds an ID number, a phone number and the expected toast, or null when only
		// the toast count is checked. The second ID has a wrong check character, and the third
		// phone has ten digits.
		String[][] cases = { { "", "13800000000", null }, // empty field: the code's own toast
				{ "330106199001011230", "13800000000", "身份证校验码错误，不是合法的身份证号码" },
				{ "33010619900101123X", "1380000000", null } }; // bad phone
		for (String[] c : cases) {
			// The reset makes shownToastCount count this case alone; exactly one toast is allowed.
			ShadowToast.reset();
			fill(login, c[0], c[1]);
			if (c[2] != null)
				assertEquals(c[2], ShadowToast.getTextOfLatestToast());
			assertEquals(1, ShadowToast.shownToastCount());
			assertNull(shadowOf(login).getNextStartedActivity());
		}
		ShadowToast.reset();
		// Same ID as the bad-phone case with an eleven-digit phone: no toast, and the result
		// screen opens.
		fill(login, "33010619900101123X", "13800000000");
		assertEquals(0, ShadowToast.shownToastCount());
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(SbcxMainActivity.class.getName(), next.getComponent().getClassName());

		// The result screen opens with its first section expanded; its header folds it.
		SbcxMainActivity main = Robolectric.buildActivity(SbcxMainActivity.class, next).setup().get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.grjbxx_ll).getVisibility());
		main.findViewById(R.id.grjbxx_rl).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.grjbxx_ll).getVisibility());
	}

	/**
	 * The EditTexts sit inside HescTextInputLayout wrappers, so they are reached through
	 * getEditText before the login click.
	 */
	private static void fill(SbcxLoginActivity login, String idcard, String phone) {
		((HescTextInputLayout) login.findViewById(R.id.txtIptL_idcard)).getEditText().setText(idcard);
		((HescTextInputLayout) login.findViewById(R.id.txtIptL_phone)).getEditText().setText(phone);
		login.findViewById(R.id.btn_login).performClick();
	}
}
