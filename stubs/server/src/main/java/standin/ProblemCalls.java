// Part of the stand-in server for the app's backend: the problem reports of service "wechat" (save, photos, list, detail, rating).
package standin;

import static standin.Call.reply;
import static standin.Call.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * Table "problems": {id, wechat (the user's id), title, linkMan, address, detaileAddress, description, locationX, locationY,
 * state "0" not seen / "1" in hand / "2" answered, creatTime, endTime (ms), steps [{depName, content, time}] (the handling,
 * written by the staff side, which this app does not hold), note, imgList [photo URLs], isJudge, judgeStar, judgeContent}.
 * Data "problemDailyLimit": how many reports one user may send a day.
 */
public class ProblemCalls {

	/** The app's Problem as JSON → {success, excceed, id}; excceed "true" once the user has sent the day's limit. */
	public static JsonObject saveWechatProblem(Call c) {
		JsonObject q = c.json(0);
		String user = str(q, "wechat");
		long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
		int sent = 0;
		for (JsonObject row : c.store.table("problems")) {
			if (str(row, "wechat").equals(user) && row.get("creatTime").getAsLong() >= today) {
				sent++;
			}
		}
		if (sent >= c.store.data("problemDailyLimit").getAsInt()) {
			return reply("success", "true", "excceed", "true", "id", "");
		}
		String desc = str(q, "description");
		JsonObject row = reply("id", c.store.nextId(), "title", desc.length() > 15 ? desc.substring(0, 15) + "…" : desc, "state", "0",
				"note", "", "judgeContent", "");
		for (String k : new String[] { "wechat", "linkMan", "address", "detaileAddress", "description", "locationX", "locationY" }) {
			row.addProperty(k, str(q, k));
		}
		row.addProperty("creatTime", System.currentTimeMillis());
		row.addProperty("endTime", 0L);
		row.addProperty("isJudge", 0);
		row.addProperty("judgeStar", 0f);
		row.add("steps", new JsonArray());
		row.add("imgList", new JsonArray());
		c.store.table("problems").add(row);
		return reply("success", "true", "excceed", "false", "id", str(row, "id"));
	}

	/** arg0 {module "problem", linkId}, arg1 the uploaded files [{url, name, ...}] or "" → {success}; fails if a file never arrived. */
	public static JsonObject upload(Call c) {
		JsonObject row = c.store.find("problems", "id", str(c.json(0), "linkId"));
		JsonArray files = c.text(1).isEmpty() ? new JsonArray() : JsonParser.parseString(c.text(1)).getAsJsonArray();
		boolean ok = row != null;
		for (JsonElement f : files) {
			String url = str(f.getAsJsonObject(), "url");
			if (!ok || c.store.file(url) == null) {
				ok = false;
				break;
			}
			row.getAsJsonArray("imgList").add(NewsCalls.fileUrl(url));
		}
		JsonObject r = new JsonObject();
		r.addProperty("success", ok);
		return r;
	}

	/** {openId, pageNum, pageSize, timeType "0" all / "1" a week / "2" a month / "3" three months, or searchParams "{EQ_state}"} → the page, newest first. */
	public static JsonArray queryWechatProblem(Call c) {
		JsonObject q = c.json(0);
		String type = str(q, "timeType");
		ZonedDateTime now = ZonedDateTime.now();
		long from = type.equals("1") ? now.minusWeeks(1).toInstant().toEpochMilli()
				: type.equals("2") ? now.minusMonths(1).toInstant().toEpochMilli()
				: type.equals("3") ? now.minusMonths(3).toInstant().toEpochMilli() : 0;
		String state = q.has("searchParams") ? str(JsonParser.parseString(str(q, "searchParams")).getAsJsonObject(), "EQ_state") : "";
		List<JsonObject> hits = new ArrayList<>();
		for (JsonObject row : c.store.table("problems")) {
			if (str(row, "wechat").equals(str(q, "openId")) && row.get("creatTime").getAsLong() >= from
					&& (state.isEmpty() || state.equals(str(row, "state")))) {
				JsonObject r = reply("id", str(row, "id"), "description", str(row, "description"), "state", str(row, "state"),
						"headImg", row.getAsJsonArray("imgList").size() > 0 ? row.getAsJsonArray("imgList").get(0).getAsString() : "");
				r.add("creatTime", row.get("creatTime"));
				r.add("isJudge", row.get("isJudge"));
				hits.add(r);
			}
		}
		hits.sort((x, y) -> Long.compare(y.get("creatTime").getAsLong(), x.get("creatTime").getAsLong()));
		return Call.page(hits, q);
	}

	/** {id} → the report; with handling steps, list is true and result the steps' JSON text. */
	public static JsonElement showWechatProblem(Call c) {
		JsonObject row = c.store.find("problems", "id", str(c.json(0), "id"));
		if (row == null) {
			return JsonNull.INSTANCE;
		}
		JsonObject r = row.deepCopy();
		JsonArray steps = r.getAsJsonArray("steps");
		r.remove("steps");
		r.addProperty("list", steps.size() > 0);
		r.addProperty("result", steps.size() > 0 ? steps.toString() : "");
		return r;
	}

	/** {id, isJudge, judgeContent, judgeStar} → {success}; only an answered, not yet rated report takes a rating. */
	public static JsonObject saveWechatProblemRate(Call c) {
		JsonObject q = c.json(0);
		JsonObject row = c.store.find("problems", "id", str(q, "id"));
		if (row == null || !str(row, "state").equals("2") || row.get("isJudge").getAsInt() != 0) {
			return reply("success", "false");
		}
		row.addProperty("isJudge", 1);
		row.addProperty("judgeContent", str(q, "judgeContent").trim());
		row.addProperty("judgeStar", q.get("judgeStar").getAsFloat());
		return reply("success", "true");
	}
}
