package com.solvitro.grid.pub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.solvitro.android.lib.views.HescTextInputLayout.HescTextInputLayout;
import com.solvitro.grid.pub.module.login.LoginActivity;
import com.solvitro.grid.pub.module.login.RegisterActivity;
import com.solvitro.grid.pub.module.main.MainActivity;
import com.solvitro.grid.pub.module.login.WelcomeActivity;
import com.solvitro.grid.pub.ywtng.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.Store;

/**
 * The README's start command (not part of the test run): starts the stand-in server and the app from its
 * launcher activity, registers an account and logs in with it as a user would, and saves a picture of each screen it
 * reaches under target/screens/.
 * Native graphics: x86_64 Linux only.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartAppRun {

	@Test
	public void start() throws IOException {
		Store server = TestSupport.server();
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		save(welcome, "1-welcome");
		welcome.findViewById(R.id.welcome).performClick();
		Activity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
		save(login, "2-login");

		// a new account through the register screen, with the code the server "sent"
		login.findViewById(R.id.register).performClick();
		Activity register = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		String phone = "13700000001";
		((EditText) register.findViewById(R.id.register_cellPhone)).setText(phone);
		register.findViewById(R.id.register_msgsend).performClick();
		TestSupport.waitFor(() -> server.find("smsCodes", "phone", phone) != null);
		((EditText) register.findViewById(R.id.register_securityCode)).setText(server.find("smsCodes", "phone", phone).get("code").getAsString());
		((EditText) register.findViewById(R.id.register_psw)).setText("start123");
		((EditText) register.findViewById(R.id.register_confirm_psw)).setText("start123");
		save(register, "3-register");
		register.findViewById(R.id.submitButton).performClick();
		TestSupport.waitFor(() -> server.find("users", "loginName", phone) != null);

		// log in with it: the home screen opens
		((HescTextInputLayout) login.findViewById(R.id.txtIptL_username)).getEditText().setText(phone);
		((HescTextInputLayout) login.findViewById(R.id.txtIptL_password)).getEditText().setText("start123");
		login.findViewById(R.id.btn_login).performClick();
		TestSupport.waitFor(login::isFinishing);
		Activity home = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		save(home, "4-home");
	}

	/** Draws the activity's window into target/screens/<name>.png. */
	static void save(Activity activity, String name) throws IOException {
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
