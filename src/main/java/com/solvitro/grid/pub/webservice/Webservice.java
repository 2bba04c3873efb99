/*
 * Calls a SOAP web service over HTTP with ksoap2, sending each parameter value URL-Base64 encoded
 * and decoding the first response property into jsonString. The server address comes from the
 * SERVER_SETTING_INFOS preferences, with string-resource fallbacks. callFromweb records the
 * outcome in msg, so getMsg, toString and getJsonString reflect the most recent call. toString
 * needs at least one call first, because switching on a null msg throws.
 */
package com.solvitro.grid.pub.webservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.solvitro.grid.pub.ywtng.R;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class Webservice {
	
	public static enum Msg {
		PARSING_ERROR, NET_ERROR, METHOD_ERROR, URLISNULL_ERROR, PARA_ERROR, IO_ERROR, SUCCEED, OTHER;
	}
	private Msg msg;
	
	private Context m_aActivity = null;
	
	private String jsonString = "";
	
	public Webservice(Context activity)
	{		
		m_aActivity = activity;
		// An empty IP or a port of 0 in preferences falls back to the serverip and serviceport
		// resources; the socket values have no fallback.
		SharedPreferences PREFERENCES = m_aActivity.getApplicationContext().getSharedPreferences("SERVER_SETTING_INFOS", 0);
		serverip = PREFERENCES.getString("SERVER_SETTING_FWQSZ_IP", "");
		serverport = PREFERENCES.getInt("SERVER_SETTING_FWQSZ_PORT", 0);
		socketip = PREFERENCES.getString("SERVER_SETTING_FWQSZ_SOCKETIP", "");
		socketviewport = PREFERENCES.getInt("SERVER_SETTING_FWQSZ_SOCKETVIEWPORT", 0);
		if(serverip.equals("")){
			serverip = m_aActivity.getResources().getString(R.string.serverip);
		}
		if(serverport == 0){
			serverport = Integer.parseInt(m_aActivity.getResources().getString(R.string.serviceport));
		}
	}
	
	public Msg getMsg() {
		return msg;
	}

	private String serverip = "";
	
	public String getJsonString() {
		System.out.println(jsonString);
		return jsonString;
	}

	@Override
	public String toString() {
		String string = "";
		switch (msg) {
		case PARSING_ERROR:
			string = "数据解析错误";
			break;
		case NET_ERROR:
			string = "网络错误";
			break;
		case METHOD_ERROR:
			string = "接口方法不存在";
			break;
		case URLISNULL_ERROR:
			string = "接口地址不存在";
			break;
		case PARA_ERROR:
			string = "接口参数不准确";
			break;
		case IO_ERROR:
			string = "网络连接不准确";
			break;
		case SUCCEED:
			string = "准确";
			break;
		case OTHER:
			string = "其他";
			break;
		default:
			break;
		}
		return string;
	}

	/**
	 * Returns true only for SUCCEED; details of any failure are left in msg.
	 */
	public boolean callFromweb(String strx, String method,String[] para,String[] paravalues) {
		boolean result = false;
		msg = getWebservice(strx,method,para,paravalues);
		switch (msg) {
		case SUCCEED:
			result = true;
			break;

		default:
			break;
		}
		return result;
	}
	
	private int serverport = 0;
	private String socketip = "";
	private int socketviewport = 0;
	

	private Msg getWebservice(String strx,String method,String[] para,String[] paravalues) {
		String NAMESPACE = "http://ws.grid.pubinfo.com.cn/";
		String temp = "";
		String WEBSERVICE_URL = "";
		
		// The URL is built only when both address parts are set; otherwise HttpTransportSE
		// receives an empty URL.
		if(!"".equals(serverip) && serverport != 0){
			temp = "http://" + serverip + ":" + serverport + strx;
			WEBSERVICE_URL = temp;
		}

		if (para == null || paravalues == null) {
			return Msg.PARA_ERROR;
		}
		
		
		SoapObject request = new SoapObject(NAMESPACE, method);

		// 参数值以URL安全的Base64编码后提交
		for (int i = 0; i < para.length; i++) {
			String encryptionstr = UrlBase64Utils.encode(paravalues[i]);
			request.addProperty(para[i], encryptionstr);
		}
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        
		envelope.dotNet = false;
		
		envelope.bodyOut = request;

		Log.i("request:--" + method + "--", request.toString());		
		
        // 创建HttpTransportSE对象，传递WebService服务器地址
		HttpTransportSE androidHttpTransport = new HttpTransportSE(WEBSERVICE_URL);
		androidHttpTransport.debug=true;
		try { 
			
			// An IOException or XmlPullParserException ends the call. Any other exception is only
			// printed, and reading the response below then decides the result.
			androidHttpTransport.call(null,envelope);
		}  catch (IOException e) {
			return Msg.IO_ERROR;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return Msg.PARSING_ERROR;
		} catch(Exception ex){
			ex.printStackTrace();
		}
		//get the response
		try{
			// A missing or non-SoapObject body makes the cast or getProperty throw, which is
			// reported as METHOD_ERROR; a null first property gives PARSING_ERROR.
			SoapObject reponseBodyObject = (SoapObject) (envelope.bodyIn);   			
			if(reponseBodyObject.getProperty(0) != null)
			{
				jsonString = reponseBodyObject.getProperty(0).toString();
				jsonString = UrlBase64Utils.decode(jsonString);
				Log.i("response:--" + method + "--", jsonString);
				
			}
			else
			{
				return Msg.PARSING_ERROR;					 
			}		
		}catch(Exception ex){
			ex.printStackTrace();
			return Msg.METHOD_ERROR;
		}

		return Msg.SUCCEED;

	}
}
