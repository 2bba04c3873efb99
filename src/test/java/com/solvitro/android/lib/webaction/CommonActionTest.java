/*
 * Runs CommonAction end to end against a local HTTP endpoint that is started for each test on a
 * free loopback port. The endpoint pulls the SOAP operation and the escaped xml argument from each
 * request, and records the operation and the query in soapMethod. Its reply is an escaped document
 * whose result is "1" for an empty name and "0" otherwise. run starts an action whose adapter
 * parses with TextHandler and builds a WebReturnInfo from result and greeting. It then pumps the
 * main looper until the listener sets replyState, so tests can assert on what the listener got.
 */
package com.solvitro.android.lib.webaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

@RunWith(RobolectricTestRunner.class)
public class CommonActionTest {

	private HttpServer server;
	private String url;
	/**
	 * The operation name and query string of the last request, for example "getData?wsdl".
	 */
	private String soapMethod;
	private Object replyObj;
	/**
	 * run resets this to null so its wait loop can tell when this call's listener has fired.
	 */
	private WebAction.WEBACTION_STATE replyState;

	/**
	 * A local getData endpoint: reads the request's xml argument, answers result 0 and a greeting
	 * for a name, result 1 for an empty one.
	 */
	@Before
	public void startEndpoint() throws Exception {
		// Port 0 lets the system pick a free port; url reads it back after start.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/ws", ex -> {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// Group 1 is the operation name inside the n0-prefixed element, and group 2 is the
			// escaped xml argument.
			Matcher m = Pattern.compile("<n0:(\\w+)[^>]*><xml>(.*)</xml>").matcher(body);
			m.find();
			soapMethod = m.group(1) + "?" + ex.getRequestURI().getQuery();
			// The argument arrives entity-escaped, so it is unescaped before the name is cut out.
			// For <query><name></name></query> the name is empty and the result becomes "1".
			String name = unescape(m.group(2)).replaceAll(".*<name>(.*)</name>.*", "$1");
			String reply = "<reply><result>" + (name.isEmpty() ? "1" : "0") + "</result><greeting>hello " + name
					+ "</greeting></reply>";
			// The reply goes inside return as escaped text, with only '<' replaced, so the client
			// sees it as string content and parses it with its own handler.
			byte[] out = ("<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body>"
					+ "<ns2:getDataResponse xmlns:ns2=\"urn:t\"><return>" + reply.replace("<", "&lt;")
					+ "</return></ns2:getDataResponse></S:Body></S:Envelope>").getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ws";
	}

	@After
	public void stopEndpoint() {
		server.stop(0);
	}

	/** The reply is parsed by the caller's handler and delivered to the listener on the main thread. */
	@Test
	public void deliversParsedReplyToListener() throws Exception {
		run("<query><name>ann</name></query>");
		assertEquals("getData?wsdl", soapMethod);
		assertEquals(WebAction.WEBACTION_STATE.WEBACTION_STATE_OK, replyState);
		assertEquals("hello ann", ((WebReturnInfo<?>) replyObj).getObj());
	}

	/** A non-"0" result code is an interface error (reply still handed over); no endpoint is a service error. */
	@Test
	public void failedResultAndDeadEndpointReachListenerAsErrors() throws Exception {
		run("<query><name></name></query>");
		assertEquals(WebAction.WEBACTION_STATE.WEBACTION_STATE_INTERFACE_ERROR, replyState);
		assertEquals("1", ((WebReturnInfo<?>) replyObj).getReturnInfo().getResult());

		// Once the server is stopped nothing listens on the port, so the next run takes the
		// service-error path and the listener gets no object.
		server.stop(0);
		run("<query><name>bob</name></query>");
		assertEquals(WebAction.WEBACTION_STATE.WEBACTION_STATE_WEBSERVICE_ERROR, replyState);
		assertNull(replyObj);
	}

	private void run(final String xml) throws Exception {
		replyState = null;
		// Captures both arguments; run's wait loop watches replyState.
		final WebActionListener listener = (obj, state) -> {
			replyObj = obj;
			replyState = state;
		};
		new CommonAction().start(new CommonAction.ActionAdapter() {
			public DefaultHandler getHandler() {
				return new TextHandler();
			}

			public WebAction getWebAction(DefaultHandler dh) {
				return new WebAction(RuntimeEnvironment.getApplication(), url, xml, dh, listener);
			}

			// After parsing, result and greeting are read from the handler's map and handed to the
			// thread as a WebReturnInfo.
			public void processHandler(CommonAction.CommonThread thread, DefaultHandler dh) {
				Map<String, String> texts = ((TextHandler) dh).texts;
				ReturnInfo info = new ReturnInfo();
				info.setResult(texts.get("result"));
				thread.setWebReturnInfo(new WebReturnInfo<String>(info, texts.get("greeting")));
			}
		});
		// Runs up to 500 rounds of 20 ms, about ten seconds, idling the main looper so that the
		// listener posted there can run.
		for (int i = 0; replyState == null && i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// let the finished thread's callback free its slot in ThreadPoolEx
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t instanceof CommonAction.CommonThread)
				t.join();
		// A last idle runs whatever the joined threads posted to the main looper before the next
		// run starts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String unescape(String s) {
		// &amp; is replaced last so that text like &amp;lt; becomes &lt; rather than <.
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
	}

	/** Collects each element's text by name. */
	static class TextHandler extends DefaultHandler {
		/**
		 * A later element with the same name overwrites an earlier one, so the map keeps the text
		 * of the last one closed.
		 */
		final Map<String, String> texts = new HashMap<String, String>();
		private final StringBuilder text = new StringBuilder();

		@Override
		public void startElement(String uri, String local, String qName, Attributes atts) {
			text.setLength(0);
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			text.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String local, String qName) {
			// For a parent element the buffer still holds its last child's text. In the reply
			// above, reply also maps to "hello ann", so only leaf values are meaningful.
			texts.put(qName, text.toString());
		}
	}
}
