// Part of the stand-in server for the app's backend: the score log of service "score" (getScores), and the score records other calls write.
package standin;

import static standin.Call.page;
import static standin.Call.reply;
import static standin.Call.str;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Table "scores": one row per award or spending {id, userId, score (signed, as text), scoreDes, module, createTime "yyyy-MM-dd HH:mm:ss"}.
 * Other calls write it through award(); the totals are computed from it.
 */
public class ScoreCalls {

	/** {userId, pageNum, pageSize, module (optional: only that module's rows)} → {rows:[{scoreDes, score, createTime}], totalScore, usedScore, totalGetScore}, newest first. */
	public static JsonObject getScores(Call c) {
		JsonObject q = c.json(0);
		String userId = str(q, "userId");
		String module = str(q, "module");
		List<JsonObject> rows = new ArrayList<>();
		BigDecimal got = BigDecimal.ZERO, used = BigDecimal.ZERO;
		for (JsonObject s : c.store.table("scores")) {
			if (str(s, "userId").equals(userId)) {
				BigDecimal v = new BigDecimal(str(s, "score"));
				if (v.signum() > 0) {
					got = got.add(v);
				} else {
					used = used.subtract(v);
				}
				if (module.isEmpty() || module.equals(str(s, "module"))) {
					rows.add(0, reply("scoreDes", str(s, "scoreDes"), "score", str(s, "score"), "createTime", str(s, "createTime")));
				}
			}
		}
		JsonObject r = reply("totalScore", num(got.subtract(used)), "usedScore", num(used), "totalGetScore", num(got));
		r.add("rows", page(rows, q));
		return r;
	}

	/** Adds a score record (negative for spending). */
	static void award(Store store, String userId, BigDecimal score, String des, String module) {
		store.table("scores").add(reply("id", store.nextId(), "userId", userId, "score", num(score), "scoreDes", des, "module", module,
				"createTime", Call.now()));
	}

	/** The user's current score: all awards less all spending. */
	static BigDecimal total(Store store, String userId) {
		BigDecimal t = BigDecimal.ZERO;
		for (JsonObject s : store.table("scores")) {
			if (str(s, "userId").equals(userId)) {
				t = t.add(new BigDecimal(str(s, "score")));
			}
		}
		return t;
	}

	static String num(BigDecimal v) {
		return v.signum() == 0 ? "0" : v.stripTrailingZeros().toPlainString();
	}
}
