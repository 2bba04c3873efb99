/*
 * Client side of a socket file-transfer exchange that sends text-line headers and reads XML
 * replies ending in </response>. sendBigFile uploads a file after a one-byte go-ahead,
 * downloadFile either parses an XML reply or receives a raw file, and clientsocket sends only the
 * header. Each of these opens its own socket, closes it in finally and reports a boolean, with
 * result code "0000" meaning success. ReadFile returns a file's contents Base64-encoded. The
 * methods share no state.
 */
package com.solvitro.grid.pub.socket.base64;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class MediaClient {

	/**
	 * Returns true only when the parsed response carries result code "0000"; every other code, a
	 * parse error or any exception leaves returnresult false.
	 */
	public static boolean sendBigFile(String hostname, int port ,File file,String Xmlcontent) {
		boolean returnresult = false;
		Socket socket = null;
		StringBuffer result = new StringBuffer();
		try {
			socket = new Socket(hostname, port);
			PrintWriter out = new PrintWriter(new BufferedWriter(
					new OutputStreamWriter(socket.getOutputStream())), true);
			// The header is two text lines, the decimal byte count of the file and then the XML
			// request, sent before any file bytes.
			out.println(file.length());
			out.flush();
			out.println(Xmlcontent);
			out.flush();
			DataInputStream dis = new DataInputStream(
					new BufferedInputStream(socket.getInputStream()));
			// wait for the server's single go-ahead byte before uploading
			dis.readByte();
			DataInputStream fis = new DataInputStream(new BufferedInputStream(
					new FileInputStream(file)));
			DataOutputStream ps = new DataOutputStream(socket
					.getOutputStream());

			byte[] buf = new byte[8 * 1024];
			int length = 0;
			try {
			while (true) {

				if (fis != null) {
					length = fis.read(buf);
				}

				if (length == -1) {
					break;
				}
				ps.write(buf, 0, length);
				Log.i("socket", length+"");
				// Pauses 10 ms after every 8 KB chunk, so a 1 MB file (128 chunks) spends at least
				// about 1.28 s sleeping.
				Thread.sleep(10);
			}
			ps.flush();
			} finally {
			fis.close();
			}

			// Each readUTF consumes one 2-byte-length-prefixed string; reading repeats until
			// "</response>" appears after index 0, and an end of stream throws EOFException, which
			// the general catch turns into false.
			do {
				result.append(dis.readUTF());
			} while (result.lastIndexOf("</response>") <= 0);
			ByteArrayInputStream oInputStream = new ByteArrayInputStream(
					result.toString().getBytes("UTF-8"));

			SAXParserFactory factory = SAXParserFactory.newInstance();
			ResponseHandler handler = new ResponseHandler();

			try {
				SAXParser parser = factory.newSAXParser();
				parser.parse(oInputStream, handler);
				String resultCode = handler.getresultCode();
				// A null or any other code falls through to the final return of false.
				if("0000".equals(resultCode)){
					return true;
				}
				
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
				return false;
			} catch (SAXException e) {
				e.printStackTrace();
				return false;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		finally {
			try {
				if (socket != null && socket.isConnected()) {
					socket.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return returnresult;
	}

	
	/**
	 * Sends the XML request as one UTF-8 line, then reads a decimal length line that chooses the
	 * reply type; the XML branch stores whatever XmlHandler extracts under path, and the raw
	 * branch writes the bytes to path. bResult starts true and is cleared by each failure.
	 */
	public static boolean downloadFile(String hostname, int port,String Xmlcontent,String path) {
		boolean bResult = true;
		Socket socket = null;
		StringBuffer result = new StringBuffer();
		Log.i("************", path);
		try {
			socket = new Socket(hostname, port);
			Log.i("************", "**************1***********");
			PrintWriter out = new PrintWriter(new BufferedWriter(
					new OutputStreamWriter(socket.getOutputStream(),"UTF-8")), true);
			
				BufferedReader inr = new BufferedReader(new InputStreamReader(
					socket.getInputStream(),"UTF-8"));
			out.println(Xmlcontent);
			Log.i("************", Xmlcontent);
			out.flush();
			
			DataInputStream dis = new DataInputStream(new BufferedInputStream(
					socket.getInputStream()));
			DataOutputStream out1 = new DataOutputStream(socket
			.getOutputStream());
			
			String str = inr.readLine();
			Log.i("file length~~~", str);
			// A missing or non-numeric line throws NumberFormatException, which the general catch
			// turns into false.
			Long lengthstr = Long.parseLong(str);
			// below 1 MB the reply is an XML response, otherwise the raw file follows
			receive:
			if(lengthstr < 1024*1024){
			// Spins until the reader has data; each read takes up to 1024 chars.
			while(true){
				if(inr.ready()){
					char[] by = new char[1024];
					int length = inr.read(by);
					Log.i("--------", (length + ""));
					String d = new String(by, 0, length);
					if (length > 0) {
						// Testing the stored text plus the new chunk finds a closing tag split
						// across reads, such as "</resp" followed by "onse>".
						if ((result + d).indexOf("</response>") > 0) {
							result.append(d.substring(0, length));
							Log.i("************","**************4***********" +result.length());
							break;
						} else {
							result.append(d);
							continue;
						}
					} else {
						// nothing was read, skip parsing
						break receive;
					}
				}
			}
			
			
			
			Log.i("************", "**************4***********"+result);
			ByteArrayInputStream oInputStream = new ByteArrayInputStream(
					result.toString().getBytes("UTF-8"));
			SAXParserFactory factory = SAXParserFactory.newInstance();
			Log.i("************", "**************5***********");
			XmlHandler handler = new XmlHandler(path);
				
			try {
				Log.i("************", "**************6***********");
				SAXParser parser = factory.newSAXParser();
				parser.parse(oInputStream, handler);
				
				
				// If the handler returns null, equals throws NullPointerException and the outer
				// catch sets false.
				if(!handler.getresultCode().equals("0000")){
					bResult = false;
				}

				Log.i("************", "**************7***********");
				
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
				bResult = false;
			} catch (SAXException e) {
				e.printStackTrace();
				bResult = false;
			}
			}
			else {
				
			
			// The single byte 1 acts as the go-ahead, the same kind of byte sendBigFile waits for
			// before uploading.
			out1.writeByte(1);
			out1.flush();
			
			
			String  saveFilePath=path;
			byte[] inputByte = new byte[8*1024];
			int passedlen = 0;
			long len= 0;
			
			File file=new File(saveFilePath);        //首先创建一个文件
			if (!file.getParentFile().exists()){   //判断一下父类是否存在
				file.getParentFile().mkdirs(); //if判断也可以忽略
				
			}
				file.createNewFile();
				DataOutputStream fileOut = new DataOutputStream(new BufferedOutputStream(
						new BufferedOutputStream(new FileOutputStream(file))));  //保存到本地
				
				try {
				// The exact payload size arrives as an 8-byte big-endian long ahead of the file
				// bytes.
				len =dis.readLong();
				
				System.out.println("\u951f\u4fa5\u7877\u62f7\u951f\u4fa5\u7b79\u62f7\u951f\u65a4\u62f7\u4e3a:" + len + "\n"); 

				System.out.println("\u951f\u65a4\u62f7\u59cb\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u4fa5\u7877\u62f7!\n"); 

				while (true) {
						int read = 0;
						if(dis!=null)
						read = dis.read(inputByte);
						if (read == -1) {
							break;
						}			
						passedlen += read;
						fileOut.write(inputByte, 0, read); 			
						// Stops as soon as the byte count matches; if the stream ends first, read
						// returns -1 and the loop also ends.
						if(passedlen==len){    //接受完文件就停止
							break;
						}			
				}
				System.out.println("接收完成，文件存为" + saveFilePath + "\n"); 
				} finally {
				fileOut.close();
				}

				
					// A short transfer fails here, for example 4096 of 5000 announced bytes gives
					// false.
					bResult = passedlen >= len;
			
			}
		} catch (IOException e) {
			
			e.printStackTrace();
			bResult = false;
		}catch (Exception e) {
			e.printStackTrace();
			bResult = false;
		}finally {
			try {
				if (socket != null && socket.isConnected()) {
					socket.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				// A failure to close the socket also marks the download as failed.
				bResult = false;
			}
		}
		return bResult;
	}
	
	
	// 客戶端發送訊息至服務端
	public static boolean clientsocket(String hostname, int port, String Xmlcontent,long filelength) {
		// Sends the file length and XML request as two text lines without any file bytes, then
		// reads text lines until "</response>" appears and succeeds only on result code "0000".
		boolean bResult = true;
		Socket socket = null;
		StringBuffer result = new StringBuffer();
		try {
			socket = new Socket(hostname, port);
			PrintWriter out = new PrintWriter(new BufferedWriter(
					new OutputStreamWriter(socket.getOutputStream())), true);
			BufferedReader inr = new BufferedReader(new InputStreamReader(
					socket.getInputStream()));
			out.println(filelength);
			out.flush();
			out.println(Xmlcontent);
			out.flush();
			do {
				String line = inr.readLine();
				if (line == null) {
					// readLine returns null at end of stream; throwing routes to the IOException
					// handler instead of looping on appended text.
					throw new IOException("connection closed before response end");
				}
				result.append(line);
			} while (result.lastIndexOf("</response>") <= 0);
			ByteArrayInputStream oInputStream = new ByteArrayInputStream(
					result.toString().getBytes("UTF-8"));

			SAXParserFactory factory = SAXParserFactory.newInstance();
			ResponseHandler handler = new ResponseHandler();

			try {
				SAXParser parser = factory.newSAXParser();
				parser.parse(oInputStream, handler);

				
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
				bResult = false;
			} catch (SAXException e) {
				e.printStackTrace();
				bResult = false;
			}
			if (!"0000".equals(handler.getresultCode())) {
				bResult = false;
			}
		} catch (IOException e) {
			e.printStackTrace();
			bResult = false;
		} catch (Exception e) {
			e.printStackTrace();
			bResult = false;
		} finally {
			try {
				if (socket != null && socket.isConnected()) {
					socket.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				bResult = false;
			}
		}
		return bResult;
	}
	
	
	
	/**
	 * Reads the whole file into a buffer sized by available() in one read and returns it
	 * Base64-encoded as a UTF-8 string; a null file or an IOException yields the empty initial
	 * result.
	 */
	public static String ReadFile(File file) 
	{
		FileInputStream fis = null;
		String result = "";
		try{

			if (file != null) {
				try {
					fis = new FileInputStream(file);
					if (fis != null) {
						int len = fis.available();
						byte[] xml = new byte[len];
						fis.read(xml);
						byte[] bb = Base64.encode(xml);
						result = new String(bb, "UTF-8");
				}
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
      
	}finally{		
		try {
			if (fis != null) {
				fis.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
		
		return result;
	}
	
}
