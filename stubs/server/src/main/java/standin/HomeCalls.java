// Part of the stand-in server for the app's backend: the calls of the home screen and the member centre
// (user/getBaseInfo, validVersion, getAppNote; advice/reportAdvice; voluntary/getHourLengthSum).
package standin;

import static standin.Call.reply;
import static standin.Call.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

/**
 * Reads tables other areas write: "scores" (ScoreCalls), "problems" {wechat: userId}, "messages" {userId}, "serviceHours" {userId, hourLength}.
 * Writes table "advices". Data "appVersions"/"appNotes": [{pdaType, areaCode, version, des, file} / {pdaType, areaCode, appNote}].
 */
public class HomeCalls {

	public static JsonObject getBaseInfo(Call c) {
		String userId = str(c.json(0), "userId");
		return reply("totalScore", ScoreCalls.num(ScoreCalls.total(c.store, userId)), "totalProblem", String.valueOf(count(c.store, "problems", "wechat", userId)),
				"totalMessage", String.valueOf(count(c.store, "messages", "userId", userId)));
	}

	public static JsonObject validVersion(Call c) {
		JsonObject q = c.json(0);
		JsonObject v = match(c.store.data("appVersions"), q);
		if (v == null || compare(str(q, "version"), str(v, "version")) >= 0) {
			return reply("result", "1", "des", "已是最新版本");
		}
		return reply("result", "0", "des", str(v, "des"), "newVersionNum", str(v, "version"),
				"fileDownloadUrl", "http://" + StandInServer.HOST + ":" + StandInServer.HTTP_PORT + "/gridapp" + str(v, "file"));
	}

	public static JsonObject getAppNote(Call c) {
		JsonObject n = match(c.store.data("appNotes"), c.json(0));
		return reply("appNote", n == null ? "" : str(n, "appNote"));
	}

	public static JsonObject reportAdvice(Call c) {
		JsonObject q = c.json(0);
		if (str(q, "content").trim().isEmpty()) {
			return reply("result", "0", "des", "请填写意见内容");
		}
		JsonObject row = reply("id", c.store.nextId(), "createTime", String.valueOf(System.currentTimeMillis()));
		for (String k : new String[] { "content", "name", "contactWay", "userId" }) {
			row.addProperty(k, str(q, k));
		}
		c.store.table("advices").add(row);
		return reply("result", "1", "des", "提交成功");
	}

	public static JsonObject getHourLengthSum(Call c) {
		return reply("sum", sum(c.store, "serviceHours", "hourLength", str(c.json(0), "userId")));
	}

	private static int count(Store store, String table, String key, String userId) {
		int n = 0;
		for (JsonObject r : store.table(table)) {
			n += !userId.isEmpty() && userId.equals(str(r, key)) ? 1 : 0;
		}
		return n;
	}

	private static String sum(Store store, String table, String key, String userId) {
		BigDecimal sum = BigDecimal.ZERO;
		for (JsonObject r : store.table(table)) {
			if (!userId.isEmpty() && userId.equals(str(r, "userId")) && !str(r, key).isEmpty()) {
				sum = sum.add(new BigDecimal(str(r, key)));
			}
		}
		return sum.stripTrailingZeros().toPlainString();
	}

	/** The entry of a data list whose pdaType and areaCode are the request's. */
	private static JsonObject match(JsonElement list, JsonObject q) {
		for (JsonElement e : list == null ? new JsonArray() : list.getAsJsonArray()) {
			JsonObject o = e.getAsJsonObject();
			if (str(o, "pdaType").equals(str(q, "pdaType")) && str(o, "areaCode").equals(str(q, "areaCode"))) {
				return o;
			}
		}
		return null;
	}

	/** Compares dotted version numbers part by part ("1.10" is newer than "1.9"). */
	private static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? num(x[i]) : 0, i < y.length ? num(y[i]) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int num(String s) {
		return s.matches("\\d+") ? Integer.parseInt(s) : 0;
	}
}
