package com.solvitro.android.lib.webaction;

import org.ksoap2.transport.HttpTransportSE;

/**
 * HttpTransportSE with a timeout whose latest connection can be closed from another thread.
 */
public class MyAndroidHttpTransport extends HttpTransportSE {

	public MyAndroidHttpTransport(String url, int timeout) {
		super(url, timeout);
	}

	public void disconnect() {
		connection.disconnect();
	}
}
