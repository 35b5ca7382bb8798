/*
 * Stand-in for ksoap2's SoapFault: the SOAP Fault a service answered, thrown by the transport's
 * call(). The message is the fault string.
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

    public final String faultcode;
    public final String faultstring;
    public final String detail;

    public SoapFault(String faultcode, String faultstring, String detail) {
        super(faultstring != null ? faultstring : faultcode);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
        this.detail = detail;
    }

    @Override
    public String toString() {
        return "SoapFault - faultcode: '" + faultcode + "' faultstring: '" + faultstring
                + "' detail: " + detail;
    }
}
