// Part of the stand-in server for the app's backend: news (service "wechat") and hot consultations (service "advisory").
package standin;

import static standin.Call.page;
import static standin.Call.reply;
import static standin.Call.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Data "newsTypes": [{id, name}]; data "wechatNews": [{id, subType, title, summary, image, content, releaseTime}], newest first,
 * content's img src given as "/attached/..." paths; data "advisories": [{id, title, description, ..., accessorys:[{url}]}].
 * Table "newsReads": {userId, newsId}, a news item the user has been shown.
 */
public class NewsCalls {

	public static JsonObject getSubType(Call c) {
		JsonObject r = new JsonObject();
		r.add("rows", c.store.data("newsTypes").deepCopy());
		return r;
	}

	/** The page of news of the sub-type (all when absent); each item shown counts as read for openId. */
	public static JsonArray queryWechatNews(Call c) {
		JsonObject q = c.json(0);
		List<JsonObject> hits = new ArrayList<>();
		for (JsonElement e : c.store.data("wechatNews").getAsJsonArray()) {
			if (!q.has("subType") || str(q, "subType").equals(str(e.getAsJsonObject(), "subType"))) {
				hits.add(e.getAsJsonObject());
			}
		}
		JsonArray out = new JsonArray();
		for (JsonElement e : page(hits, q)) {
			JsonObject n = e.getAsJsonObject();
			read(c.store, str(q, "openId"), str(n, "id"));
			out.add(reply("id", str(n, "id"), "title", str(n, "title"), "summary", str(n, "summary"), "image", str(n, "image")));
		}
		return out;
	}

	public static JsonObject showWechatNews(Call c) {
		JsonObject q = c.json(0);
		JsonObject n = byId(c.store.data("wechatNews"), str(q, "id"));
		read(c.store, str(q, "userId"), str(n, "id"));
		JsonObject r = n.deepCopy();
		r.addProperty("content", str(n, "content").replace("src=\"/", "src=\"" + fileUrl("/")));
		return r;
	}

	/** How many news items the user has not been shown yet. */
	public static JsonObject getWechatNewsCount(Call c) {
		String user = str(c.json(0), "openId");
		int count = 0;
		for (JsonElement e : c.store.data("wechatNews").getAsJsonArray()) {
			if (unread(c.store, user, str(e.getAsJsonObject(), "id"))) {
				count++;
			}
		}
		JsonObject r = new JsonObject();
		r.addProperty("newsCount", count);
		return r;
	}

	public static JsonArray queryAppAdvisory(Call c) {
		JsonObject q = c.json(0);
		List<JsonObject> all = new ArrayList<>();
		c.store.data("advisories").getAsJsonArray().forEach(e -> all.add(e.getAsJsonObject()));
		JsonArray out = new JsonArray();
		for (JsonElement e : page(all, q)) {
			JsonObject a = e.getAsJsonObject();
			out.add(reply("id", str(a, "id"), "title", str(a, "title"), "description", str(a, "description")));
		}
		return out;
	}

	public static JsonObject showAppAdvisory(Call c) {
		return byId(c.store.data("advisories"), str(c.json(0), "id")).deepCopy();
	}

	/** The http address under which GET serves the stored file at path. */
	static String fileUrl(String path) {
		return "http://" + StandInServer.HOST + ":" + StandInServer.HTTP_PORT + "/gridapp" + path;
	}

	private static JsonObject byId(JsonElement rows, String id) {
		for (JsonElement e : rows.getAsJsonArray()) {
			if (str(e.getAsJsonObject(), "id").equals(id)) {
				return e.getAsJsonObject();
			}
		}
		throw new IllegalArgumentException("no item " + id);
	}

	private static boolean unread(Store store, String user, String newsId) {
		for (JsonObject r : store.table("newsReads")) {
			if (str(r, "userId").equals(user) && str(r, "newsId").equals(newsId)) {
				return false;
			}
		}
		return true;
	}

	private static void read(Store store, String user, String newsId) {
		if (!user.isEmpty() && unread(store, user, newsId)) {
			store.table("newsReads").add(reply("userId", user, "newsId", newsId));
		}
	}
}
