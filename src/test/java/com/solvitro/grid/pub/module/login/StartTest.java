/*
 * Walks the launch path under Robolectric. The welcome screen is built from a launcher intent and
 * its button is clicked. The intent that the click records is then used to build the login screen,
 * whose username field, password field and login button must all be visible.
 */
package com.solvitro.grid.pub.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.solvitro.grid.pub.customviews.videoview.CustomVideoView;
import com.solvitro.grid.pub.ywtng.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app starts from its launcher: the welcome video and button, then the login form. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherShowsWelcomeThenLoginForm() {
		// setup() runs create, start and resume, so the layout is inflated before any view is
		// looked up.
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		CustomVideoView video = welcome.findViewById(R.id.videoview);
		Button enter = welcome.findViewById(R.id.welcome);
		assertNotNull(video);
		enter.performClick();

		// Robolectric starts nothing for real here. The shadow only records the started intent,
		// and that intent is then passed to the next buildActivity call.
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		assertEquals(View.VISIBLE, login.findViewById(R.id.txtIptL_username).getVisibility());
		assertEquals(View.VISIBLE, login.findViewById(R.id.txtIptL_password).getVisibility());
		assertEquals(View.VISIBLE, login.findViewById(R.id.btn_login).getVisibility());
	}
}
