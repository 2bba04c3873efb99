// Part of the stand-in server for the app's backend: its in-memory store (named tables of JSON rows, read-only data, files).
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The data file is a JSON object of named arrays/objects, read with data(name); other .json files beside it add theirs. Its member "tables" seeds the tables:
 * table(name) starts with copies of tables[name]. Seed files for GET /gridapp/... lie in the folder "files" beside it.
 * SOAP handlers run while holding this store's lock.
 */
public class Store {

	private final JsonObject data;
	private final File filesDir;
	private final Map<String, List<JsonObject>> tables = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private long lastId = 10000; // seed rows in the data file use ids below this

	Store(File dataFile) {
		try {
			data = dataFile.isFile() ? JsonParser.parseString(Files.readString(dataFile.toPath(), StandardCharsets.UTF_8)).getAsJsonObject()
					: new JsonObject();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		filesDir = new File(dataFile.getAbsoluteFile().getParentFile(), "files");
		// each area may keep its own data in another .json file beside the main one; their members join the main file's
		File[] more = dataFile.getAbsoluteFile().getParentFile().listFiles((dir, name) -> name.endsWith(".json"));
		for (File f : more == null ? new File[0] : more) {
			if (!f.getName().equals(dataFile.getName())) {
				try {
					JsonObject part = JsonParser.parseString(Files.readString(f.toPath(), StandardCharsets.UTF_8)).getAsJsonObject();
					for (Map.Entry<String, JsonElement> e : part.entrySet()) {
						if (e.getKey().equals("tables") && data.has("tables")) {
							e.getValue().getAsJsonObject().entrySet().forEach(t -> data.getAsJsonObject("tables").add(t.getKey(), t.getValue()));
						} else {
							data.add(e.getKey(), e.getValue());
						}
					}
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			}
		}
	}

	public synchronized JsonElement data(String name) {
		return data.get(name);
	}

	public synchronized List<JsonObject> table(String name) {
		return tables.computeIfAbsent(name, k -> {
			List<JsonObject> rows = new ArrayList<>();
			JsonObject seeds = data.getAsJsonObject("tables");
			if (seeds != null && seeds.has(k)) {
				for (JsonElement e : seeds.getAsJsonArray(k)) {
					rows.add(e.getAsJsonObject().deepCopy());
				}
			}
			return rows;
		});
	}

	/** The first row of the table whose member key equals value as a string, or null. */
	public synchronized JsonObject find(String table, String key, String value) {
		for (JsonObject row : table(table)) {
			if (Call.str(row, key).equals(value)) {
				return row;
			}
		}
		return null;
	}

	public synchronized String nextId() {
		return String.valueOf(++lastId);
	}

	/** Stores bytes under a path such as /attached/comment/20240101/1001/a.jpg (served as GET /gridapp/attached/...). */
	public synchronized void putFile(String path, byte[] bytes) {
		files.put(path, bytes);
	}

	public synchronized byte[] file(String path) {
		byte[] b = files.get(path);
		File f = new File(filesDir, path);
		try {
			return b != null || !f.isFile() ? b : Files.readAllBytes(f.toPath());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
