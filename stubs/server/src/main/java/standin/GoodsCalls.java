// Part of the stand-in server for the app's backend: the score mall of service "goods" (getGoodsList, exchange).
package standin;

import static standin.Call.reply;
import static standin.Call.str;

import com.google.gson.JsonObject;

import java.math.BigDecimal;

/**
 * Table "goods" (seeded by the data file): {id, name, remark, cost, stock, photoaddresses "/a.jpg;/b.jpg"}.
 * An exchange lowers the stock and spends the cost as a score record of module "goods.exchange" (the exchange record).
 */
public class GoodsCalls {

	/** {userId, pageNum, pageSize} → {rows:[goods]}. */
	public static JsonObject getGoodsList(Call c) {
		JsonObject r = new JsonObject();
		r.add("rows", Call.page(c.store.table("goods"), c.json(0)));
		return r;
	}

	/** {userId, goodsId} → {result "1"/"0", des}. */
	public static JsonObject exchange(Call c) {
		JsonObject q = c.json(0);
		String userId = str(q, "userId");
		JsonObject g = c.store.find("goods", "id", str(q, "goodsId"));
		if (g == null) {
			return reply("result", "0", "des", "商品不存在");
		}
		int stock = g.get("stock").getAsInt();
		BigDecimal cost = new BigDecimal(str(g, "cost"));
		if (stock <= 0) {
			return reply("result", "0", "des", "不好意思，商品已经兑换完！");
		}
		if (ScoreCalls.total(c.store, userId).compareTo(cost) < 0) {
			return reply("result", "0", "des", "剩余积分不足，无法兑换商品！");
		}
		g.addProperty("stock", stock - 1);
		ScoreCalls.award(c.store, userId, cost.negate(), "兑换" + str(g, "name"), "goods.exchange");
		return reply("result", "1", "des", "兑换成功");
	}
}
