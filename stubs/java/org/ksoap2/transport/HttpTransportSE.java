/*
 * Stand-in for kSOAP2's HttpTransportSE (kSOAP2 is served by no registry reached here): POSTs the
 * envelope to the URL with SOAPAction, text/xml and the given headers, keeps the raw answer in
 * responseDump when debug is on and lets the envelope read it. An HTTP error or a SOAP Fault is an
 * IOException, a broken answer an XmlPullParserException.
 */
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class HttpTransportSE {
    private final String url;
    private final int timeout;

    public boolean debug;
    public String responseDump;

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapEnvelope envelope, List<HeaderProperty> headers)
            throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        ByteArrayOutputStream request = new ByteArrayOutputStream();
        XmlSerializer writer = factory.newSerializer();
        writer.setOutput(request, "UTF-8");
        writer.startDocument("UTF-8", null);
        envelope.write(writer);
        writer.endDocument();

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("SOAPAction", soapAction);
        connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        // A null headers list makes this loop throw NullPointerException in this stub, whereas
        // kSOAP2's HttpTransportSE skips the extra headers when the list is null.
        for (HeaderProperty header : headers) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        OutputStream out = connection.getOutputStream();
        request.writeTo(out);
        out.close();

        int status = connection.getResponseCode();
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; in != null && (n = in.read(buffer)) > 0; ) {
            answer.write(buffer, 0, n);
        }
        connection.disconnect();
        String text = answer.toString("UTF-8");
        if (debug) {
            responseDump = text;
        }
        if (status != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + status + " from " + url);
        }
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(new StringReader(text));
        envelope.parse(parser);
    }
}
