// Part of the stand-in server for the app's backend: the account calls of service "user" (login, grid tree, register, password).
package standin;

import static standin.Call.reply;
import static standin.Call.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;

/**
 * Table "users": one row per account, its members named as the login reply names them (plus "password" and "referee");
 * userType holds the code 11/12/13. Table "smsCodes": {phone, code}, the last code sent to a phone (logged as the SMS).
 * Data "orgs": the grid tree [{id, text, children:[{id, text, children:[{id, text, wgzId, wgzName, wgzPhone, wgzHead}]}]}].
 */
public class AccountCalls {

	private static final String[] USER_FIELDS = { "id", "loginName", "orgUid", "name", "nickName", "address", "cardNum", "sex",
			"imgUrl", "status", "cellPhone", "userIdentity", "teamId", "adminId", "promoCode", "wechatId", "alypayId", "bankCard",
			"politcStatus", "height", "phone", "qqNum", "email", "education", "profession", "company", "job", "postcode",
			"serviceExprience", "speciality", "trafficSubsidy", "jobType", "occupationTime", "isUnitPesrson",
			"wgName", "wgzName", "wgzId", "wgzPhone", "wgzHead", "msgpushAppId" };
	private static final String[] GRID_FIELDS = { "wgzId", "wgzName", "wgzPhone", "wgzHead" };
	private static final Map<String, String> USER_TYPES = Map.of("11", "市民", "12", "村级组织", "13", "党员");
	private static final SecureRandom RANDOM = new SecureRandom();

	public static JsonObject login(Call c) {
		JsonObject q = c.json(0);
		JsonObject u = user(c.store, str(q, "loginName"));
		if (u == null || !str(u, "password").equals(str(q, "password"))) {
			return reply("result", "0", "des", "用户名或密码错误");
		}
		JsonObject r = u.deepCopy();
		r.remove("password");
		r.remove("referee");
		for (String k : USER_FIELDS) {
			if (!r.has(k)) {
				r.addProperty(k, "");
			}
		}
		JsonObject grid = node(c.store.data("orgs"), str(u, "orgUid"));
		if (grid != null) {
			r.addProperty("wgName", str(grid, "text"));
			for (String k : GRID_FIELDS) {
				r.addProperty(k, str(grid, k));
			}
		}
		// the app keeps and compares the label (市民/党员/村级组织), not the code
		r.addProperty("userType", USER_TYPES.getOrDefault(str(u, "userType"), ""));
		r.addProperty("uploadPort", String.valueOf(StandInServer.UPLOAD_PORT));
		r.addProperty("msgpush", PushPort.settings());
		r.addProperty("msgpushAppId", PushPort.APP_ID);
		r.addProperty("result", "1");
		r.addProperty("des", "登录成功");
		return r;
	}

	public static JsonElement getOrgs(Call c) {
		return c.store.data("orgs").deepCopy();
	}

	public static JsonObject getRegistCode(Call c) {
		String phone = str(c.json(0), "cellPhone");
		if (user(c.store, phone) != null) {
			return reply("result", "0", "des", "该手机号已注册");
		}
		return sendCode(c.store, phone);
	}

	public static JsonObject getModifyPwdCode(Call c) {
		String phone = str(c.json(0), "loginName");
		if (user(c.store, phone) == null) {
			return reply("result", "0", "des", "该手机号未注册");
		}
		return sendCode(c.store, phone);
	}

	public static JsonObject regist(Call c) {
		JsonObject q = c.json(0);
		String phone = str(q, "cellPhone");
		if (!codeOk(c.store, phone, str(q, "securityCode"))) {
			return reply("result", "0", "des", "验证码错误");
		}
		if (user(c.store, phone) != null) {
			return reply("result", "0", "des", "该手机号已注册");
		}
		String id = c.store.nextId();
		JsonObject u = reply("id", id, "loginName", phone, "referee", str(q, "promoCode"), "promoCode", "TG" + id,
				"status", "1", "userIdentity", "1", "userType", str(q, "userType").isEmpty() ? "11" : str(q, "userType"));
		for (String k : new String[] { "cellPhone", "password", "orgUid", "wechatId", "alypayId", "bankCard", "cardNum" }) {
			u.addProperty(k, str(q, k));
		}
		u.addProperty("createTime", System.currentTimeMillis());
		c.store.table("users").add(u);
		return reply("result", "1", "des", "注册成功，请登录");
	}

	public static JsonObject modifyPwd(Call c) {
		JsonObject q = c.json(0);
		String phone = str(q, "loginName");
		JsonObject u = user(c.store, phone);
		if (u == null || !codeOk(c.store, phone, str(q, "securityCode"))) {
			return reply("result", "0", "des", "验证码错误");
		}
		u.addProperty("password", str(q, "password"));
		return reply("result", "1", "des", "密码修改成功");
	}

	/** The account whose loginName or cellPhone is the given name. */
	static JsonObject user(Store store, String name) {
		for (JsonObject u : store.table("users")) {
			if (!name.isEmpty() && (name.equals(str(u, "loginName")) || name.equals(str(u, "cellPhone")))) {
				return u;
			}
		}
		return null;
	}

	/** The node of the grid tree with this id, or null. */
	static JsonObject node(JsonElement tree, String id) {
		if (tree == null || !tree.isJsonArray()) {
			return null;
		}
		for (JsonElement e : tree.getAsJsonArray()) {
			JsonObject n = e.getAsJsonObject();
			JsonObject hit = str(n, "id").equals(id) ? n : node(n.get("children"), id);
			if (hit != null) {
				return hit;
			}
		}
		return null;
	}

	/** Stands in for the SMS gateway: a new code for the phone, kept in table smsCodes and printed to the log. */
	static JsonObject sendCode(Store store, String phone) {
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		JsonObject row = store.find("smsCodes", "phone", phone);
		if (row == null) {
			row = reply("phone", phone);
			store.table("smsCodes").add(row);
		}
		row.addProperty("code", code);
		StandInServer.log("SMS to " + phone + ": code " + code);
		return reply("result", "1", "des", "验证码已发送至" + phone);
	}

	static boolean codeOk(Store store, String phone, String code) {
		JsonObject row = store.find("smsCodes", "phone", phone);
		if (row == null || code.isEmpty() || !code.equals(str(row, "code"))) {
			return false;
		}
		store.table("smsCodes").remove(row);
		return true;
	}
}
