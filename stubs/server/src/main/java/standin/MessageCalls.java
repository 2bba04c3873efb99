// Part of the stand-in server for the app's backend: messages to the grid worker (service "comment") and the message centre (service "message").
package standin;

import static standin.Call.now;
import static standin.Call.page;
import static standin.Call.reply;
import static standin.Call.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Table "comments": {commentId, userId, wgzId, phone, content, commentTime, reply, replyTime, accessorylist:[{id, wxPicUrl, openId,
 * problemId, creatTime}], accessoryistWGZ:[{url}]}; reply, replyTime and accessoryistWGZ (urls without leading slash) are written by
 * the grid worker's side. Table "messages": {userId, module, messageNote, createTime, moduleValue, linkId, read}, the notices made
 * for a user (other areas add theirs with notice(...)); a comment's reply also shows as a notice.
 */
public class MessageCalls {

	public static JsonObject doComment(Call c) {
		JsonObject q = c.json(0);
		if (str(q, "content").isEmpty()) {
			return reply("msg", "留言内容为空");
		}
		String id = c.store.nextId();
		JsonObject row = reply("commentId", id, "userId", str(q, "userId"), "wgzId", str(q, "wgzId"), "phone", str(q, "phone"),
				"content", str(q, "content"), "commentTime", now(), "reply", "", "replyTime", "");
		row.add("accessorylist", new JsonArray());
		row.add("accessoryistWGZ", new JsonArray());
		c.store.table("comments").add(row);
		return reply("msg", "success", "commentId", id);
	}

	/** Links uploaded photos (arg1: [{url, ...}]) to the comment arg0.linkId; fails if a file never arrived. */
	public static JsonObject uploadAccseeory(Call c) {
		JsonObject row = c.store.find("comments", "commentId", str(c.json(0), "linkId"));
		JsonElement files = c.text(1).isEmpty() ? new JsonArray() : JsonParser.parseString(c.text(1));
		boolean ok = row != null;
		for (JsonElement e : files.getAsJsonArray()) {
			String url = str(e.getAsJsonObject(), "url");
			if (!ok || c.store.file(url) == null) {
				ok = false;
				break;
			}
			JsonObject a = reply("id", c.store.nextId(), "wxPicUrl", NewsCalls.fileUrl(url), "openId", str(row, "userId"),
					"problemId", str(row, "commentId"));
			a.addProperty("creatTime", System.currentTimeMillis());
			row.getAsJsonArray("accessorylist").add(a);
		}
		JsonObject r = new JsonObject();
		r.addProperty("success", ok);
		return r;
	}

	/** The user's comments, newest first; listType WHF = not answered yet, YHF = answered, "" = all. */
	public static JsonObject getCommentList(Call c) {
		JsonObject q = c.json(0);
		String type = str(q, "listType");
		List<JsonObject> hits = new ArrayList<>();
		for (JsonObject row : c.store.table("comments")) {
			boolean answered = !str(row, "reply").isEmpty();
			if (str(row, "userId").equals(str(q, "userId"))
					&& (type.isEmpty() || type.equals("YHF") == answered)) {
				hits.add(0, reply("commentId", str(row, "commentId"), "content", str(row, "content"), "reply", str(row, "reply")));
			}
		}
		JsonObject r = new JsonObject();
		r.add("rows", page(hits, q));
		return r;
	}

	public static JsonObject getCommentDetail(Call c) {
		JsonObject row = c.store.find("comments", "commentId", str(c.json(0), "commentId")).deepCopy();
		row.remove("userId");
		row.remove("phone");
		return row;
	}

	/** The user's notices, newest first. */
	public static JsonObject getMessageList2(Call c) {
		JsonObject q = c.json(0);
		String user = str(q, "userId");
		List<JsonObject> hits = new ArrayList<>();
		for (JsonObject m : c.store.table("messages")) {
			if (str(m, "userId").equals(user)) {
				hits.add(reply("module", str(m, "module"), "messageNote", str(m, "messageNote"), "createTime", str(m, "createTime"),
						"moduleValue", str(m, "moduleValue"), "linkId", str(m, "linkId")));
			}
		}
		hits.sort((a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
		JsonObject r = new JsonObject();
		r.add("rows", page(hits, q));
		return r;
	}

	/** Marks the user's volunteer notice (linkId = id) read. */
	public static JsonObject showZyfwtz(Call c) {
		JsonObject q = c.json(0);
		String result = "0";
		for (JsonObject m : c.store.table("messages")) {
			if (str(m, "userId").equals(str(q, "userId")) && str(m, "moduleValue").equals("zyfwtz") && str(m, "linkId").equals(str(q, "id"))) {
				m.addProperty("read", "1");
				result = "1";
			}
		}
		return reply("result", result);
	}

	/** A new notice for the user; moduleValue (news, notice, consult, blhf, zyfwtz, rezx) names the screen it opens with linkId. */
	public static void notice(Store store, String userId, String module, String note, String moduleValue, String linkId) {
		store.table("messages").add(reply("userId", userId, "module", module, "messageNote", note, "createTime", now(),
				"moduleValue", moduleValue, "linkId", linkId, "read", "0"));
	}
}
