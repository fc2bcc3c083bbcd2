/*
 * Builds the ksoap2 request for the GetSupportRequests call with the single property asGuids, and
 * gives its SOAP action as the namespace followed by the method name.
 */
package com.braritor.hgservice.webservice;

import org.ksoap2.serialization.SoapObject;

public class GetSupportRequests {
    private static final String NAMESPACE = "http://hgservice.actinote.net/routing/";
    private static final String METHOD_NAME = "GetSupportRequests";

    public ArrayOfString asGuids;

    public SoapObject GetSoapParams() {
        // Creating the soap object with the given namespace and method name
        SoapObject so = new SoapObject(NAMESPACE, METHOD_NAME);
        so.addProperty("asGuids",asGuids);
        return so;
    }
    
    public String GetSoapAction() {
        return NAMESPACE + METHOD_NAME;
    }
}
