/*
 * Builds the ksoap2 request for the GetConfiguration call from two string fields that a subclass
 * fills in; GetSoapParams adds sLand and then sKundennummer, and GetSoapAction joins the namespace
 * and the method name.
 */
package com.braritor.hgservice.webservice;

import org.ksoap2.serialization.SoapObject;

public abstract class GetConfiguration {
    private static final String NAMESPACE = "http://hgservice.actinote.net/routing/";
    private static final String METHOD_NAME = "GetConfiguration";

    protected String sLand;
    protected String sKundennummer;

    public SoapObject GetSoapParams() {
        // Creating the soap object with the given namespace and method name
        SoapObject so = new SoapObject(NAMESPACE, METHOD_NAME);
        so.addProperty("sLand",sLand);
        so.addProperty("sKundennummer", sKundennummer);
        return so;
    }

    public String GetSoapAction() {
        return NAMESPACE + METHOD_NAME;
    }

}
