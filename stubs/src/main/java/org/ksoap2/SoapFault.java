// Stand-in for ksoap2-android's org.ksoap2.SoapFault (not the library's code): a SOAP Fault read
// from a reply; it is put in envelope.bodyIn, not thrown.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

	public String faultcode;
	public String faultstring;

	public SoapFault(String faultcode, String faultstring) {
		super(faultcode + ": " + faultstring);
		this.faultcode = faultcode;
		this.faultstring = faultstring;
	}
}
