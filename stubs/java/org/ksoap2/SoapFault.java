/*
 * Stand-in for kSOAP2's SoapFault (kSOAP2 is served by no registry reached here): the Fault that a
 * SOAP answer's body holds, an IOException. This stand-in's envelope throws a Fault as an
 * IOException itself, so it makes none.
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
}
