// Part of the stand-in server for the app's backend: a team manager's events of service "voluntaryEvent" (list, create, photos, detail, log, evaluation).
package standin;

import static standin.Call.page;
import static standin.Call.reply;
import static standin.Call.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Table "events": {id, teamId, creator (adminId), eventName, eventType, requiredNum, contactMan, canOpen "1"/"0", contactPhone,
 * addressUid (a node of data "orgs"), address, recruitStartTime, recruitEndTime, eventStartTime, eventEndTime, createTime (ms numbers),
 * eventLength, eventScore, serviceObject, otherState, photoaddresses (first recruiting photo or ""), and once evaluated summary,
 * evaluateTime}. Its state follows from the clock and what was done: 待发布 until recruiting starts, 已发布 until the event ends,
 * then 待评估 until an evaluation is submitted, then 已评估.
 * Table "eventApplies" (written by the volunteer's voluntary/applyEvent): {id, evId, userId, applyTime (ms), auditState "11" under
 * review / "12" accepted / "13" returned, auditDesc}.
 * Table "eventLogs": {id, eventId, operator, operateTime, content}; table "eventAccessories": the uploadAccseeory file records.
 * Data "eventServiceTypes": [{id, text}] with the app's ServiceTypeEnum keys.
 */
public class ManagerCalls {

	static final String PENDING = "待发布", PUBLISHED = "已发布", TO_EVALUATE = "待评估", EVALUATED = "已评估";

	/** {teamId, pageNum, pageSize, isDcl "1" (only what waits for the manager) / "0", eventName, GT_createTime, LT_createTime "yyyy-MM-dd" or ""}; sessions are left out. */
	public static JsonObject getPage(Call c) throws ParseException {
		JsonObject q = c.json(0);
		long from = str(q, "GT_createTime").isEmpty() ? 0 : day(str(q, "GT_createTime"));
		long to = str(q, "LT_createTime").isEmpty() ? Long.MAX_VALUE : day(str(q, "LT_createTime")) + 86400000L;
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject e : c.store.table("events")) {
			String state = state(e);
			long created = e.get("createTime").getAsLong();
			if (!e.has("parentId") && str(e, "teamId").equals(str(q, "teamId")) && str(e, "eventName").contains(str(q, "eventName"))
					&& created >= from && created < to && (!"1".equals(str(q, "isDcl")) || !state.equals(PUBLISHED) && !state.equals(EVALUATED))) {
				JsonObject node = AccountCalls.node(c.store.data("orgs"), str(e, "addressUid"));
				rows.add(0, reply("id", str(e, "id"), "eventName", str(e, "eventName"), "addressName", str(node, "text"),
						"address", str(e, "address"), "eventStatusShow", state, "requiredNum", str(e, "requiredNum")));
			}
		}
		JsonObject r = new JsonObject();
		r.add("rows", page(rows, q));
		return r;
	}

	/** The form of HdAddActivity; times as its picker writes them ("yyyy-MM-dd HH:mm"). The event goes to the admin's team. */
	public static JsonObject addEvent(Call c) {
		JsonObject q = c.json(0);
		JsonObject admin = c.store.find("users", "adminId", str(q, "adminId"));
		if (admin == null || str(q, "adminId").isEmpty()) {
			return reply("success", "false", "desc", "无权新增活动");
		}
		JsonObject e = reply("id", c.store.nextId(), "teamId", str(admin, "teamId"), "creator", str(q, "adminId"), "photoaddresses", "");
		for (String k : new String[] { "eventName", "eventType", "requiredNum", "contactMan", "canOpen", "contactPhone", "addressUid", "address",
				"eventLength", "eventScore", "serviceObject", "otherState" }) {
			e.addProperty(k, str(q, k));
		}
		try {
			for (String k : new String[] { "recruitStartTime", "recruitEndTime", "eventStartTime", "eventEndTime" }) {
				e.addProperty(k, new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(str(q, k)).getTime());
			}
		} catch (ParseException x) {
			return reply("success", "false", "desc", "时间格式不正确");
		}
		e.addProperty("createTime", System.currentTimeMillis());
		c.store.table("events").add(e);
		log(c.store, e, admin, "新增活动");
		JsonObject r = reply("desc", "新增成功", "eventId", str(e, "id"));
		r.addProperty("success", true);
		return r;
	}

	/** arg0 {module "appevent"/"evaluate", linkId (event id)}, arg1 the files' records [{fileSize, miniType, module, linkId, name, url, ...}] or "". */
	public static JsonObject uploadAccseeory(Call c) {
		JsonObject link = c.json(0);
		JsonObject e = c.store.find("events", "id", str(link, "linkId"));
		if (e == null) {
			return reply("success", "false", "desc", "活动不存在");
		}
		JsonArray files = c.text(1).isEmpty() ? new JsonArray() : JsonParser.parseString(c.text(1)).getAsJsonArray();
		for (JsonElement f : files) {
			JsonObject a = f.getAsJsonObject().deepCopy();
			a.addProperty("id", c.store.nextId());
			c.store.table("eventAccessories").add(a);
			if ("appevent".equals(str(link, "module")) && str(e, "photoaddresses").isEmpty()) {
				e.addProperty("photoaddresses", str(a, "url"));
			}
		}
		if (files.size() > 0) {
			log(c.store, e, null, ("evaluate".equals(str(link, "module")) ? "上传评估照片" : "上传招募照片") + files.size() + "张");
		}
		JsonObject r = new JsonObject();
		r.addProperty("success", true);
		return r;
	}

	/** {id} → the event with its type, openness and place as text; startTimes/endTimes list its times and its sessions' (events with its parentId). */
	public static JsonObject viewEventBase(Call c) {
		JsonObject e = c.store.find("events", "id", str(c.json(0), "id"));
		if (e == null) {
			return new JsonObject();
		}
		JsonObject r = e.deepCopy();
		for (JsonElement t : c.store.data("eventServiceTypes").getAsJsonArray()) {
			if (str(t.getAsJsonObject(), "id").equals(str(e, "eventType"))) {
				r.addProperty("eventType", str(t.getAsJsonObject(), "text"));
			}
		}
		r.addProperty("canOpen", "1".equals(str(e, "canOpen")) ? "是" : "否");
		r.addProperty("addressUid", str(AccountCalls.node(c.store.data("orgs"), str(e, "addressUid")), "text"));
		String starts = str(e, "eventStartTime"), ends = str(e, "eventEndTime");
		for (JsonObject s : c.store.table("events")) {
			if (str(s, "parentId").equals(str(e, "id"))) {
				starts += "," + str(s, "eventStartTime");
				ends += "," + str(s, "eventEndTime");
			}
		}
		r.addProperty("startTimes", starts);
		r.addProperty("endTimes", ends);
		r.addProperty("eventStatusShow", state(e));
		return r;
	}

	/** {id, pageNum, pageSize} → {rows:[{operator, operateTime, content}]}, oldest first. */
	public static JsonObject viewEventLog(Call c) {
		JsonObject q = c.json(0);
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject l : c.store.table("eventLogs")) {
			if (str(l, "eventId").equals(str(q, "id"))) {
				rows.add(reply("operator", str(l, "operator"), "operateTime", str(l, "operateTime"), "content", str(l, "content")));
			}
		}
		JsonObject r = new JsonObject();
		r.add("rows", page(rows, q));
		return r;
	}

	/** {eventId} → {users:[{id, name, score}]}: the accepted sign-ups, each with the event's score as the suggested one. */
	public static JsonObject applyEventEvaluate(Call c) {
		JsonObject e = c.store.find("events", "id", str(c.json(0), "eventId"));
		JsonArray users = new JsonArray();
		for (JsonObject u : participants(c.store, str(e, "id"))) {
			users.add(reply("id", str(u, "id"), "name", name(u), "score", str(e, "eventScore")));
		}
		JsonObject r = new JsonObject();
		r.add("users", users);
		return r;
	}

	/**
	 * {eventId, attendIds "id1,id2", attendUserScores "s1,s2", summary, adminId, isSelectAll, commonScore}: stores the summary,
	 * awards each participant's score to their score log and the event's length to table "serviceHours" {userId, hourLength}.
	 * The picked ones get their own score (commonScore when blank); with isSelectAll "1" every accepted participant not picked
	 * gets commonScore.
	 */
	public static JsonObject submitEventEvaluate(Call c) {
		JsonObject q = c.json(0);
		JsonObject e = c.store.find("events", "id", str(q, "eventId"));
		if (e == null || !state(e).equals(TO_EVALUATE)) {
			return reply("success", "false", "desc", e == null ? "活动不存在" : "活动当前不能评估", "eventId", str(q, "eventId"));
		}
		List<String> ids = Arrays.asList(str(q, "attendIds").split(","));
		String[] scores = str(q, "attendUserScores").split(",", -1);
		for (JsonObject u : participants(c.store, str(e, "id"))) {
			int i = ids.indexOf(str(u, "id"));
			String s = i >= 0 && i < scores.length && !scores[i].isEmpty() ? scores[i] : str(q, "commonScore");
			if ((i >= 0 || "1".equals(str(q, "isSelectAll"))) && !s.isEmpty()) {
				ScoreCalls.award(c.store, str(u, "id"), new BigDecimal(s), "参加志愿活动：" + str(e, "eventName"), "voluntaryEvent.evaluate");
				c.store.table("serviceHours").add(reply("userId", str(u, "id"), "hourLength", str(e, "eventLength"), "eventId", str(e, "id")));
			}
		}
		e.addProperty("summary", str(q, "summary"));
		e.addProperty("evaluateTime", System.currentTimeMillis());
		log(c.store, e, c.store.find("users", "adminId", str(q, "adminId")), "提交活动评估");
		JsonObject r = reply("desc", "提交成功", "eventId", str(e, "id"));
		r.addProperty("success", true);
		return r;
	}

	public static JsonElement getServiceType(Call c) {
		return c.store.data("eventServiceTypes").deepCopy();
	}

	/** The places an event may take place: every node of the grid tree (data "orgs") as {id, text}. */
	public static JsonElement getOrgNodes(Call c) {
		JsonArray out = new JsonArray();
		flatten(c.store.data("orgs"), out);
		return out;
	}

	static String state(JsonObject e) {
		long now = System.currentTimeMillis();
		return e.has("evaluateTime") ? EVALUATED : now >= e.get("eventEndTime").getAsLong() ? TO_EVALUATE
				: now >= e.get("recruitStartTime").getAsLong() ? PUBLISHED : PENDING;
	}

	/** The users whose sign-up to the event was accepted. */
	static List<JsonObject> participants(Store store, String eventId) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject a : store.table("eventApplies")) {
			JsonObject u = store.find("users", "id", str(a, "userId"));
			if (str(a, "evId").equals(eventId) && "12".equals(str(a, "auditState")) && u != null) {
				out.add(u);
			}
		}
		return out;
	}

	static String name(JsonObject u) {
		return str(u, "name").isEmpty() ? str(u, "loginName") : str(u, "name");
	}

	/** Adds a line to the event's operation log; the operator is the acting account (the event's creator when null). */
	static void log(Store store, JsonObject e, JsonObject by, String content) {
		JsonObject u = by != null ? by : store.find("users", "adminId", str(e, "creator"));
		store.table("eventLogs").add(reply("id", store.nextId(), "eventId", str(e, "id"), "operator", u == null ? "" : name(u),
				"operateTime", Call.now(), "content", content));
	}

	private static long day(String s) throws ParseException {
		return new SimpleDateFormat("yyyy-MM-dd").parse(s).getTime();
	}

	private static void flatten(JsonElement tree, JsonArray out) {
		if (tree != null && tree.isJsonArray()) {
			for (JsonElement n : tree.getAsJsonArray()) {
				out.add(reply("id", str(n.getAsJsonObject(), "id"), "text", str(n.getAsJsonObject(), "text")));
				flatten(n.getAsJsonObject().get("children"), out);
			}
		}
	}
}
