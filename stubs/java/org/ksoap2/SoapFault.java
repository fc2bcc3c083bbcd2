/*
 * Stand-in for kSOAP2's SoapFault (kSOAP2 is served by no registry reached here): the Fault that a
 * SOAP answer's body holds, an IOException with the Fault's text.
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
    public SoapFault(String message) {
        super(message);
    }
}
