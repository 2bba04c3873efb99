// Part of the stand-in server for the app's backend: one SOAP call (service, method, decoded arguments) as a handler sees it.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.List;

public class Call {

	public final String service;
	public final String method;
	public final List<String> args;
	public final Store store;

	Call(String service, String method, List<String> args, Store store) {
		this.service = service;
		this.method = method;
		this.args = args;
		this.store = store;
	}

	/** Argument i (arg0, arg1, …) as decoded text, "" when absent. */
	public String text(int i) {
		return i < args.size() ? args.get(i) : "";
	}

	/** Argument i parsed as a JSON object (empty when absent or not an object). */
	public JsonObject json(int i) {
		JsonElement e = JsonParser.parseString(text(i));
		return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
	}

	/** A member as a string, "" when absent or null. */
	public static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/** A reply object from key/value pairs, e.g. reply("result", "1", "des", "..."). */
	public static JsonObject reply(String... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			o.addProperty(kv[i], kv[i + 1]);
		}
		return o;
	}

	/** Page pageNum (pageNumber in some requests; from 1, number or string) of pageSize rows; past the end an empty array. */
	public static JsonArray page(List<JsonObject> rows, JsonObject q) {
		int size = q.get("pageSize").getAsInt();
		int from = (q.get(q.has("pageNum") ? "pageNum" : "pageNumber").getAsInt() - 1) * size;
		JsonArray a = new JsonArray();
		for (int i = Math.max(from, 0); i < rows.size() && i < from + size; i++) {
			a.add(rows.get(i));
		}
		return a;
	}

	/** The time now as the server writes it. */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** URL-safe Base64 as the app's transport writes it: alphabet - _, padding '.'. */
	public static String encode(String s) {
		return Base64.getUrlEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8)).replace('=', '.');
	}

	public static String decode(String s) {
		return new String(Base64.getUrlDecoder().decode(s.trim().replace('.', '=')), StandardCharsets.UTF_8);
	}
}
