/*
 * Tests push delivery end to end. loggedInMain logs in, starts MainActivity, and builds the
 * OnlineService from the start intent that carries SERVER_MSG. push writes a message as a JSON
 * line to the push port over a plain socket. The tests then inspect Robolectric's notifications
 * and started activities. The main and service fields are set by loggedInMain and destroyed in
 * close after each test.
 */
package com.solvitro.grid.pub.module.ddpush;

import static com.solvitro.grid.pub.TestSupport.login;
import static com.solvitro.grid.pub.TestSupport.newAccount;
import static com.solvitro.grid.pub.TestSupport.server;
import static com.solvitro.grid.pub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solvitro.android.library.ddpush.module.ScreenNoticeActivity;
import com.solvitro.android.library.ddpush.service.OnlineService;
import com.solvitro.grid.pub.module.login.LoginActivity;
import com.solvitro.grid.pub.module.main.MainActivity;
import com.solvitro.grid.pub.module.zyfw.ZYFWDetailActivity;
import com.solvitro.grid.pub.webservice.Webservice;
import com.solvitro.grid.pub.ywtng.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import standin.PushPort;
import standin.StandInServer;

/** Push: the client service's link to the stand-in push server, the notice MainActivity shows, tapping it. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * Set in loggedInMain from the start intent found there; destroyed after each test.
	 */
	private ServiceController<OnlineService> service;
	/**
	 * Controller kept so close can destroy the activity and its receivers.
	 */
	private ActivityController<MainActivity> main;
	/**
	 * Started activities, services and notifications are read from the application's shadow.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void close() {
		// MainActivity unregisters its receivers; the service closes its link
		main.destroy();
		service.destroy();
	}

	@Test
	public void reviewedSignUpIsNotifiedAndOpensTheActivity() throws Exception {
		// The sign-up for evId "302" is put straight into the server table in state "11", as if
		// the volunteer had applied.
		JsonObject account = newAccount("123456");
		MainActivity main = loggedInMain(account);
		JsonObject apply = new JsonObject();
		apply.addProperty("id", server().nextId());
		apply.addProperty("evId", "302");
		apply.addProperty("userId", account.get("id").getAsString());
		apply.addProperty("auditState", "11");
		server().table("eventApplies").add(apply);

		// the team's review, as HdShenHeActivity sends it
		String review = new JSONObject().put("auditId", apply.get("id").getAsString()).put("auditState", "12").put("auditDesc", "").put("adminId", "").toString();
		// The web-service call runs off the test thread, which then polls until the review's
		// notification appears.
		new Thread(() -> new Webservice(main).callFromweb("/gridapp/ws/voluntaryEvent", "volEventAudit", new String[] { "arg0" }, new String[] { review })).start();
		waitFor(() -> notifications().size() == 1);
		Notification n = notifications().get(0);
		// The activity name in the text comes from the server's data for evId 302, not from this
		// test.
		assertEquals("您报名的活动“西湖岸边垃圾清理”已审核通过", shadowOf(n).getContentText().toString());

		// a later notice for another activity leaves this one's target as it was
		push(account, "EventChecked", "301", "另一条通知");
		waitFor(() -> notifications().size() == 2);
		// Sending the first notification's PendingIntent must open ZYFWDetailActivity for 302;
		// peek waits without consuming the intent.
		n.contentIntent.send();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(ZYFWDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("302", opened.getStringExtra("evId"));
	}

	@Test
	public void screenOffShowsTheFullScreenNotice() throws Exception {
		JsonObject account = newAccount("123456");
		MainActivity main = loggedInMain(account);
		// The screen-off broadcast comes before the push, so the notice arrives while the screen
		// is off and is shown as a full-screen activity.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		push(account, "EventChecked", "302", "夜间通知");
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent notice = shadowOf(main).getNextStartedActivity();
		assertEquals(ScreenNoticeActivity.class.getName(), notice.getComponent().getClassName());
		ScreenNoticeActivity s = Robolectric.buildActivity(ScreenNoticeActivity.class, notice).setup().get();
		assertEquals("夜间通知", ((TextView) s.findViewById(R.id.dialog_message)).getText().toString());
		s.findViewById(R.id.dialog_button_confirm).performClick();
		assertTrue(s.isFinishing());
	}

	@Test
	public void anotherModulesMessagePostsNoNotification() throws Exception {
		JsonObject account = newAccount("123456");
		MainActivity main = loggedInMain(account);
		// A "problem" module message reaches MainActivity's receiver, whose index counts it, but
		// posts no notification.
		push(account, "problem", "302", "问题已处理");
		waitFor(() -> main.mMessageReceiver.index == 1);
		assertEquals(0, notifications().size());
	}

	/** Logs in (the login reply carries the push settings) and starts the push client MainActivity asked for. */
	private MainActivity loggedInMain(JsonObject account) {
		login(Robolectric.buildActivity(LoginActivity.class).setup().get(), account);
		// The controller goes into the field so close can destroy it.
		main = Robolectric.buildActivity(MainActivity.class).setup();
		// what LoginTask started
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		// Consumes every started service intent and builds the service from the one with the
		// SERVER_MSG extra; startCommand passes flags 0 and start id 1.
		for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
			if (i.hasExtra(OnlineService.SERVER_MSG)) {
				service = Robolectric.buildService(OnlineService.class, i).create().startCommand(0, 1);
			}
		}
		return main.get();
	}

	/** Sends a message of a module through the push port, as the backend does (it waits there until the client links). */
	private static void push(JsonObject account, String module, String msgId, String text) throws Exception {
		// The module message is a JSON string nested as the "msg" value of an outer JSON object
		// addressed by loginName.
		String msg = new JSONObject().put("module", module).put("msgId", msgId).put("msg", text).toString();
		try (Socket s = new Socket(StandInServer.HOST, PushPort.PUSH_PORT)) {
			OutputStream out = s.getOutputStream();
			// The outer object is sent as one UTF-8 line; the newline marks its end for the
			// server.
			out.write((new JSONObject().put("username", account.get("loginName").getAsString()).put("msg", msg) + "\n").getBytes(StandardCharsets.UTF_8));
			out.flush();
			// The reply line is discarded; reading it makes push return only after the server has
			// answered.
			new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine();
		}
	}

	private List<Notification> notifications() {
		// Lists every notification posted so far, so counts grow across pushes within one test.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}
}
