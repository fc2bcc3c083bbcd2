/*
 * Holds the string fields of a support request and packs them into a ksoap2 SoapObject named
 * SupportRequest in the service namespace; subclasses fill the fields before GetSoapParams is
 * called. GetSoapAction supplies the matching SOAPAction value.
 */
package com.braritor.hgservice.webservice;

import org.ksoap2.serialization.SoapObject;

public abstract class SupportRequest {
	
	private static final String METHOD_NAME = "SupportRequest";
	private static final String NAMESPACE = "http://hgservice.actinote.net/routing/";
	
	protected String sGuid;
	protected String sDate;
	protected String sVorname;
	protected String sNachname;
	protected String sTelefonnummer;
	protected String sEmailAdresse;
	protected String sKundennummer;
	protected String sBetreff;
	protected String sComment;
	protected String sMediaData;
	protected String sMediaMimeType;
	
	/**
	 * Properties are added in the declared field order under the same names the service expects,
	 * and each value is passed as it currently stands.
	 */
	public SoapObject GetSoapParams() {
		SoapObject returnObject = new SoapObject(NAMESPACE,METHOD_NAME);
		returnObject.addProperty("sGuid",sGuid);
		returnObject.addProperty("sDate",sDate);
		returnObject.addProperty("sVorname",sVorname);
		returnObject.addProperty("sNachname",sNachname);
		returnObject.addProperty("sTelefonnummer",sTelefonnummer);
		returnObject.addProperty("sEmailAdresse",sEmailAdresse);
		returnObject.addProperty("sKundennummer",sKundennummer);
		returnObject.addProperty("sBetreff",sBetreff);
		returnObject.addProperty("sComment",sComment);
		returnObject.addProperty("sMediaData",sMediaData);
		returnObject.addProperty("sMediaMimeType",sMediaMimeType);
		return returnObject;
	}

	public String GetSoapAction() {
		// The action is the namespace with SupportRequest appended, matching the SoapObject built
		// above.
		return NAMESPACE+METHOD_NAME;
	}	
}
