/*
 * Builds the XML request strings sent at the start of a socket exchange, each with a root request
 * element whose children appear in a fixed order.
 */
package com.solvitro.grid.pub.socket;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

/**
 * 封装发送服务器的请求包
 */

public class SendRequest {
    /**
     * Emits type, path and size children in that order, serialized by XMLOutputter with its
     * default format; for example, type "1", path "a.txt" and size "20" give a request element
     * holding those three elements.
     */
    public static String sendRequest(String type, String path, String size) {
        Document dd = new Document();
        Element ee = new Element("request");
        dd.setRootElement(ee);
        Element code = new Element("type");
        code.setText(type);
        Element epath = new Element("path");
        epath.setText(path);
        Element esize = new Element("size");
        esize.setText(size);
        ee.addContent(code);
        ee.addContent(epath);
        ee.addContent(esize);
        XMLOutputter docWriter = new XMLOutputter();
        return docWriter.outputString(dd);
    }

    /**
     * Same layout as sendRequest, but with only the type and path children.
     */
    public static String getRequest(String type, String path) {
        Document dd = new Document();
        Element ee = new Element("request");
        dd.setRootElement(ee);
        Element code = new Element("type");
        code.setText(type);
        Element epath = new Element("path");
        epath.setText(path);
        ee.addContent(code);
        ee.addContent(epath);
        XMLOutputter docWriter = new XMLOutputter();
        return docWriter.outputString(dd);
    }
}
