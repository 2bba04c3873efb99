// Stand-in for ksoap2-android's org.ksoap2.serialization.SoapSerializationEnvelope: writes bodyOut as SOAP 1.1 XML, reads the reply into bodyIn.
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoapSerializationEnvelope extends SoapEnvelope {

	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/** The request: the method element in its namespace, one unqualified child per property. */
	public String write() {
		SoapObject o = (SoapObject) bodyOut;
		StringBuilder s = new StringBuilder("<v:Envelope xmlns:v=\"" + ENV + "\"><v:Body><n0:" + o.getName() + " xmlns:n0=\""
				+ escape(o.getNamespace()) + "\">");
		for (int i = 0; i < o.names.size(); i++) {
			s.append('<').append(o.names.get(i)).append('>').append(escape(String.valueOf(o.values.get(i))))
					.append("</").append(o.names.get(i)).append('>');
		}
		return s.append("</n0:").append(o.getName()).append("></v:Body></v:Envelope>").toString();
	}

	/** Reads the first element of the Body into bodyIn (its text children as SoapPrimitive); a Fault is thrown as IOException. */
	public void parse(XmlPullParser p) throws IOException, XmlPullParserException {
		while (p.next() != XmlPullParser.END_DOCUMENT) {
			if (p.getEventType() == XmlPullParser.START_TAG && "Body".equals(p.getName()) && ENV.equals(p.getNamespace())) {
				p.nextTag();
				if ("Fault".equals(p.getName())) {
					String fault = "SOAP fault";
					while (p.nextTag() == XmlPullParser.START_TAG) {
						String text = p.nextText();
						fault = "faultstring".equals(p.getName()) ? text : fault;
					}
					throw new IOException(fault);
				}
				SoapObject o = new SoapObject(p.getNamespace(), p.getName());
				while (p.nextTag() == XmlPullParser.START_TAG) {
					String ns = p.getNamespace(), name = p.getName();
					o.addProperty(name, new SoapPrimitive(ns, name, p.nextText()));
				}
				bodyIn = o;
				return;
			}
		}
		throw new XmlPullParserException("no SOAP Body in the reply");
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
