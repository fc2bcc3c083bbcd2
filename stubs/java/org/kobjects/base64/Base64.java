/*
 * Stand-in for kObjects' Base64 (shipped with kSOAP2, which is served by no registry reached
 * here): decoding hands on to java.util.Base64, whose MIME decoder skips the line breaks.
 */
package org.kobjects.base64;

public class Base64 {
    public static byte[] decode(String string) {
        return java.util.Base64.getMimeDecoder().decode(string);
    }
}
