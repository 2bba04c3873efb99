// Stand-in for ksoap2-android's org.ksoap2.SoapEnvelope (not the library's code): a SOAP 1.1
// envelope that writes bodyOut as request XML and reads the reply's body element into bodyIn.
package org.ksoap2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class SoapEnvelope {

	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public Object bodyIn;
	public Object bodyOut;
	public int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	public void write(StringBuilder sb) {
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:v=\"").append(ENV)
				.append("\"><v:Body>");
		writeBody(sb);
		sb.append("</v:Body></v:Envelope>");
	}

	/** Expects a parser with namespace processing on, at the start of the document. */
	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, ENV, "Body");
		bodyIn = parser.nextTag() == XmlPullParser.START_TAG ? parseBody(parser) : null;
	}

	protected abstract void writeBody(StringBuilder sb);

	/** Called at the body's first element; a SOAP Fault gives a SoapFault. */
	protected abstract Object parseBody(XmlPullParser parser) throws IOException, XmlPullParserException;
}
