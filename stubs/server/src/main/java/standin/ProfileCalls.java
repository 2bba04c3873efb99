// Part of the stand-in server for the app's backend: profile calls (service "user": edit, phone, photo, followed grid; "voluntary": categories).
package standin;

import static standin.Call.page;
import static standin.Call.reply;
import static standin.Call.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Works on table "users" (see AccountCalls). Data "volCategories": {politicState:[{id,text}], education:[{id,text}]}.
 * Data "gridAreas": [{orgUid, minX, minY, maxX, maxY}], the rectangle (longitude x, latitude y) each grid of "orgs" covers.
 */
public class ProfileCalls {

	private static final String[] INFO_FIELDS = { "nickName", "name", "orgUid", "cardNum", "address", "sex", "userType", "wechatId",
			"alypayId", "bankCard", "politcStatus", "height", "phone", "qqNum", "email", "education", "profession", "company", "job",
			"postcode", "serviceExprience", "speciality", "trafficSubsidy", "jobType", "occupationTime", "isUnitPesrson", "cardType" };

	public static JsonElement getVolCategories(Call c) {
		return c.store.data("volCategories").deepCopy();
	}

	public static JsonObject modifyOterInfo(Call c) {
		JsonObject q = c.json(0);
		JsonObject u = c.store.find("users", "id", str(q, "userId"));
		if (u == null) {
			return reply("result", "0", "des", "用户不存在");
		}
		for (String k : INFO_FIELDS) {
			u.addProperty(k, str(q, k));
		}
		return reply("result", "1", "des", "用户信息修改成功");
	}

	public static JsonObject getModifyPhoneCode(Call c) {
		JsonObject q = c.json(0);
		JsonObject u = c.store.find("users", "id", str(q, "userId"));
		String phone = str(q, "cellPhone");
		if (u == null || !str(u, "password").equals(str(q, "password"))) {
			return reply("result", "0", "des", "密码错误");
		}
		if (AccountCalls.user(c.store, phone) != null) {
			return reply("result", "0", "des", "该手机号已注册");
		}
		return AccountCalls.sendCode(c.store, phone);
	}

	public static JsonObject modifyPhone(Call c) {
		JsonObject q = c.json(0);
		JsonObject u = c.store.find("users", "id", str(q, "userId"));
		String phone = str(q, "cellPhone");
		if (u == null || !AccountCalls.codeOk(c.store, phone, str(q, "securityCode"))) {
			return reply("result", "0", "des", "验证码错误");
		}
		// the login name is the phone number unless it was set otherwise
		if (str(u, "loginName").equals(str(u, "cellPhone"))) {
			u.addProperty("loginName", phone);
		}
		u.addProperty("cellPhone", phone);
		return reply("result", "1", "des", "手机号码修改成功");
	}

	public static JsonObject modifyPhoto(Call c) {
		JsonObject q = c.json(0);
		JsonObject u = c.store.find("users", "id", str(q, "userId"));
		String url = str(q, "imgUrl");
		if (u == null || c.store.file(url) == null) {
			return reply("result", "0", "des", "头像未上传");
		}
		u.addProperty("imgUrl", url);
		return reply("result", "1", "des", "头像修改成功");
	}

	public static JsonObject modifyMapInfo(Call c) {
		JsonObject q = c.json(0);
		JsonObject u = c.store.find("users", "id", str(q, "userId"));
		if (u == null || area(c.store, str(q, "orgUid")) == null) {
			return reply("result", "0", "des", "关注区域修改失败");
		}
		u.addProperty("orgUid", str(q, "orgUid"));
		return reply("result", "1", "des", "关注区域修改成功");
	}

	public static JsonObject getLocationByWgOrgUid(Call c) {
		JsonObject a = area(c.store, str(c.json(0), "orgUid"));
		if (a == null) {
			return reply("result", "0");
		}
		return reply("result", "1", "coordinatex", String.valueOf((num(a, "minX") + num(a, "maxX")) / 2),
				"coordinatey", String.valueOf((num(a, "minY") + num(a, "maxY")) / 2));
	}

	public static JsonObject getWgInfoByLoaction(Call c) {
		JsonObject q = c.json(0);
		double x = Double.parseDouble(str(q, "coordinatex"));
		double y = Double.parseDouble(str(q, "coordinatey"));
		for (JsonElement e : c.store.data("gridAreas").getAsJsonArray()) {
			JsonObject a = e.getAsJsonObject();
			if (x >= num(a, "minX") && x < num(a, "maxX") && y >= num(a, "minY") && y < num(a, "maxY")) {
				JsonObject grid = AccountCalls.node(c.store.data("orgs"), str(a, "orgUid"));
				return reply("orgUid", str(a, "orgUid"), "wgName", str(grid, "text"), "wgzName", str(grid, "wgzName"),
						"wgzPhone", str(grid, "wgzPhone"), "wgzHead", str(grid, "wgzHead"));
			}
		}
		return reply("orgUid", "", "wgName", "", "wgzName", "", "wgzPhone", "", "wgzHead", "");
	}

	public static JsonObject getWgListByWgName(Call c) {
		JsonObject q = c.json(0);
		List<JsonObject> hits = new ArrayList<>();
		for (JsonElement e : c.store.data("gridAreas").getAsJsonArray()) {
			JsonObject grid = AccountCalls.node(c.store.data("orgs"), str(e.getAsJsonObject(), "orgUid"));
			if (str(grid, "text").contains(str(q, "wgName"))) {
				hits.add(reply("orgUid", str(grid, "id"), "wgName", str(grid, "text"), "wgzName", str(grid, "wgzName")));
			}
		}
		JsonObject r = reply("result", "1");
		r.add("content", page(hits, q));
		return r;
	}

	/** The area of a grid, or null when the id names none. */
	private static JsonObject area(Store store, String orgUid) {
		for (JsonElement e : store.data("gridAreas").getAsJsonArray()) {
			if (str(e.getAsJsonObject(), "orgUid").equals(orgUid)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static double num(JsonObject o, String key) {
		return o.get(key).getAsDouble();
	}
}
