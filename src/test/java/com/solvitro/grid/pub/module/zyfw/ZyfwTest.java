package com.solvitro.grid.pub.module.zyfw;

import static com.solvitro.grid.pub.TestSupport.fetched;
import static com.solvitro.grid.pub.TestSupport.login;
import static com.solvitro.grid.pub.TestSupport.newAccount;
import static com.solvitro.grid.pub.TestSupport.server;
import static com.solvitro.grid.pub.TestSupport.serverAsLocalhost;
import static com.solvitro.grid.pub.TestSupport.userPrefs;
import static com.solvitro.grid.pub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.solvitro.grid.pub.module.login.LoginActivity;
import com.solvitro.grid.pub.module.login.ModifyUserInfoActivity;
import com.solvitro.grid.pub.module.zyfw.adapter.MyTaskAdapter;
import com.solvitro.grid.pub.module.zyfw.adapter.TaskListAdapter;
import com.solvitro.grid.pub.ywtng.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Volunteer activities: the list with its filters, sign-up and cancel, linked sessions, who joined. */
@RunWith(RobolectricTestRunner.class)
public class ZyfwTest {

	@Test
	public void listFiltersByServiceTypeAndSearchNarrows() {
		server();
		ZYFWListActivity a = Robolectric.buildActivity(ZYFWListActivity.class).setup().get();
		RecyclerView rv = a.findViewById(R.id.tasklist_recyclerview);
		waitFor(() -> rv.getAdapter().getItemCount() > 0);
		// open activities only: not the ended one, not the dated sessions of 301 (which share its name)
		assertTrue(names(rv).containsAll(List.of("西湖岸边垃圾清理", "垃圾分类入户宣传", "关爱独居老人上门探访", "邻里矛盾调解志愿服务")));
		assertFalse(names(rv).contains("春节慰问困难家庭"));
		// The row appears exactly once, even though the dated sessions of 301 have the same name.
		assertEquals(1, names(rv).stream().filter("关爱独居老人上门探访"::equals).count());

		((TextView) a.findViewById(R.id.searchEditText)).setText("垃圾");
		a.findViewById(R.id.searchTextView).performClick();
		waitFor(() -> !names(rv).contains("邻里矛盾调解志愿服务"));
		assertTrue(names(rv).containsAll(List.of("西湖岸边垃圾清理", "垃圾分类入户宣传")));
		assertTrue(names(rv).stream().allMatch(n -> n.contains("垃圾")));

		// Picking a service type in the type popup narrows the search results further.
		a.findViewById(R.id.type_lay).performClick();
		pick("关爱自然");
		waitFor(() -> !names(rv).contains("垃圾分类入户宣传"));
		assertTrue(names(rv).contains("西湖岸边垃圾清理"));
	}

	@Test
	public void signUpShowsInMyActivitiesAndJoinedList() {
		// Signing up for 304 and confirming closes the detail with result 1002, and the server
		// stores the application under review.
		String userId = loginWithRealName("赵志愿");
		ZYFWDetailActivity d = detail("304");
		d.findViewById(R.id.btn_report).performClick();
		confirm();
		waitFor(d::isFinishing);
		assertEquals(1002, shadowOf(d).getResultCode());
		JsonObject apply = server().find("eventApplies", "userId", userId);
		assertEquals("304", apply.get("evId").getAsString());
		assertEquals("11", apply.get("auditState").getAsString());

		// The my-activities list then holds exactly that one activity.
		ZYFWListActivity list = Robolectric.buildActivity(ZYFWListActivity.class).setup().get();
		RecyclerView mine = list.findViewById(R.id.mytask_recyclerview);
		waitFor(() -> mine.getAdapter().getItemCount() == 1);
		assertEquals("垃圾分类入户宣传", ((MyTaskAdapter) mine.getAdapter()).getValueAt(0).getEventName());

		// The joined list shows the user's real name, taken from the account set at login.
		JoinedMenActivity joined = Robolectric.buildActivity(JoinedMenActivity.class, new Intent().putExtra("evId", "304")).setup().get();
		RecyclerView men = joined.findViewById(R.id.recyclerview);
		waitFor(() -> men.getAdapter().getItemCount() == 1);
		assertEquals("赵志愿", text(men, 0, R.id.uersname_textview));

		// the detail now shows the sign-up under review and one joined of eight, and the event's photo from the server as set,
		// here under another name
		server().find("events", "id", "304").addProperty("photoaddresses", "/attached/news/n1.png");
		String base = serverAsLocalhost();
		ZYFWDetailActivity again = detail(new Intent().putExtra("evId", "304").putExtra("from", "tasklist"));
		waitFor(() -> fetched(base + "/attached/news/n1.png"));
		// The button now shows that the sign-up is under review and is disabled; the joined count
		// reads 1.
		assertEquals("报名资格审核中", ((TextView) again.findViewById(R.id.btn_report)).getText().toString());
		assertFalse(again.findViewById(R.id.btn_report).isEnabled());
		assertEquals("1", ((TextView) again.findViewById(R.id.renyuanTextView1)).getText().toString());
	}

	@Test
	public void cancelRemovesTheSignUp() {
		String userId = loginWithRealName("钱志愿");
		ZYFWDetailActivity d = detail("303");
		d.findViewById(R.id.btn_report).performClick();
		confirm();
		waitFor(d::isFinishing);
		ZYFWListActivity list = Robolectric.buildActivity(ZYFWListActivity.class).setup().get();
		RecyclerView mine = list.findViewById(R.id.mytask_recyclerview);
		waitFor(() -> mine.getAdapter().getItemCount() == 1);

		// the my-activities row opens the detail with isCancel and the sign-up's linkId
		list.findViewById(R.id.mytask_press).performClick();
		waitFor(() -> mine.getLayoutManager().findViewByPosition(0) != null);
		mine.getLayoutManager().findViewByPosition(0).performClick();
		Intent opened = shadowOf(list).getNextStartedActivity();
		assertTrue(opened.getBooleanExtra("isCancel", false));
		ZYFWDetailActivity c = Robolectric.buildActivity(ZYFWDetailActivity.class, opened).setup().get();
		// Cancelling is done from the toolbar menu item cancel_report.
		c.baseToolBarOnMenuItemClick(new RoboMenuItem(R.id.cancel_report));
		waitFor(c::isFinishing);
		assertEquals("已取消报名", ShadowToast.getTextOfLatestToast());
		assertNull(server().find("eventApplies", "userId", userId));
		// Passing result 1002 back to the list makes it reload, and the cancelled activity then
		// disappears.
		shadowOf(list).receiveResult(opened, 1002, null);
		waitFor(() -> mine.getAdapter().getItemCount() == 0);
	}

	@Test
	public void sessionSignUpMarksItJoined() {
		String userId = loginWithRealName("孙志愿");
		ZYFWDetailActivity d = detail("301");
		LinearLayout sessions = d.findViewById(R.id.devent_ll);
		// Event 301 shows its two sessions as child rows, each with its own sign-up state.
		waitFor(() -> sessions.getChildCount() == 2);
		TextView state = sessions.getChildAt(0).findViewById(R.id.state_tv);
		state.performClick();
		confirm();
		// Signing up for the first session changes only that row to under review and disables it.
		// The application is stored for session 311, not for 301.
		waitFor(() -> "审核中".equals(((TextView) sessions.getChildAt(0).findViewById(R.id.state_tv)).getText().toString()));
		assertFalse(sessions.getChildAt(0).findViewById(R.id.state_tv).isEnabled());
		assertEquals("311", server().find("eventApplies", "userId", userId).get("evId").getAsString());
		// the detail stays open; the main activity is still free
		assertFalse(d.isFinishing());
		assertEquals("我要报名", ((TextView) d.findViewById(R.id.btn_report)).getText().toString());
	}

	/**
	 * The SDK accepts the sharing app only when the installed package's signature matches its
	 * expected constant. The test reads that constant by reflection and installs a package signed
	 * with it.
	 */
	@Test
	public void shareHandsWeChatEachActivityPageForMoments() throws Exception {
		// WeChat is on the phone, signed as the SDK checks
		Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
		signature.setAccessible(true);
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		wechat.signatures = new Signature[] {new Signature((String) signature.get(null))};
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
		server();
		ZYFWListActivity list = Robolectric.buildActivity(ZYFWListActivity.class).setup().get();
		RecyclerView rv = list.findViewById(R.id.tasklist_recyclerview);
		waitFor(() -> rv.getAdapter().getItemCount() > 0);
		for (String[] event : new String[][] {{"303", "邻里矛盾调解志愿服务"}, {"302", "西湖岸边垃圾清理"}}) {
			// Binds the row of each event by its index in names() into a new holder, then clicks
			// it to open that event's detail.
			RecyclerView.ViewHolder row = rv.getAdapter().createViewHolder(rv, 0);
			rv.getAdapter().bindViewHolder(row, names(rv).indexOf(event[1]));
			row.itemView.performClick();
			ZYFWDetailActivity d = detail(shadowOf(list).getNextStartedActivity());
			d.baseToolBarOnMenuItemClick(new RoboMenuItem(R.id.share));

			// The share request goes to the sharing app as an activity intent. The request rebuilt
			// from its extras carries the event's name, a page URL ending in its id, and the
			// timeline scene.
			Intent toWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
			SendMessageToWX.Req req = new SendMessageToWX.Req(toWeChat.getExtras());
			assertEquals(event[1], req.message.title);
			assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.endsWith("shareEvent?id=" + event[0]));
			assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		}
	}

	@Test
	public void signUpRules() {
		// a guest is asked to log in
		ZYFWDetailActivity guest = detail("302");
		guest.findViewById(R.id.btn_report).performClick();
		MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
		ask.getActionButton(DialogAction.POSITIVE).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

		// without a real name the profile editor opens
		JsonObject account = newAccount("123456");
		login(Robolectric.buildActivity(LoginActivity.class).setup().get(), account);
		ZYFWDetailActivity noName = detail("302");
		noName.findViewById(R.id.btn_report).performClick();
		assertEquals(ModifyUserInfoActivity.class.getName(), shadowOf(noName).getNextStartedActivity().getComponent().getClassName());

		// a second sign-up from a screen opened before the first is refused with the server's reason
		loginWithRealName("李志愿");
		// Both screens load before either sign-up, so the second one still offers the button. The
		// server refuses the second sign-up with its reason, and that screen stays open.
		ZYFWDetailActivity first = detail("302"), second = detail("302");
		first.findViewById(R.id.btn_report).performClick();
		confirm();
		waitFor(first::isFinishing);
		second.findViewById(R.id.btn_report).performClick();
		confirm();
		waitFor(() -> "您已报名该活动".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(second.isFinishing());
	}

	@Test
	public void sessionListSignUpReloadsTheDetailOnBack() {
		String userId = loginWithRealName("吴志愿");
		// The session list for 301 is opened for this user.
		AssociatedHdActivity a = Robolectric.buildActivity(AssociatedHdActivity.class,
				new Intent().putExtra("userId", userId).putExtra("evId", "301")).setup().get();
		RecyclerView rv = a.findViewById(R.id.recyclerview);
		// Waits until both sessions are loaded and the second row has been laid out, because it is
		// clicked through its view.
		waitFor(() -> rv.getAdapter().getItemCount() == 2 && rv.getLayoutManager().findViewByPosition(1) != null);
		rv.getLayoutManager().findViewByPosition(1).findViewById(R.id.associated_report).performClick();
		confirm();
		waitFor(() -> "审核中".equals(text(rv, 1, R.id.associated_report)));
		assertEquals("312", server().find("eventApplies", "userId", userId).get("evId").getAsString());
		// Going back returns REFRESH_CODE2, so the detail can reload after a sign-up made here.
		a.onBackPressed();
		assertEquals(ZYFWDetailActivity.REFRESH_CODE2, shadowOf(a).getResultCode());
	}

	/**
	 * Creates an account with a real name, ID card number and sex, logs it in and returns its id.
	 */
	private static String loginWithRealName(String name) {
		JsonObject account = newAccount("123456");
		account.addProperty("name", name);
		account.addProperty("cardNum", "330102199001011234");
		account.addProperty("sex", "1");
		login(Robolectric.buildActivity(LoginActivity.class).setup().get(), account);
		// a second login in one test: its user once the login wrote it
		waitFor(() -> name.equals(userPrefs().getString("USERREALNAME", "")));
		return account.get("id").getAsString();
	}

	/**
	 * Starts the server, then opens the event as if from the task list.
	 */
	private static ZYFWDetailActivity detail(String evId) {
		server();
		return detail(new Intent().putExtra("evId", evId).putExtra("from", "tasklist"));
	}

	/** Opens the detail with this intent and waits for its title. */
	private static ZYFWDetailActivity detail(Intent i) {
		ZYFWDetailActivity d = Robolectric.buildActivity(ZYFWDetailActivity.class, i).setup().get();
		TextView title = d.findViewById(R.id.huodongTitle);
		waitFor(() -> title.getText().length() > 0);
		return d;
	}

	/**
	 * Accepts the latest dialog, so it must follow a click that opened one.
	 */
	private static void confirm() {
		((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
	}

	/** Picks an entry of the open filter popup by its label. */
	public static void pick(String label) {
		ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.moreInfoList);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (label.equals(list.getAdapter().getItem(i))) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			}
		}
	}

	/**
	 * Collects the event name of each adapter item in order; indexes match adapter positions.
	 */
	private static List<String> names(RecyclerView rv) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
			out.add(((TaskListAdapter) rv.getAdapter()).getValueAt(i).getEventName());
		}
		return out;
	}

	/**
	 * Reads from the laid-out view at that position, so the row must be on screen.
	 */
	private static String text(RecyclerView rv, int row, int id) {
		return ((TextView) rv.getLayoutManager().findViewByPosition(row).findViewById(id)).getText().toString();
	}
}
