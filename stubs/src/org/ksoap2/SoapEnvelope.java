/*
 * Stand-in for ksoap2's SoapEnvelope: the SOAP version and the outgoing (bodyOut) and parsed
 * incoming (bodyIn) body of one call. How a body is written and read is in
 * serialization.SoapSerializationEnvelope.
 */
package org.ksoap2;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public abstract class SoapEnvelope {

    public static final int VER10 = 100;
    public static final int VER11 = 110;
    public static final int VER12 = 120;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String ENV12 = "http://www.w3.org/2003/05/soap-envelope";
    public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    public final int version;
    public Object bodyIn;
    public Object bodyOut;

    protected SoapEnvelope(int version) {
        this.version = version;
    }

    /** Namespace of the Envelope element for this version. */
    public String envelopeNamespace() {
        return version >= VER12 ? ENV12 : ENV;
    }

    /** Writes the whole envelope (Envelope, Header, Body holding bodyOut). */
    public abstract void write(XmlSerializer xml) throws IOException;

    /** Reads a whole envelope into bodyIn; a Fault body is thrown as SoapFault. */
    public abstract void parse(XmlPullParser parser) throws IOException, XmlPullParserException;
}
