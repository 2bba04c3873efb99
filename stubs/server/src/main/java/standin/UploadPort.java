// Part of the stand-in server for the app's backend: the upload socket that MediaClient.clientsocket talks to.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Per connection the client writes a line with the file length, then
 * &lt;request&gt;&lt;type&gt;upload&lt;/type&gt;&lt;path&gt;/attached/...&lt;/path&gt;&lt;data&gt;BASE64&lt;/data&gt;&lt;/request&gt;
 * and reads lines up to &lt;/response&gt;. The file is kept in the store under its path; resultCode 0000 means stored.
 */
class UploadPort extends Thread {

	private final ServerSocket server;
	private final Store store;

	UploadPort(ServerSocket server, Store store) {
		super("standin-upload");
		setDaemon(true);
		this.server = server;
		this.store = store;
	}

	@Override
	public void run() {
		while (true) {
			try {
				Socket s = server.accept();
				Thread t = new Thread(() -> serve(s));
				t.setDaemon(true);
				t.start();
			} catch (Exception e) {
				e.printStackTrace(System.out);
			}
		}
	}

	private void serve(Socket s) {
		try (Socket socket = s) {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			String length = in.readLine();
			StringBuilder xml = new StringBuilder();
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				xml.append(line).append('\n');
				if (line.contains("</request>")) {
					break;
				}
			}
			String code = "0000";
			try {
				Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder()
						.parse(new InputSource(new StringReader(xml.toString().trim())));
				String type = d.getElementsByTagName("type").item(0).getTextContent();
				String path = d.getElementsByTagName("path").item(0).getTextContent().trim();
				byte[] bytes = Base64.getMimeDecoder().decode(d.getElementsByTagName("data").item(0).getTextContent());
				if ("upload".equals(type)) {
					store.putFile(path, bytes);
				} else {
					code = "0002";
				}
				StandInServer.log("upload " + type + " " + path + " " + bytes.length + " bytes (announced " + length + ") -> " + code);
			} catch (Exception e) {
				code = "0001";
				StandInServer.log("upload failed: " + e);
			}
			OutputStream out = socket.getOutputStream();
			out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<response><resultCode>" + code + "</resultCode></response>\n")
					.getBytes(StandardCharsets.UTF_8));
			out.flush();
			// take what the client still sends (MediaClient's last newline) until it closes, so closing here resets nothing
			socket.shutdownOutput();
			socket.setSoTimeout(10000);
			while (in.read() != -1) {
				// drain
			}
		} catch (Exception e) {
			e.printStackTrace(System.out);
		}
	}
}
