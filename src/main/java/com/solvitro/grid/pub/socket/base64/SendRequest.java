/*
 * Builds a request document with root request and child elements type, path and data in that
 * order, filled from the arguments, and returns it serialized by JDOM's XMLOutputter in its
 * default format.
 */
package com.solvitro.grid.pub.socket.base64;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

public class SendRequest {

	public static String getRequest(String type,String path,String data){
		Document dd = new Document();
		
		Element ee = new Element("request");
		dd.setRootElement(ee);
		
		Element code = new Element("type");
		code.setText(type);
		
		Element epath = new Element("path");
		epath.setText(path);
				
		Element edata = new Element("data");
		edata.setText(data);
		
		ee.addContent(code);
		ee.addContent(epath);
		ee.addContent(edata);
		
		XMLOutputter docWriter =new XMLOutputter();
		
		return docWriter.outputString(dd);
	}

}
