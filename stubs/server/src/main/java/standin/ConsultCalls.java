// Part of the stand-in server for the app's backend: the help requests of service "wechat" (saveConsult, queryConsult, showConsult).
package standin;

import static standin.Call.reply;
import static standin.Call.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Table "consults": {id, openId (the user's id), content, state "0" unanswered / "1" answered, answer, answerMan, creatTime, updateTime (ms, 0 = none)}.
 * Answers are written by the staff side, which this app does not hold.
 */
public class ConsultCalls {

	/** The app's ConsultBean as JSON → {success}. */
	public static JsonObject saveConsult(Call c) {
		JsonObject q = c.json(0);
		if (str(q, "openId").isEmpty() || str(q, "content").isEmpty()) {
			return reply("success", "false");
		}
		JsonObject row = reply("id", c.store.nextId(), "openId", str(q, "openId"), "content", str(q, "content"), "state", "0",
				"answer", "", "answerMan", "");
		row.addProperty("creatTime", System.currentTimeMillis());
		row.addProperty("updateTime", 0L);
		c.store.table("consults").add(row);
		return reply("success", "true");
	}

	/** {openId, pageNum, pageSize} → the user's requests, newest first. */
	public static JsonArray queryConsult(Call c) {
		JsonObject q = c.json(0);
		List<JsonObject> mine = new ArrayList<>();
		for (JsonObject row : c.store.table("consults")) {
			if (str(row, "openId").equals(str(q, "openId"))) {
				mine.add(0, row);
			}
		}
		return Call.page(mine, q).deepCopy();
	}

	/** {id} → the request, or null when there is none. */
	public static JsonElement showConsult(Call c) {
		JsonObject row = c.store.find("consults", "id", str(c.json(0), "id"));
		return row == null ? JsonNull.INSTANCE : row.deepCopy();
	}
}
