// Part of the stand-in server for the app's backend: a team admin's reviews and admins of service "voluntaryEvent" (event and team sign-ups, team admins).
package standin;

import static standin.Call.reply;
import static standin.Call.str;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Reviews the rows of "eventApplies" (see ManagerCalls) and "teamApplies" {id, teamId, userId, applyTime (ms), auditState "11"/"12"/"13",
 * auditDesc} (both written by the volunteer's sign-up calls); an accepted team sign-up is the applicant's membership of that team.
 * Table "teams": {id, fullName, ...}. A team admin is a "users" row with userIdentity "2", its teamId, and adminId (its own id).
 */
public class ReviewCalls {

	private static final Map<String, String> STATES = Map.of("11", "待审核", "12", "审核通过", "13", "审核退回");

	/** {pageNum, pageSize, teamId} → the sign-ups to the team's events, newest first. */
	public static JsonObject volEventAuditList(Call c) {
		JsonObject q = c.json(0);
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject a : c.store.table("eventApplies")) {
			JsonObject e = c.store.find("events", "id", str(a, "evId"));
			JsonObject u = c.store.find("users", "id", str(a, "userId"));
			if (e != null && u != null && str(e, "teamId").equals(str(q, "teamId"))) {
				Date start = new Date(e.get("eventStartTime").getAsLong()), end = new Date(e.get("eventEndTime").getAsLong());
				rows.add(0, reply("id", str(a, "id"), "userId", str(u, "id"), "name", ManagerCalls.name(u), "eventName", str(e, "eventName"),
						"eventTimePeriodYmd", new SimpleDateFormat("yyyy-MM-dd").format(start),
						"eventTimePeriod", new SimpleDateFormat("HH:mm").format(start) + "-" + new SimpleDateFormat("HH:mm").format(end),
						"auditStateVal", STATES.get(str(a, "auditState")), "cellPhone", str(u, "cellPhone")));
			}
		}
		return rows(rows, q);
	}

	/** {userId} → the applicant's profile. */
	public static JsonObject showVolEventAudit(Call c) {
		JsonObject u = c.store.find("users", "id", str(c.json(0), "userId"));
		if (u == null) {
			return new JsonObject();
		}
		JsonObject r = reply("name", ManagerCalls.name(u), "cardNum", str(u, "cardNum"), "cellPhone", str(u, "cellPhone"),
				"sex", "1".equals(str(u, "sex")) ? "男" : "0".equals(str(u, "sex")) ? "女" : "", "address", str(u, "address"),
				"orgName", str(AccountCalls.node(c.store.data("orgs"), str(u, "orgUid")), "text"),
				"totalScore", ScoreCalls.num(ScoreCalls.total(c.store, str(u, "id"))));
		if (u.has("createTime")) {
			r.add("createTime", u.get("createTime"));
		}
		return r;
	}

	/** {auditId, auditState "12" accept / "13" return, auditDesc, adminId}. */
	public static JsonObject volEventAudit(Call c) {
		return audit(c, "eventApplies");
	}

	/** {pageNum, pageSize, teamId} → the sign-ups to the team, newest first. */
	public static JsonObject volAuditList(Call c) {
		JsonObject q = c.json(0);
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject a : c.store.table("teamApplies")) {
			JsonObject u = c.store.find("users", "id", str(a, "userId"));
			if (u != null && str(a, "teamId").equals(str(q, "teamId"))) {
				rows.add(0, reply("id", str(a, "id"), "userId", str(u, "id"), "name", ManagerCalls.name(u),
						"applyTeam", str(c.store.find("teams", "id", str(a, "teamId")), "fullName"),
						"auditStateVal", STATES.get(str(a, "auditState")), "cellPhone", str(u, "cellPhone")));
			}
		}
		return rows(rows, q);
	}

	public static JsonObject showVolAudit(Call c) {
		return showVolEventAudit(c);
	}

	public static JsonObject volAudit(Call c) {
		return audit(c, "teamApplies");
	}

	/** {pageNum, pageSize, teamId} → the team's admins. */
	public static JsonObject getVolTeamAdmins(Call c) {
		JsonObject q = c.json(0);
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject u : c.store.table("users")) {
			if (str(u, "teamId").equals(str(q, "teamId")) && !str(u, "adminId").isEmpty()) {
				rows.add(reply("loginName", str(u, "loginName"), "name", str(u, "name"), "mobile", str(u, "cellPhone")));
			}
		}
		return rows(rows, q);
	}

	/** {loginName, name, password, phone, teamId}: a new account that administers the team. */
	public static JsonObject addTeamAdmin(Call c) {
		JsonObject q = c.json(0);
		JsonObject r = new JsonObject();
		if (AccountCalls.user(c.store, str(q, "loginName")) != null || AccountCalls.user(c.store, str(q, "phone")) != null) {
			r.addProperty("result", false);
			r.addProperty("des", "登录名或手机号已被使用");
			return r;
		}
		String id = c.store.nextId();
		JsonObject admin = reply("id", id, "loginName", str(q, "loginName"), "cellPhone", str(q, "phone"), "password", str(q, "password"),
				"name", str(q, "name"), "userType", "11", "userIdentity", "2", "status", "1", "teamId", str(q, "teamId"), "adminId", id,
				"promoCode", "TG" + id);
		admin.addProperty("createTime", System.currentTimeMillis());
		c.store.table("users").add(admin);
		r.addProperty("result", true);
		r.addProperty("des", "添加成功");
		return r;
	}

	private static JsonObject audit(Call c, String table) {
		JsonObject q = c.json(0);
		JsonObject a = c.store.find(table, "id", str(q, "auditId"));
		if (a == null || !STATES.containsKey(str(q, "auditState"))) {
			return reply("success", "false", "desc", "报名记录不存在");
		}
		a.addProperty("auditState", str(q, "auditState"));
		a.addProperty("auditDesc", str(q, "auditDesc"));
		a.addProperty("auditor", str(q, "adminId"));
		JsonObject e = c.store.find("events", "id", str(a, "evId"));
		if (e != null) {
			ManagerCalls.log(c.store, e, c.store.find("users", "adminId", str(q, "adminId")), "审核报名："
					+ ManagerCalls.name(c.store.find("users", "id", str(a, "userId"))) + " " + STATES.get(str(q, "auditState")));
			PushPort.eventChecked(c.store, a);
			MessageCalls.notice(c.store, str(a, "userId"), "志愿服务通知", "您报名的活动“" + str(e, "eventName") + "”审核结果："
					+ STATES.get(str(q, "auditState")), "zyfwtz", c.store.nextId());
		}
		JsonObject r = reply("desc", "审核成功");
		r.addProperty("success", true);
		return r;
	}

	private static JsonObject rows(List<JsonObject> rows, JsonObject q) {
		JsonObject r = new JsonObject();
		r.add("rows", Call.page(rows, q));
		return r;
	}
}
