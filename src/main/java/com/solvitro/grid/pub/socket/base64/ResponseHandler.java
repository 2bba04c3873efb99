/*
 * A SAX handler that keeps the trimmed text of the last resultCode element. The buffer is cleared
 * at every start tag and filled by characters, so at endElement it holds the text seen since the
 * latest opening tag. Subclasses read that same buffer.
 */
package com.solvitro.grid.pub.socket.base64;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析服务端应答 &lt;response&gt;&lt;resultCode&gt;0000&lt;/resultCode&gt;&lt;/response&gt;
 */
public class ResponseHandler extends DefaultHandler {

	/**
	 * Stays empty if the document has no resultCode element.
	 */
	private String resultCode = "";
	protected StringBuilder text = new StringBuilder();

	public String getresultCode() {
		return resultCode;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if ("resultCode".equals(qName)) {
			resultCode = text.toString().trim();
		}
	}
}
