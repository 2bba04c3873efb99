package com.solvitro.grid.pub;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvitro.grid.pub.customviews.progressdialog.ProgressDialog;
import com.solvitro.grid.pub.module.asynctask.LoginTask;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import standin.StandInServer;
import standin.Store;

/** Shared test steps: the stand-in server, waiting for the app's background work, accounts and login. */
public final class TestSupport {

	private static final AtomicInteger NEXT_PHONE = new AtomicInteger((int) (System.nanoTime() % 1000000));

	private TestSupport() {
	}

	/** The stand-in server's store. Call it before the app's first server call in a test: it points the app at this sandbox's server (one per test sandbox, on the first free ports). */
	public static Store server() {
		Store store = StandInServer.start().store();
		// the app keeps its files on external storage; unmounted, their paths would start at the file-system root
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		RuntimeEnvironment.getApplication().getSharedPreferences("SERVER_SETTING_INFOS", Context.MODE_PRIVATE).edit()
				.putString("SERVER_SETTING_FWQSZ_IP", StandInServer.HOST).putInt("SERVER_SETTING_FWQSZ_PORT", StandInServer.HTTP_PORT)
				.putInt("SERVER_SETTING_FWQSZ_SOCKETVIEWPORT", StandInServer.HTTP_PORT).commit(); // GetAttachmentTask's file port
		return store;
	}

	/** Points the app at the same server under another name, "localhost"; returns the base of its file addresses so named. */
	public static String serverAsLocalhost() {
		RuntimeEnvironment.getApplication().getSharedPreferences("SERVER_SETTING_INFOS", Context.MODE_PRIVATE).edit()
				.putString("SERVER_SETTING_FWQSZ_IP", "localhost").commit();
		return "http://localhost:" + StandInServer.HTTP_PORT + "/gridapp";
	}

	/** Whether the image loader has fetched this address into its disk cache. */
	public static boolean fetched(String url) {
		return ImageLoader.getInstance().getDiskCache().get(url).exists();
	}

	/** Runs the main looper until the condition holds; the app's tasks work on real background threads. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue("timed out waiting", condition.getAsBoolean());
	}

	/** A new account row on the server (as its register call leaves one); returns it. */
	public static JsonObject newAccount(String password) {
		Store store = server();
		String phone = String.format("139%08d", NEXT_PHONE.incrementAndGet() % 100000000);
		JsonObject u = new JsonObject();
		synchronized (store) {
			u.addProperty("id", store.nextId());
			u.addProperty("loginName", phone);
			u.addProperty("cellPhone", phone);
			u.addProperty("password", password);
			u.addProperty("userType", "11");
			u.addProperty("userIdentity", "1");
			u.addProperty("status", "1");
			u.addProperty("orgUid", "33010101");
			u.addProperty("createTime", System.currentTimeMillis());
			store.table("users").add(u);
		}
		return u;
	}

	/** A new account made admin of a new team (userIdentity "2", teamId, adminId), as the platform sets one up; returns it. */
	public static JsonObject newAdmin() {
		Store store = server();
		JsonObject a = newAccount("123456");
		synchronized (store) {
			a.addProperty("userIdentity", "2");
			a.addProperty("teamId", store.nextId());
			a.addProperty("adminId", a.get("id").getAsString());
		}
		return a;
	}

	/** Logs in through the app's own LoginTask, as LoginActivity does; returns the stored user id. */
	public static String login(Activity activity, JsonObject account) {
		// shown first, as LoginActivity does: LoginTask closes it, and ProgressDialog throws if it was never shown
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.showProgressDialog("系统登录", "系统登录中...");
		new LoginTask(activity, account.get("loginName").getAsString(), account.get("password").getAsString(), true, dialog).execute();
		waitFor(activity::isFinishing); // the task's last step, after it has stored all it keeps
		return userPrefs().getString("USER_USERID_INFOS", "");
	}

	/** The preferences where the app keeps the logged-in user. */
	public static SharedPreferences userPrefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("USER_SETTING_INFOS", Context.MODE_PRIVATE);
	}
}
