/*
 * Makes one SOAP call and parses its reply. start sends the request XML as the single "xml"
 * parameter of "getData" through WebService and logs both request and reply. It then feeds a
 * successful reply to the SAX handler and records the outcome in a state field. Worker threads
 * read that state and post results through mWebActionHandler. getWebActionDataResult forwards a
 * result and state to the optional listener. One parser factory is shared by all instances.
 */
package com.solvitro.android.lib.webaction;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.helpers.DefaultHandler;

public class WebAction implements WebActionListener {

	public static final String WEBSERVICE_METHOD = "getData";
	public static final String WEBSERVICE_PARAM = "xml";
	public static SAXParserFactory factory = SAXParserFactory.newInstance();

	static {
		// Keep server responses from pulling in external entities; ignored where unsupported
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
		}
	}

	/**
	 * Created with this action; BaseThread obtains and sends its messages through it.
	 */
	protected WebActionHandler mWebActionHandler = new WebActionHandler(this);

	private WebActionListener mWebActionListener;
	private String mServerURL;
	private Context mContext;
	private String mXmlValue;
	private DefaultHandler mDefaultHandler;
	private WEBACTION_STATE mWebActionState;

	public WebAction(Context context, String serverURL, String xmlValue,
			DefaultHandler defaultHandler,
			WebActionListener webActionListener) {
		this.mContext = context;
		this.mServerURL = serverURL;
		this.mXmlValue = xmlValue;
		this.mDefaultHandler = defaultHandler;
		this.mWebActionListener = webActionListener;
		// Stays ERROR until start records an outcome, so reading it early reports a failure.
		this.mWebActionState = WebAction.WEBACTION_STATE.WEBACTION_STATE_ERROR;
	}

	public String getmXmlValue() {
		return this.mXmlValue;
	}

	public void setmXmlValue(String xmlValue) {
		this.mXmlValue = xmlValue;
	}

	public void setmDefaultHandler(DefaultHandler defaultHandler) {
		this.mDefaultHandler = defaultHandler;
	}

	/**
	 * Blocks until the SOAP call returns. If the call fails, the state becomes WEBSERVICE_ERROR.
	 * If the call succeeds but parsing fails, it becomes PARSE_ERROR. If both succeed, it becomes
	 * OK. An exception after the call is swallowed and leaves the previous state in place.
	 */
	public void start() {
		WebService webService = new WebService(this.mContext,
				this.mServerURL);
		boolean result = webService.callFromweb(WEBSERVICE_METHOD,
				WEBSERVICE_PARAM, this.mXmlValue);
		Log.i("WebAction request:", this.mXmlValue);
		if (result)
			try {
				WebService.Msg msg = webService.getMsg();
				if (msg.equals(WebService.Msg.SUCCEED)) {
					String returnString = webService.getReturnString();
					Log.i("WebAction return:", returnString);
					if (parseDefaultHandler(returnString, this.mDefaultHandler))
						this.mWebActionState = WebAction.WEBACTION_STATE.WEBACTION_STATE_OK;
					else
						this.mWebActionState = WebAction.WEBACTION_STATE.WEBACTION_STATE_PARSE_ERROR;
				} else {
					this.mWebActionState = WebAction.WEBACTION_STATE.WEBACTION_STATE_WEBSERVICE_ERROR;
				}
			} catch (Exception e) {
			}
		else
			this.mWebActionState = WebAction.WEBACTION_STATE.WEBACTION_STATE_WEBSERVICE_ERROR;
	}

	/**
	 * Parses the whole string in memory with a new parser from the shared factory. The handler
	 * gathers results as a side effect. Any parse or setup failure returns false instead of
	 * throwing. getBytes uses the platform default charset.
	 */
	public static boolean parseDefaultHandler(String originString,
			DefaultHandler defaultHandler) {
		byte[] xmlBytes = originString.getBytes();
		ByteArrayInputStream oInputStream = new ByteArrayInputStream(xmlBytes);
		try {
			SAXParser saxParser = factory.newSAXParser();
			saxParser.parse(oInputStream, defaultHandler);
			return true;
		} catch (Exception e) {
		}
		return false;
	}

	public WebAction.WEBACTION_STATE getWebActionState() {
		return this.mWebActionState;
	}

	public void setWebActionState(WebAction.WEBACTION_STATE webActionState) {
		this.mWebActionState = webActionState;
	}

	/**
	 * Does nothing when no listener was supplied.
	 */
	public void getWebActionDataResult(Object obj,
			WebAction.WEBACTION_STATE webActionState) {
		if (this.mWebActionListener != null)
			this.mWebActionListener.getWebActionDataResult(obj,
					webActionState);
	}

	/**
	 * ERROR is the starting value. CommonThread sets INTERFACE_ERROR when the server's result code
	 * is not success.
	 */
	public static enum WEBACTION_STATE {
		WEBACTION_STATE_OK, WEBACTION_STATE_ERROR,
				WEBACTION_STATE_PARSE_ERROR, WEBACTION_STATE_WEBSERVICE_ERROR,
				WEBACTION_STATE_INTERFACE_ERROR, WEBACTION_STATE_FJ_ERROR;
	}

	/**
	 * Placed in Message.obj by BaseThread: the result object plus the state at send time.
	 */
	public static class WebActionObject {
		public Object object;
		public WebAction.WEBACTION_STATE webActionState;
	}
}
