// Part of the stand-in server for the app's backend: the volunteer's calls of service "voluntary" (activities, sign-ups, teams).
package standin;

import static standin.Call.page;
import static standin.Call.reply;
import static standin.Call.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Reads tables "events" and "eventApplies" (see ManagerCalls), "teams" {id, fullName, simpleName, orgUid (a node of data "orgs"),
 * spvOrgName, tenet, intro, serviceType, welfareTime, welfareScore, members (count before the app), photoaddresses, recruit,
 * canApply "1"/"0", createTime} and "teamApplies" (see ReviewCalls); writes the sign-ups. An event with parentId is a dated session
 * of that event; an event with sessions is periodic, one without temporary. Seed events give their times in hours from the
 * server's start (startInHours, hours, recruitInHours, createdInHours); seed() turns them into ms.
 */
public class VoluntaryCalls {

	private static final long HOUR = 3600000L;

	/** Gives the seed events their times; the class to register. */
	static Class<?> seed(Store store) {
		long now = System.currentTimeMillis() / HOUR * HOUR;
		for (JsonObject e : store.table("events")) {
			if (e.has("startInHours")) {
				long start = now + e.remove("startInHours").getAsLong() * HOUR;
				e.addProperty("eventStartTime", start);
				e.addProperty("eventEndTime", start + e.remove("hours").getAsLong() * HOUR);
				e.addProperty("recruitStartTime", now + e.remove("recruitInHours").getAsLong() * HOUR);
				e.addProperty("recruitEndTime", start);
				e.addProperty("createTime", now + e.remove("createdInHours").getAsLong() * HOUR);
			}
		}
		return VoluntaryCalls.class;
	}

	/** {pageNum, pageSize, orgUid, userId, serviceType, filterType, searchName} → the open activities and the places they are in. */
	public static JsonObject getTeamAndActivies(Call c) {
		JsonObject q = c.json(0);
		long now = System.currentTimeMillis();
		List<JsonObject> events = new ArrayList<>();
		JsonArray orgUids = new JsonArray();
		List<String> places = new ArrayList<>();
		for (JsonObject e : c.store.table("events")) {
			if (!e.has("parentId") && !"0".equals(str(e, "canOpen")) && time(e, "recruitStartTime") <= now && now < time(e, "eventStartTime")) {
				if (!places.contains(str(e, "addressUid"))) {
					places.add(str(e, "addressUid"));
					orgUids.add(reply("orgUid", str(e, "addressUid"), "orgName", place(c.store, e)));
				}
				boolean periodic = !sessions(c.store, str(e, "id")).isEmpty();
				if (str(e, "addressUid").startsWith(str(q, "orgUid")) && (str(q, "serviceType").isEmpty() || str(q, "serviceType").equals(str(e, "eventType")))
						&& str(e, "eventName").contains(str(q, "searchName"))
						&& !("15".equals(str(q, "filterType")) && periodic) && !("16".equals(str(q, "filterType")) && !periodic)) {
					events.add(e);
				}
			}
		}
		Comparator<JsonObject> order = "12".equals(str(q, "filterType")) ? Comparator.comparingLong(e -> -time(e, "createTime"))
				: "13".equals(str(q, "filterType")) ? Comparator.comparingInt(e -> -applies(c.store, str(e, "id")).size())
						: Comparator.comparingLong(e -> time(e, "eventStartTime"));
		events.sort(order);
		JsonArray list = new JsonArray();
		for (JsonElement e : page(events, q)) {
			list.add(row(c.store, e.getAsJsonObject()));
		}
		JsonObject r = new JsonObject();
		r.add("list", list);
		r.add("orgUids", orgUids);
		return r;
	}

	/** The user's sign-ups (not returned ones), newest first; linkId is the sign-up's id. */
	public static JsonObject getMyEvs(Call c) {
		JsonObject q = c.json(0);
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject a : c.store.table("eventApplies")) {
			JsonObject e = c.store.find("events", "id", str(a, "evId"));
			if (e != null && str(a, "userId").equals(str(q, "userId")) && !"13".equals(str(a, "auditState"))) {
				JsonObject row = row(c.store, e);
				row.addProperty("linkId", str(a, "id"));
				row.addProperty("isCancel", "1");
				row.addProperty("volAuditState", str(a, "auditState"));
				rows.add(0, row);
			}
		}
		JsonObject r = new JsonObject();
		r.add("list", page(rows, q));
		return r;
	}

	/** {userId, evId} → the activity, its team, who signed up and whether the user did. */
	public static JsonObject getEvById(Call c) {
		JsonObject q = c.json(0);
		JsonObject e = c.store.find("events", "id", str(q, "evId"));
		if (e == null) {
			return new JsonObject();
		}
		JsonObject r = row(c.store, e);
		JsonObject ev = e.deepCopy();
		ev.addProperty("requiredNum", number(e, "requiredNum").intValue());
		ev.addProperty("eventLength", number(e, "eventLength"));
		ev.addProperty("eventScore", number(e, "eventScore"));
		ev.addProperty("otherState", str(e, "otherState"));
		r.add("appVoluntaryEvent", ev);
		JsonArray joined = new JsonArray();
		for (JsonObject a : applies(c.store, str(e, "id"))) {
			JsonObject u = c.store.find("users", "id", str(a, "userId"));
			joined.add(reply("id", str(a, "userId"), "imgurl", str(u, "imgUrl")));
		}
		r.add("volsJoined", joined);
		r.addProperty("teamName", str(c.store.find("teams", "id", str(e, "teamId")), "fullName"));
		JsonArray starts = new JsonArray(), ends = new JsonArray();
		starts.add(time(e, "eventStartTime"));
		ends.add(time(e, "eventEndTime"));
		r.add("startTimemilis", starts);
		r.add("endTimemilis", ends);
		r.addProperty("joined", joined(c.store, str(q, "userId"), str(e, "id")));
		r.addProperty("linkedEvs", String.valueOf(!sessions(c.store, str(e, "id")).isEmpty()));
		return r;
	}

	/** {userId, evId}: a sign-up waiting for the team's review ("11"). */
	public static JsonObject applyEvent(Call c) {
		JsonObject q = c.json(0);
		JsonObject e = c.store.find("events", "id", str(q, "evId"));
		JsonObject u = c.store.find("users", "id", str(q, "userId"));
		if (e == null || u == null) {
			return result(false, u == null ? "请先登录" : "活动不存在");
		}
		if (!"false".equals(joined(c.store, str(u, "id"), str(e, "id")))) {
			return result(false, "您已报名该活动");
		}
		if (System.currentTimeMillis() >= time(e, "eventStartTime")) {
			return result(false, "招募已结束");
		}
		if (applies(c.store, str(e, "id")).size() >= number(e, "requiredNum").intValue()) {
			return result(false, "报名人数已满");
		}
		JsonObject a = reply("id", c.store.nextId(), "evId", str(e, "id"), "userId", str(u, "id"), "auditState", "11");
		a.addProperty("applyTime", System.currentTimeMillis());
		c.store.table("eventApplies").add(a);
		return result(true, "报名成功，请等待审核");
	}

	/** {linkId}: withdraws the sign-up, until the activity starts. */
	public static JsonObject cancelMyEvent(Call c) {
		JsonObject a = c.store.find("eventApplies", "id", str(c.json(0), "linkId"));
		JsonObject e = a == null ? null : c.store.find("events", "id", str(a, "evId"));
		if (e == null) {
			return result(false, "报名记录不存在");
		}
		if (System.currentTimeMillis() >= time(e, "eventStartTime")) {
			return result(false, "活动已开始，不能取消报名");
		}
		c.store.table("eventApplies").remove(a);
		return result(true, "已取消报名");
	}

	/** {pageNum, pageSize, userId, evId} → the activity's dated sessions with the user's state of each. */
	public static JsonObject getLinkdEvs(Call c) {
		JsonObject q = c.json(0);
		JsonArray content = new JsonArray();
		for (JsonElement e : page(sessions(c.store, str(q, "evId")), q)) {
			JsonObject s = e.getAsJsonObject();
			JsonObject m = reply("id", str(s, "id"), "ymd", new SimpleDateFormat("yyyy-MM-dd").format(new Date(time(s, "eventStartTime"))),
					"joined", joined(c.store, str(q, "userId"), str(s, "id")));
			JsonObject row = new JsonObject();
			row.add("map", m);
			content.add(row);
		}
		JsonObject r = new JsonObject();
		r.add("content", content);
		return r;
	}

	/** {evId, pageNum, pageSize} → who signed up, newest first. */
	public static JsonObject getVolsJoinedByEvId(Call c) {
		JsonObject q = c.json(0);
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject a : applies(c.store, str(q, "evId"))) {
			JsonObject u = c.store.find("users", "id", str(a, "userId"));
			JsonObject row = reply("name", ManagerCalls.name(u), "imgurl", str(u, "imgUrl"));
			row.addProperty("applytime", time(a, "applyTime"));
			rows.add(0, row);
		}
		JsonObject r = new JsonObject();
		r.add("volsJoined", page(rows, q));
		return r;
	}

	/** {pageNum, pageSize, userId, orgUid, serviceType, filterType "12" hours / "13" people / "14" score, searchName} → teams and their places. */
	public static JsonObject getTeamAndList(Call c) {
		JsonObject q = c.json(0);
		List<JsonObject> teams = new ArrayList<>();
		JsonArray orgUids = new JsonArray();
		List<String> places = new ArrayList<>();
		for (JsonObject t : c.store.table("teams")) {
			int at = places.indexOf(str(t, "orgUid"));
			if (at < 0) {
				places.add(str(t, "orgUid"));
				JsonObject o = reply("orgUid", str(t, "orgUid"), "orgName", str(AccountCalls.node(c.store.data("orgs"), str(t, "orgUid")), "text"));
				o.addProperty("teamCount", 1);
				orgUids.add(o);
			} else {
				JsonObject o = orgUids.get(at).getAsJsonObject();
				o.addProperty("teamCount", o.get("teamCount").getAsInt() + 1);
			}
			if (str(t, "orgUid").startsWith(str(q, "orgUid")) && (str(q, "serviceType").isEmpty() || str(q, "serviceType").equals(str(t, "serviceType")))
					&& (str(t, "fullName") + str(t, "simpleName")).contains(str(q, "searchName"))) {
				teams.add(team(c.store, t, str(q, "userId")));
			}
		}
		String key = "13".equals(str(q, "filterType")) ? "numOfPeople" : "14".equals(str(q, "filterType")) ? "welfareScore" : "welfareTime";
		teams.sort(Comparator.comparing((JsonObject t) -> number(t, key)).reversed());
		JsonObject r = new JsonObject();
		r.add("list", page(teams, q));
		r.add("orgUids", orgUids);
		return r;
	}

	/** {userId, teamId} → the team's activities as {id, name}, soonest first. */
	public static JsonObject getEvByTeamId(Call c) {
		List<JsonObject> events = new ArrayList<>();
		for (JsonObject e : c.store.table("events")) {
			if (!e.has("parentId") && str(e, "teamId").equals(str(c.json(0), "teamId")) && time(e, "recruitStartTime") <= System.currentTimeMillis()) {
				events.add(e);
			}
		}
		events.sort(Comparator.comparingLong(e -> time(e, "eventStartTime")));
		JsonArray list = new JsonArray();
		for (JsonObject e : events) {
			list.add(reply("id", str(e, "id"), "name", str(e, "eventName")));
		}
		JsonObject r = new JsonObject();
		r.add("list", list);
		return r;
	}

	/** {userId, teamId}: an application to join, waiting for the team's review ("11"). */
	public static JsonObject applyTeam(Call c) {
		JsonObject q = c.json(0);
		JsonObject t = c.store.find("teams", "id", str(q, "teamId"));
		JsonObject u = c.store.find("users", "id", str(q, "userId"));
		if (t == null || u == null) {
			return result(false, u == null ? "请先登录" : "组织不存在");
		}
		String state = teamState(c.store, str(u, "id"), str(t, "id"));
		if (!state.isEmpty()) {
			return result(false, "12".equals(state) ? "您已是该组织成员" : "您已申请加入该组织");
		}
		if ("0".equals(str(t, "canApply"))) {
			return result(false, "该组织暂未开放申请");
		}
		JsonObject a = reply("id", c.store.nextId(), "teamId", str(t, "id"), "userId", str(u, "id"), "auditState", "11");
		a.addProperty("applyTime", System.currentTimeMillis());
		c.store.table("teamApplies").add(a);
		return result(true, "申请已提交");
	}

	/** A list row of an activity (TeamBean). */
	private static JsonObject row(Store store, JsonObject e) {
		long now = System.currentTimeMillis();
		long toStart = Math.floorDiv(time(e, "eventStartTime") - now, HOUR), toEnd = Math.floorDiv(time(e, "eventEndTime") - now, HOUR);
		return reply("id", str(e, "id"), "eventName", str(e, "eventName"), "orgName", place(store, e), "photoaddresses", str(e, "photoaddresses"),
				"joinedNum", String.valueOf(applies(store, str(e, "id")).size()), "requiredNum", String.valueOf(number(e, "requiredNum").intValue()),
				"gapToEvStart", String.valueOf(toStart), "gapToEvStartDayHour", toStart / 24 + "天" + toStart % 24 + "小时",
				"gapToEvEnd", String.valueOf(toEnd));
	}

	/** A team as VoluntaryBean reads it, with the user's state of joining it. */
	private static JsonObject team(Store store, JsonObject t, String userId) {
		JsonObject r = t.deepCopy();
		int people = number(t, "members").intValue();
		for (JsonObject a : store.table("teamApplies")) {
			people += str(a, "teamId").equals(str(t, "id")) && "12".equals(str(a, "auditState")) ? 1 : 0;
		}
		r.remove("members");
		r.addProperty("orgName", str(AccountCalls.node(store.data("orgs"), str(t, "orgUid")), "text"));
		r.addProperty("numOfPeople", String.valueOf(people));
		int rank = 1;
		for (JsonObject o : store.table("teams")) {
			rank += number(o, "welfareTime").compareTo(number(t, "welfareTime")) > 0 ? 1 : 0;
		}
		r.addProperty("teamRank", String.valueOf(rank));
		r.addProperty("joined", teamState(store, userId, str(t, "id")));
		return r;
	}

	/** The sign-ups of an event that were not returned. */
	private static List<JsonObject> applies(Store store, String evId) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject a : store.table("eventApplies")) {
			if (str(a, "evId").equals(evId) && !"13".equals(str(a, "auditState"))) {
				out.add(a);
			}
		}
		return out;
	}

	/** "11" under review, "12" accepted, else "false". */
	private static String joined(Store store, String userId, String evId) {
		for (JsonObject a : applies(store, evId)) {
			if (str(a, "userId").equals(userId)) {
				return str(a, "auditState");
			}
		}
		return "false";
	}

	/** The user's open application to or membership of the team ("11"/"12"), else "". */
	private static String teamState(Store store, String userId, String teamId) {
		for (JsonObject a : store.table("teamApplies")) {
			if (str(a, "teamId").equals(teamId) && str(a, "userId").equals(userId) && !"13".equals(str(a, "auditState"))) {
				return str(a, "auditState");
			}
		}
		return "";
	}

	private static List<JsonObject> sessions(Store store, String evId) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject e : store.table("events")) {
			if (!evId.isEmpty() && evId.equals(str(e, "parentId"))) {
				out.add(e);
			}
		}
		out.sort(Comparator.comparingLong(e -> time(e, "eventStartTime")));
		return out;
	}

	private static String place(Store store, JsonObject e) {
		return str(AccountCalls.node(store.data("orgs"), str(e, "addressUid")), "text");
	}

	private static long time(JsonObject o, String key) {
		return o.has(key) ? o.get(key).getAsLong() : 0;
	}

	private static BigDecimal number(JsonObject o, String key) {
		return str(o, key).isEmpty() ? BigDecimal.ZERO : new BigDecimal(str(o, key));
	}

	private static JsonObject result(boolean success, String desc) {
		JsonObject r = reply("desc", desc);
		r.addProperty("success", success);
		return r;
	}
}
