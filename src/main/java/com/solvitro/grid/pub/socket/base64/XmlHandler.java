/*
 * Extends the resultCode parsing so that the Base64 text of each data element is decoded and
 * written to the file at path, after its parent directories are created. A later data element
 * overwrites the file. Write failures are printed and parsing goes on.
 */
package com.solvitro.grid.pub.socket.base64;

import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 解析服务端应答；应答中的&lt;data&gt;（Base64）存为path文件
 */
public class XmlHandler extends ResponseHandler {

	private String path;

	public XmlHandler(String path) {
		this.path = path;
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// Calls super first so resultCode is still captured for every element.
		super.endElement(uri, localName, qName);
		if ("data".equals(qName)) {
			File file = new File(path);
			file.getParentFile().mkdirs();
			try {
				FileOutputStream out = new FileOutputStream(file);
				try {
					out.write(Base64.decode(text.toString(), Base64.DEFAULT));
				} finally {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
