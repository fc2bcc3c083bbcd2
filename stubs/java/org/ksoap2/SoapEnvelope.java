/*
 * Stand-in for kSOAP2's SoapEnvelope (kSOAP2 is served by no registry reached here): a SOAP 1.1
 * envelope that writes its request and reads the answer's body into bodyIn.
 */
package org.ksoap2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public abstract class SoapEnvelope {
    public static final int VER11 = 110;
    protected static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public Object bodyIn;

    /** Only SOAP 1.1 (VER11) is written. */
    protected SoapEnvelope(int version) {
    }

    public abstract void write(XmlSerializer writer) throws IOException;

    /** Reads the answer; a SOAP Fault is an IOException. */
    public abstract void parse(XmlPullParser parser) throws IOException, XmlPullParserException;
}
