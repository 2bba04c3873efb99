// Stand-in for ksoap2-android's org.ksoap2.serialization.SoapSerializationEnvelope (not the
// library's code): writes a SoapObject as the body element with one child per property (values as
// escaped text) and reads the reply's body element back into SoapObjects and SoapPrimitives.
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoapSerializationEnvelope extends SoapEnvelope {

	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	@Override
	protected void writeBody(StringBuilder sb) {
		SoapObject o = (SoapObject) bodyOut;
		sb.append("<n0:").append(o.name).append(" xmlns:n0=\"").append(escape(o.namespace)).append("\">");
		for (int i = 0; i < o.names.size(); i++) {
			String name = o.names.get(i);
			Object value = o.values.get(i);
			sb.append('<').append(name).append('>');
			if (value != null) {
				sb.append(escape(value.toString()));
			}
			sb.append("</").append(name).append('>');
		}
		sb.append("</n0:").append(o.name).append('>');
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	@Override
	protected Object parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
		SoapObject o = (SoapObject) read(parser, true);
		if (ENV.equals(o.namespace) && "Fault".equals(o.name)) {
			int code = o.names.indexOf("faultcode");
			int string = o.names.indexOf("faultstring");
			return new SoapFault(code < 0 ? null : o.values.get(code).toString(),
					string < 0 ? null : o.values.get(string).toString());
		}
		return o;
	}

	/** Reads the element at the parser: one with child elements (or the top one) as a SoapObject, else a SoapPrimitive. */
	private static Object read(XmlPullParser parser, boolean top) throws IOException, XmlPullParserException {
		String namespace = parser.getNamespace();
		String name = parser.getName();
		SoapObject o = top ? new SoapObject(namespace, name) : null;
		StringBuilder text = new StringBuilder();
		int type;
		while ((type = parser.next()) != XmlPullParser.END_TAG) {
			if (type == XmlPullParser.START_TAG) {
				if (o == null) {
					o = new SoapObject(namespace, name);
				}
				String child = parser.getName();
				o.addProperty(child, read(parser, false));
			} else if (type == XmlPullParser.TEXT) {
				text.append(parser.getText());
			} else if (type == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of document");
			}
		}
		return o != null ? o : new SoapPrimitive(namespace, name, text.toString());
	}
}
