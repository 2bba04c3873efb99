/*
 * Wraps a ksoap2 SOAP call. callFromweb builds a SoapObject whose namespace is the server URL and
 * adds the parameters. It sends the request over MyAndroidHttpTransport to that URL with "?wsdl"
 * appended. The outcome is kept as a Msg and, on success, the reply's first property is kept as a
 * string; read both through getMsg and getReturnString after the call. stop disconnects the
 * transport of the latest call.
 */
package com.solvitro.android.lib.webaction;

import android.content.Context;

import java.io.IOException;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class WebService {

	public static enum Msg {

		XML_ERROR, NET_ERROR, METHOD_ERROR, URLISNULL_ERROR, PARA_ERROR, IO_ERROR, SUCCEED;
	}

	private Msg msg;
	private String xmlString;
	private Context m_aContext;
	private String serverURL;
	private int timeout;
	private MyAndroidHttpTransport androidHttpTransport;

	public WebService(Context context, String serverURL) {
		this.timeout = 15000;
		this.m_aContext = null;
		// Holds the last successful reply; a failed call does not clear it.
		this.xmlString = "";
		this.m_aContext = context;
		this.serverURL = serverURL;
	}

	public Msg getMsg() {
		return this.msg;
	}

	public String getReturnString() {
		return this.xmlString;
	}

	/**
	 * Call only after a call has set msg. Each Msg maps to one fixed text.
	 */
	public String getResultString() {
		String str = "";
		switch (this.msg) {
		case XML_ERROR:
			str = "XML解析错误";
			break;
		case NET_ERROR:
			str = "网络错误";
			break;
		case METHOD_ERROR:
			str = "接口方法不存在";
			break;
		case URLISNULL_ERROR:
			str = "接口地址不存在";
			break;
		case PARA_ERROR:
			str = "接口参数不准确";
			break;
		case IO_ERROR:
			str = "请检查服务是否正常";
			break;
		case SUCCEED:
			str = "准确";
			break;
		default:
			break;
		}
		return str;
	}

	/**
	 * Returns true only for SUCCEED; getMsg still gives the reason for a failure.
	 */
	public boolean callFromweb(String method, String para,
			String paravalues) {
		boolean flag = false;

		this.msg = callSoap(method, para, paravalues);
		switch (this.msg) {
		case SUCCEED:
			flag = true;
			break;
		default:
			break;
		}
		return flag;
	}

	public boolean callFromweb(String method, String[] para,
			String[] paravalues) {
		boolean flag = false;

		this.msg = callSoap(method, para, paravalues);
		switch (this.msg) {
		case SUCCEED:
			flag = true;
			break;
		default:
			break;
		}
		return flag;
	}

	/**
	 * Names and values are paired by index, so extra values are ignored. For example, para
	 * {"a","b"} with values {"1","2","3"} adds a=1 and b=2. Null arrays return PARA_ERROR with no
	 * network traffic.
	 */
	private Msg callSoap(String method, String[] para,
			String[] paravalues) {
		Msg result;
		if ((para == null) || (paravalues == null)) {
			result = Msg.PARA_ERROR;
			return result;
		}
		SoapObject request = new SoapObject(this.serverURL, method);
		for (int j = 0;; j++) {
			if (j >= para.length) {
				result = callSoap(request);
				break;
			}
			String name = para[j];
			request.addProperty(name, paravalues[j]);
		}
		return result;
	}

	private Msg callSoap(String method, String param,
			String paramVal) {
		Msg result;
		if ((param == null) || (paramVal == null)) {
			result = Msg.PARA_ERROR;
			return result;
		}
		SoapObject request = new SoapObject(this.serverURL, method);
		request.addProperty(param, paramVal);
		result = callSoap(request);
		return result;
	}

	private Msg callSoap(SoapObject request) {
		Msg result;
		SoapSerializationEnvelope envolope;
		try {
			// The namespace given to the SoapObject is the server URL, so it also serves as the
			// endpoint.
			String webserviceUrl = request.getNamespace();
			envolope = new SoapSerializationEnvelope(
					110);
			envolope.bodyOut = request;
			this.androidHttpTransport = new MyAndroidHttpTransport(webserviceUrl
					+ "?wsdl", this.timeout);
			this.androidHttpTransport.debug = true;
			// Exceptions map as follows: IOException becomes IO_ERROR, XmlPullParserException
			// becomes XML_ERROR, and any other exception becomes METHOD_ERROR.
			this.androidHttpTransport.call(null, envolope);
		} catch (IOException e) {
			result = Msg.IO_ERROR;
			return result;
		} catch (XmlPullParserException e) {
			result = Msg.XML_ERROR;
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			result = Msg.METHOD_ERROR;
			return result;
		}
		try {
			// The first property of the reply body becomes the return string. A missing or
			// unexpected body ends in METHOD_ERROR.
			if (envolope != null)
				this.xmlString = ((SoapObject) envolope.bodyIn).getProperty(0)
						.toString();
			result = Msg.SUCCEED;
		} catch (Exception e) {
			e.printStackTrace();
			result = Msg.METHOD_ERROR;
		}
		return result;
	}

	/**
	 * Failures while disconnecting are printed, not thrown.
	 */
	public void stop() {
		try {
			if (this.androidHttpTransport != null)
				this.androidHttpTransport.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
