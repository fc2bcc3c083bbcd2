/*
 * Makes SOAP 1.1 calls to three service endpoints over HttpTransportSE, sending fixed
 * Authorization and Content-Range headers on each one. Every call builds an envelope from the
 * request's GetSoapParams, registers the response type mappings and posts to a URL assembled from
 * string resources with a 60000 ms timeout. GetSupportRequests and GetConfiguration parse the raw
 * responseDump with their own XML parsers, while SendSupportRequest returns the envelope's
 * deserialized bodyIn.
 */
package com.braritor.hgservice.webservice;

import android.content.Context;
import android.util.Base64;

import com.braritor.hgservice.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public final class WebServicesSoap {
	private Context ctx;
	private List<HeaderProperty> headers;
	
	/**
	 * Copied into each envelope's dotNet flag when a call is made, so a change applies from the
	 * next call on.
	 */
	public boolean IsDotNet = true;
	
	public WebServicesSoap(Context c) {
		ctx = c;
		headers = new ArrayList<HeaderProperty>();
		String auth = "<username>:<password>";
		// Basic credentials are Base64-encoded with NO_WRAP so the header value stays on one line.
		headers.add(new HeaderProperty("Authorization","Basic "+Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP)));
		headers.add(new HeaderProperty("Content-Range","bytes"));
	}

	public GetSupportRequestsResponse GetSupportRequests(GetSupportRequests inputObj) throws IOException, XmlPullParserException, Exception {
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// Unknown elements in the reply do not stop envelope parsing; the returned result is built
		// from responseDump anyway.
		envelope.avoidExceptionForUnknownProperty = true;
		envelope.dotNet = IsDotNet;
		envelope.setOutputSoapObject(inputObj.GetSoapParams());
		new GetSupportRequestsResponse().register(envelope);
		
		HttpTransportSE androidHttpTransport = new HttpTransportSE(buildURL(R.string.get_request_ws),60000);
		// ksoap2 keeps responseDump only when debug is on, and the parser below reads that dump.
		androidHttpTransport.debug = true;
		try {
			androidHttpTransport.call(inputObj.GetSoapAction(),envelope,headers);
		} catch (Exception e) {
			throw(e);
		}
		return GetSupportXmlParser.parseSupportRequestStatus(androidHttpTransport.responseDump);
	}
	
	/**
	 * This call relies on the envelope's own deserialization, so bodyIn is the registered
	 * SupportRequestResponse type, or the server's SoapFault, which is thrown.
	 */
	public SupportRequestResponse SendSupportRequest(SupportRequest inputObj) throws IOException, XmlPullParserException {
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = IsDotNet;
		envelope.setOutputSoapObject(inputObj.GetSoapParams());
		new SupportRequestResponse().register(envelope);
		
		HttpTransportSE androidHttpTransport = new HttpTransportSE(buildURL(R.string.send_request_ws),60000);
		
		try {
			androidHttpTransport.call(inputObj.GetSoapAction(),envelope,headers);
		} catch (XmlPullParserException e) {
			throw(e);
		} 
		if (envelope.bodyIn instanceof SoapFault) {
			throw (SoapFault) envelope.bodyIn;
		}
		return (SupportRequestResponse) envelope.bodyIn;
	}
	
	public GetConfigurationResponse GetConfiguration(GetConfiguration inputObj) throws IOException, XmlPullParserException, Exception {
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.avoidExceptionForUnknownProperty = true;
		envelope.dotNet = IsDotNet;
		envelope.setOutputSoapObject(inputObj.GetSoapParams());
		new GetConfigurationResponse().register(envelope);
		
		HttpTransportSE androidHttpTransport = new HttpTransportSE(buildURL(R.string.get_configuration_ws),60000);
		androidHttpTransport.debug = true;
		try {
			androidHttpTransport.call(inputObj.GetSoapAction(),envelope,headers);
		} catch (Exception e) {
			throw(e);
		}
		return GetConfigurationXmlParser.parseGetConfigurationResponse(androidHttpTransport.responseDump);
	}
	
	private String buildURL(int service) {
		// Joins protocol, "://", host, "/" and the service path, all taken from string resources.
		return ctx.getString(R.string.web_protocol)+"://"+ctx.getString(R.string.host)+"/"+ctx.getString(service);
	}
}
