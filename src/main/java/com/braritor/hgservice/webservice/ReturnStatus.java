/*
 * Carries one SupportRequest result between its two fields and ksoap2's index-based property
 * calls, so an envelope on which register was called can read a reply into it.
 */
package com.braritor.hgservice.webservice;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * Result of a SupportRequest: iType is the result code, numbered as CommunicationManager's
 * constants, and sMessage the server's text. Index 0 iType, 1 sMessage.
 */
public class ReturnStatus extends BaseObject {

	/**
	 * Starts at UNKNOWN_ERROR, so a reply that never sets index 0 reads as an unknown error.
	 */
	public int iType = CommunicationManager.UNKNOWN_ERROR;
	public String sMessage = null;

	@Override
	public Object getProperty(int index) {
		switch(index) {
		case 0:
			return iType;
		case 1:
			return sMessage;
		default:
			return null;
		}
	}

	@Override
	public int getPropertyCount() {
		return 2;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties,
			PropertyInfo info) {
		// Indexes other than 0 and 1 leave info as it came.
		switch(index) {
		case 0:
			info.name = "iType";
			info.type = Integer.TYPE;
			break;
		case 1:
			info.name = "sMessage";
			info.type = PropertyInfo.STRING_CLASS;
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		switch(index) {
		case 0:
			// Parses the value's text, so an Integer and a textual number both work; text that is
			// not a number throws NumberFormatException.
			iType = Integer.parseInt(value.toString());
			break;
		case 1:
			sMessage = (String)value;
			break;
		}
	}

	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping(BaseObject.NAMESPACE,"ReturnStatus",getClass());
	}
}
