// Stand-in for ksoap2-android's org.ksoap2.SoapEnvelope (only the members the app uses).
package org.ksoap2;

public class SoapEnvelope {

	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** The parsed reply body (a SoapObject) after a call. */
	public Object bodyIn;
	/** The request body (a SoapObject). */
	public Object bodyOut;
	public int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
