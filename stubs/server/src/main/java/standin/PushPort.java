// Part of the stand-in server for the app's backend: the push server (stands in for the DDPush server the app's push client links to).
package standin;

import static standin.Call.str;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Link port: a client (the app's OnlineService) writes one line {"username", "appid"} and then reads one line {"msg": text} per
 * message pushed to it. Push port: each line {"username", "msg"} sends msg to that user's links (its loginName or cellPhone) and is
 * answered with {"sent": number of links}. Messages to a user with no link wait for the user's next link.
 */
public class PushPort {

	public static int LINK_PORT = 18082;
	public static int PUSH_PORT = 18083;
	public static final String APP_ID = "1";
	private static final List<Link> links = new CopyOnWriteArrayList<>();
	private static final List<String[]> waiting = new CopyOnWriteArrayList<>();
	private static Store store;

	private static class Link {
		final String username;
		final OutputStream out;

		Link(String username, OutputStream out) {
			this.username = username;
			this.out = out;
		}
	}

	static void start(Store s) {
		store = s;
		try {
			accept(new ServerSocket(LINK_PORT, 50, InetAddress.getByName(StandInServer.HOST)), true);
			accept(new ServerSocket(PUSH_PORT, 50, InetAddress.getByName(StandInServer.HOST)), false);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The push settings of the login reply (msgpush). */
	static String settings() {
		JsonObject o = Call.reply("MSGPUSH_SERVERIP", StandInServer.HOST, "MSGPUSH_CONNCTPORT", String.valueOf(LINK_PORT),
				"MSGPUSH_PUSHPORT", String.valueOf(PUSH_PORT));
		return o.toString();
	}

	/** Sends an EventChecked message about a reviewed sign-up {evId, userId, auditState} to the applicant. */
	static void eventChecked(Store store, JsonObject apply) {
		JsonObject e = store.find("events", "id", str(apply, "evId"));
		JsonObject u = store.find("users", "id", str(apply, "userId"));
		if (e != null && u != null) {
			JsonObject m = Call.reply("module", "EventChecked", "msgId", e.has("parentId") ? str(e, "parentId") : str(e, "id"),
					"msg", "您报名的活动“" + str(e, "eventName") + "”" + ("12".equals(str(apply, "auditState")) ? "已审核通过" : "未通过审核"));
			send(str(u, "loginName"), m.toString());
		}
	}

	/** Writes {"msg": msg} to every link of the user; returns how many. */
	static int send(String username, String msg) {
		byte[] line = (Call.reply("msg", msg) + "\n").getBytes(StandardCharsets.UTF_8);
		int n = 0;
		for (Link l : links) {
			if (sameUser(l.username, username)) {
				try {
					synchronized (l) {
						l.out.write(line);
						l.out.flush();
					}
					n++;
				} catch (IOException x) {
					links.remove(l);
				}
			}
		}
		if (n == 0) {
			waiting.add(new String[] { username, msg });
		}
		StandInServer.log("push to " + username + " (" + n + " links): " + msg);
		return n;
	}

	/** Both names are the same account (loginName or cellPhone), or the same name. */
	private static boolean sameUser(String a, String b) {
		synchronized (store) {
			JsonObject u = AccountCalls.user(store, a);
			return a.equals(b) || u != null && u == AccountCalls.user(store, b);
		}
	}

	private static void accept(ServerSocket server, boolean link) {
		Thread t = new Thread(() -> {
			while (true) {
				try {
					Socket s = server.accept();
					Thread c = new Thread(() -> serve(s, link));
					c.setDaemon(true);
					c.start();
				} catch (IOException e) {
					e.printStackTrace(System.out);
				}
			}
		}, "standin-push-" + server.getLocalPort());
		t.setDaemon(true);
		t.start();
	}

	private static void serve(Socket s, boolean link) {
		Link l = null;
		try (Socket socket = s) {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			OutputStream out = socket.getOutputStream();
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				JsonObject q = JsonParser.parseString(line).getAsJsonObject();
				if (link && l == null) {
					l = new Link(str(q, "username"), out);
					links.add(l);
					StandInServer.log("push link of " + l.username + " (appid " + str(q, "appid") + ")");
					for (String[] m : waiting) {
						if (sameUser(m[0], l.username) && waiting.remove(m)) {
							send(m[0], m[1]);
						}
					}
				} else if (!link) {
					out.write(("{\"sent\":" + send(str(q, "username"), str(q, "msg")) + "}\n").getBytes(StandardCharsets.UTF_8));
					out.flush();
				}
			}
		} catch (Exception e) {
			StandInServer.log("push " + (link ? "link" : "port") + " closed: " + e);
		} finally {
			links.remove(l);
		}
	}
}
