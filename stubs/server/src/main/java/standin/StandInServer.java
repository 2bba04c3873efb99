// Part of the stand-in server for the app's backend: HTTP (SOAP calls and files) on 18080, uploads on 18081, push on 18082/18083.
package standin;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class StandInServer {

	public static final String HOST = "127.0.0.1";
	/** HTTP, upload (+1) and push (+2, +3) ports: 18080 on, or the next free block of ten (another run or test sandbox has it). */
	public static int HTTP_PORT = 18080;
	public static int UPLOAD_PORT = 18081;
	private static final Pattern SOAP_PATH = Pattern.compile("/(gridapp|grid)/ws/([^/]+)");
	private static StandInServer instance;

	private final Store store;
	private final Map<String, List<Class<?>>> services = new HashMap<>();

	/** One line per area class: the service name of the path /gridapp/ws/<service> and the class holding its handlers. */
	private void registerAll() {
		register("user", AccountCalls.class);
		register("voluntaryEvent", ManagerCalls.class);
		register("voluntaryEvent", ReviewCalls.class);
		register("user", HomeCalls.class);
		register("advice", HomeCalls.class);
		register("voluntary", HomeCalls.class);
		register("user", ProfileCalls.class);
		register("voluntary", ProfileCalls.class);
		register("wechat", NewsCalls.class);
		register("advisory", NewsCalls.class);
		register("comment", MessageCalls.class);
		register("message", MessageCalls.class);
		register("wechat", ConsultCalls.class);
		register("question", QuestionCalls.class);
		register("caringEnterprise", EnterpriseCalls.class);
		register("score", ScoreCalls.class);
		register("goods", GoodsCalls.class);
		register("voluntary", VoluntaryCalls.seed(store));
		register("wechat", ProblemCalls.class);
	}

	private void register(String service, Class<?> area) {
		services.computeIfAbsent(service, k -> new ArrayList<>()).add(area);
	}

	private StandInServer() {
		store = new Store(new File(System.getProperty("standin.data", "stubs/server/data/standin-data.json")));
		registerAll();
	}

	public static synchronized StandInServer start() {
		if (instance == null) {
			StandInServer s = new StandInServer();
			try {
				while (!free(HTTP_PORT)) {
					HTTP_PORT += 10;
				}
				UPLOAD_PORT = HTTP_PORT + 1;
				PushPort.LINK_PORT = HTTP_PORT + 2;
				PushPort.PUSH_PORT = HTTP_PORT + 3;
				HttpServer http = HttpServer.create(new InetSocketAddress(HOST, HTTP_PORT), 0);
				http.createContext("/", s::handle);
				http.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r);
					t.setDaemon(true);
					return t;
				}));
				http.start();
				new UploadPort(new ServerSocket(UPLOAD_PORT, 50, java.net.InetAddress.getByName(HOST)), s.store).start();
				PushPort.start(s.store);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			log("listening on " + HOST + ":" + HTTP_PORT + " (http) and :" + UPLOAD_PORT + " (upload)");
			instance = s;
		}
		return instance;
	}

	private static boolean free(int base) {
		for (int p = base; p < base + 4; p++) {
			try (ServerSocket probe = new ServerSocket(p, 1, java.net.InetAddress.getByName(HOST))) {
			} catch (IOException e) {
				return false;
			}
		}
		return true;
	}

	public Store store() {
		return store;
	}

	public static void main(String[] args) {
		start();
	}

	static void log(String s) {
		System.out.println("[standin] " + s);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Matcher m = SOAP_PATH.matcher(path);
			if ("POST".equals(ex.getRequestMethod()) && m.matches()) {
				soap(ex, m.group(2));
			} else if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/gridapp/")) {
				String file = "/" + path.substring(9).replaceAll("^/+", "");
				byte[] b = store.file(file);
				log("GET " + file + (b == null ? " 404" : " " + b.length + " bytes"));
				if (b == null) {
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					String type = URLConnection.guessContentTypeFromName(file);
					send(ex, 200, type == null ? "application/octet-stream" : type, b);
				}
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace(System.out);
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private void soap(HttpExchange ex, String service) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Element body = (Element) f.newDocumentBuilder().parse(ex.getRequestBody())
				.getElementsByTagNameNS("*", "Body").item(0);
		Element call = firstElement(body.getFirstChild());
		String method = call.getLocalName().trim();
		List<String> args = new ArrayList<>();
		for (Element a = firstElement(call.getFirstChild()); a != null; a = firstElement(a.getNextSibling())) {
			args.add(Call.decode(a.getTextContent()));
		}
		Call c = new Call(service, method, args, store);
		Method h = handler(service, method);
		if (h == null) {
			log(service + "/" + method + " " + args + " -> unknown method");
			fault(ex, "unknown method " + service + "/" + method);
			return;
		}
		JsonElement out;
		try {
			synchronized (store) {
				out = (JsonElement) h.invoke(null, c);
			}
		} catch (InvocationTargetException e) {
			log(service + "/" + method + " " + args + " -> failed");
			e.getCause().printStackTrace(System.out);
			fault(ex, String.valueOf(e.getCause()));
			return;
		}
		log(service + "/" + method + " " + args + " -> " + out);
		send(ex, 200, "text/xml;charset=utf-8", ("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ "<ns2:" + method + "Response xmlns:ns2=\"http://ws.grid.pubinfo.com.cn/\"><return>" + Call.encode(out.toString())
				+ "</return></ns2:" + method + "Response></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8));
	}

	private Method handler(String service, String method) {
		for (Class<?> area : services.getOrDefault(service, List.of())) {
			try {
				Method h = area.getMethod(method, Call.class);
				if (JsonElement.class.isAssignableFrom(h.getReturnType())) {
					return h;
				}
			} catch (NoSuchMethodException e) {
				// try the next area class
			}
		}
		return null;
	}

	private static Element firstElement(Node n) {
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
			n = n.getNextSibling();
		}
		return (Element) n;
	}

	private static void fault(HttpExchange ex, String message) throws IOException {
		send(ex, 500, "text/xml;charset=utf-8", ("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault>"
				+ "<faultcode>soap:Server</faultcode><faultstring>" + message.replace("&", "&amp;").replace("<", "&lt;")
				+ "</faultstring></soap:Fault></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
	}
}
