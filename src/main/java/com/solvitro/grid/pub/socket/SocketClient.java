/*
 * Transfers files over a plain TCP socket by sending a request first and the payload after it.
 * sendFile writes an XML request line, waits for one acknowledging byte, streams the file, then
 * reads modified-UTF chunks until a complete response document has arrived and parses its result
 * code. getFile writes an XML request line, then reads an 8-byte length followed by raw bytes into
 * a local file. Each method opens and closes its own socket, catches every exception, and reports
 * success or failure only as a boolean.
 */
package com.solvitro.grid.pub.socket;

import android.util.Log;

import com.solvitro.grid.pub.socket.base64.ResponseHandler;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * 通过 socket 向服务端发送文件或从服务端接收文件
 */
public class SocketClient {

	/**
	 * Returns true only when the parsed response carries result code "0000"; connection, I/O and
	 * parse failures all return false.
	 */
	public static boolean sendFile(String server, int port, File file, String Xmlcontent) {
		boolean returnresult = false;
		StringBuffer result = new StringBuffer();
		Socket sc = null;
		try {
			sc = new Socket(server, port);
			// Every read on this socket, including the acknowledgement and response reads, throws
			// SocketTimeoutException after 10 seconds without data, and the IOException handler
			// turns that into false.
			sc.setSoTimeout(10000);
			PrintWriter output = new PrintWriter(new BufferedWriter(new OutputStreamWriter(sc.getOutputStream())),
					true);
			// println ends the request with a line separator, and the writer's auto-flush sends it
			// at once.
			output.println(Xmlcontent);
			output.flush();
			DataInputStream dis = new DataInputStream(new BufferedInputStream(sc.getInputStream()));
			// 等待服务端确认后再发送文件内容
			dis.readByte();
			DataInputStream fis = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
			DataOutputStream ps = new DataOutputStream(sc.getOutputStream());
			int read = 0;
			byte[] buf = new byte[1024 * 8];
			try {
				while (fis != null && (read = fis.read(buf)) != -1) {
					ps.write(buf, 0, read);
					Log.i("socket", read + "");
					// Pauses 10 ms after each chunk of up to 8 KB, so a 1 MB file (128 chunks)
					// adds at least about 1.28 seconds.
					Thread.sleep(10);
				}
				ps.flush();
			} finally {
				fis.close();
			}
			String StringXml;
			// Each readUTF consumes a 2-byte length prefix and that many modified-UTF-8 bytes;
			// chunks are appended until the closing response tag appears past index 0.
			do {
				StringXml = dis.readUTF();
				result.append(StringXml);
			} while (result.lastIndexOf("</response>") <= 0);

			InputStream oInputStream = new ByteArrayInputStream(result.toString().getBytes("UTF-8"));
			SAXParserFactory factory = SAXParserFactory.newInstance();
			try {
				// With DOCTYPE declarations disallowed, a response that contains one fails to
				// parse and the method returns false.
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (Exception featureException) {
				// 解析器不支持该特性时沿用默认设置
			}
			SAXParser parser = null;
			ResponseHandler handler = new ResponseHandler();
			try {
				parser = factory.newSAXParser();
				parser.parse(oInputStream, handler);
				String resultCode = handler.getresultCode();
				if ("0000".equals(resultCode)) {
					returnresult = true;
				}
			} catch (ParserConfigurationException parserException) {
				parserException.printStackTrace();
			} catch (SAXException saxException) {
				saxException.printStackTrace();
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// Closing the socket also closes the streams opened on it.
			if (sc != null && sc.isConnected()) {
				try {
					sc.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
		}
		return returnresult;
	}

	/**
	 * 连接服务端接收文件或者返回信息
	 */
	public static boolean getFile(String server, int port, String Xmlcontent, String localpath) {
		boolean returnresult = false;
		StringBuffer result = new StringBuffer();
		Socket sc = null;
		try {
			sc = new Socket(server, port);
			PrintWriter output = new PrintWriter(new BufferedWriter(new OutputStreamWriter(sc.getOutputStream())),
					true);
			output.println(Xmlcontent);
			output.flush();
			String savePath = localpath;
			byte buf[] = new byte[1024 * 8];
			int passedlen = 0;
			long len = 0;
			File file = new File(savePath);
			// localpath must have a parent directory, because getParentFile is dereferenced here;
			// missing directories are created.
			if (!file.getParentFile().exists())
				file.getParentFile().mkdirs();
			file.createNewFile();
			DataOutputStream fileOut = new DataOutputStream(new BufferedOutputStream(new BufferedOutputStream(
					new FileOutputStream(file))));
			try {
				DataInputStream inputStream = new DataInputStream(new BufferedInputStream(sc.getInputStream()));
				// The server must send the content length as an 8-byte big-endian long before the
				// content.
				len = inputStream.readLong();
				System.out.println("文件的长度为:" + len + "\n");
				System.out.println("开始接收文件!" + "\n");
				while (true) {
					int read = 0;
					if (inputStream != null) {
						read = inputStream.read(buf);
					}
					if (read == -1) {
						break;
					}
					passedlen += read;
					fileOut.write(buf, 0, read);
					// Stops as soon as the count equals the announced length, so the server may
					// leave the connection open; with a length of 20000 and reads of 8192, 8192
					// and 3616 bytes, the loop ends after the third read.
					if (passedlen == len) {
						break;
					}
				}
				System.out.println("接收完成，文件存为" + savePath + "\n");
			} finally {
				fileOut.close();
			}
			// Returns true only when at least the announced length arrived before the loop ended.
			returnresult = passedlen >= len;
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (sc != null && sc.isConnected()) {
				try {
					sc.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
		}
		return returnresult;
	}
}
