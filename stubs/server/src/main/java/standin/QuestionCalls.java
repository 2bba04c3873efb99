// Part of the stand-in server for the app's backend: the daily question of service "question" (getQuestion, answerQuestion).
package standin;

import static standin.Call.reply;
import static standin.Call.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Data "questions": [{title, type "单选"/"多选", score, choices:[{key, content, choiceType "text"/"image", checked "1" = right}]}];
 * the question of a day is questions[epochDay % count], its id is the day "yyyy-MM-dd".
 * Table "answers": {userId, questionId, answer, right "1"/"0"}; only today's question can be answered, once; a right answer earns its score.
 */
public class QuestionCalls {

	/** {userId, questionDate (none = today)} → the question; once answered or past, with the right keys marked (tips) and the user's answer. */
	public static JsonObject getQuestion(Call c) {
		JsonObject q = c.json(0);
		LocalDate today = LocalDate.now();
		LocalDate day = str(q, "questionDate").isEmpty() ? today : LocalDate.parse(str(q, "questionDate"));
		if (day.isAfter(today)) {
			return reply("result", "0", "des", "该日期还没有题目");
		}
		JsonObject question = question(c.store, day);
		JsonObject mine = answer(c.store, str(q, "userId"), day.toString());
		boolean shown = mine != null || day.isBefore(today);
		JsonObject r = reply("result", "1", "id", day.toString(), "title", str(question, "title"), "type", str(question, "type"),
				"tips", shown ? "正确答案：" + rightKeys(question) : "", "hasAnswer", mine == null ? "否" : "是",
				"answer", mine == null ? "" : str(mine, "answer"));
		JsonArray choices = question.getAsJsonArray("choices").deepCopy();
		for (JsonElement e : choices) {
			if (!shown) {
				e.getAsJsonObject().remove("checked");
			}
		}
		r.add("choices", choices);
		return r;
	}

	/** {userId, questionId, myAnswer "A,C"} → {result "1" = recorded / "0" = refused, des}. */
	public static JsonObject answerQuestion(Call c) {
		JsonObject q = c.json(0);
		String userId = str(q, "userId");
		LocalDate today = LocalDate.now();
		if (!str(q, "questionId").equals(today.toString())) {
			return reply("result", "0", "des", "只能回答当天的题目");
		}
		if (answer(c.store, userId, today.toString()) != null) {
			return reply("result", "0", "des", "今天已经答过题了");
		}
		JsonObject question = question(c.store, today);
		String[] my = str(q, "myAnswer").split(",");
		Arrays.sort(my);
		boolean right = String.join(",", my).equals(rightKeys(question));
		c.store.table("answers").add(reply("userId", userId, "questionId", today.toString(), "answer", str(q, "myAnswer"), "right", right ? "1" : "0"));
		if (!right) {
			return reply("result", "1", "des", "回答错误，正确答案：" + rightKeys(question));
		}
		ScoreCalls.award(c.store, userId, new BigDecimal(str(question, "score")), "每日一题答对", "question.answer");
		return reply("result", "1", "des", "回答正确，获得" + str(question, "score") + "积分");
	}

	private static JsonObject answer(Store store, String userId, String questionId) {
		for (JsonObject a : store.table("answers")) {
			if (str(a, "userId").equals(userId) && str(a, "questionId").equals(questionId)) {
				return a;
			}
		}
		return null;
	}

	private static JsonObject question(Store store, LocalDate day) {
		JsonArray all = store.data("questions").getAsJsonArray();
		return all.get((int) Math.floorMod(day.toEpochDay(), (long) all.size())).getAsJsonObject();
	}

	/** The keys of the right choices, sorted and joined by ",". */
	private static String rightKeys(JsonObject question) {
		List<String> keys = new ArrayList<>();
		for (JsonElement e : question.getAsJsonArray("choices")) {
			if (str(e.getAsJsonObject(), "checked").equals("1")) {
				keys.add(str(e.getAsJsonObject(), "key"));
			}
		}
		keys.sort(null);
		return String.join(",", keys);
	}
}
