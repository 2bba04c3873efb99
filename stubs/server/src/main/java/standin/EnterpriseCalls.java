// Part of the stand-in server for the app's backend: the caring enterprises of service "caringEnterprise".
package standin;

import static standin.Call.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Data "enterprises": [{id, name, representative, enterpriseDesc, caringList:[{recordTime, recordMoney (万元), recordDesc}]}].
 */
public class EnterpriseCalls {

	/** {pageNum, pageSize, pdaType, name ("" = all)} → {rows:[{id, name, enterpriseDesc, recordNum}]}, those whose name holds the text. */
	public static JsonObject getAppCaringEnterpriseList(Call c) {
		JsonObject q = c.json(0);
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement e : c.store.data("enterprises").getAsJsonArray()) {
			JsonObject en = e.getAsJsonObject();
			if (str(en, "name").contains(str(q, "name"))) {
				JsonObject row = Call.reply("id", str(en, "id"), "name", str(en, "name"), "enterpriseDesc", str(en, "enterpriseDesc"),
						"recordNum", String.valueOf(en.getAsJsonArray("caringList").size()));
				rows.add(row);
			}
		}
		JsonObject r = new JsonObject();
		r.add("rows", Call.page(rows, q));
		return r;
	}

	/** {pdaType, id} → {name, representative, enterpriseDesc, caringList}, {} when there is none. */
	public static JsonObject showAppCaringEnterpriseNew(Call c) {
		String id = str(c.json(0), "id");
		for (JsonElement e : c.store.data("enterprises").getAsJsonArray()) {
			if (str(e.getAsJsonObject(), "id").equals(id)) {
				return e.getAsJsonObject().deepCopy();
			}
		}
		return new JsonObject();
	}
}
