// Stand-in for ksoap2-android's org.ksoap2.transport.HttpTransportSE (not the library's code):
// POSTs the envelope to url over HttpURLConnection and parses the reply into envelope.bodyIn.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class HttpTransportSE {

	public boolean debug;
	protected String url;
	protected int timeout;
	/** The connection of the latest call, so a subclass can disconnect it. */
	protected HttpURLConnection connection;

	public HttpTransportSE(String url) {
		this(url, 20000);
	}

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	/** HTTP 200 and 500 (a SOAP Fault) replies are parsed; other statuses throw IOException. */
	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		StringBuilder sb = new StringBuilder();
		envelope.write(sb);
		byte[] data = sb.toString().getBytes("UTF-8");
		connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		connection.setRequestProperty("SOAPAction", soapAction == null ? "" : soapAction);
		connection.setFixedLengthStreamingMode(data.length);
		OutputStream os = connection.getOutputStream();
		os.write(data);
		os.close();
		int status = connection.getResponseCode();
		if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_INTERNAL_ERROR) {
			throw new IOException("HTTP " + status);
		}
		InputStream is = status == HttpURLConnection.HTTP_OK ? connection.getInputStream() : connection.getErrorStream();
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(is, null);
			envelope.parse(parser);
		} finally {
			is.close();
		}
	}
}
