/*
 * ksoap2-serializable record of one support request status with three properties indexed 0 sGuid,
 * 1 iType and 2 sMessage; getProperty, getPropertyInfo and setProperty must all use that same
 * index order. GetSupportXmlParser also fills the public fields directly, treating null and 0 as
 * not yet set.
 */
package com.braritor.hgservice.webservice;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class SupportRequestStatus extends BaseObject {

	public String sGuid = null;
	public int iType = 0;
	public String sMessage = null;	
	
	@Override
	public Object getProperty(int index) {
		// An index outside 0 to 2 returns null.
		Object retVal = null;
		switch(index) {
		case 0:
			retVal =  sGuid;
			break;
		case 1:
			retVal =  iType;
			break;
		case 2:
			retVal =  sMessage;
			break;
		}
		return retVal;
	}

	@Override
	public int getPropertyCount() {
		return 3;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties,
			PropertyInfo info) {
		// Preset so an index outside 0 to 2 still gets a string type, with the name left
		// unchanged.
		info.type = PropertyInfo.STRING_CLASS;
		switch(index) {
		case 0:
			info.name = "sGuid";
			info.type = PropertyInfo.STRING_CLASS;
			break;
		case 1:
			info.name = "iType";
			info.type = Integer.TYPE;
			break;
		case 2:
			info.name = "sMessage";
			info.type = PropertyInfo.STRING_CLASS;
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		switch(index) {
		case 0:
			sGuid = (String)value;
			break;
		case 1:
			// Parsing via toString accepts either a string or an Integer value; non-numeric text
			// throws NumberFormatException.
			iType = Integer.parseInt(value.toString());
			break;
		case 2:
			sMessage = (String)value;
			break;
		}
	}
	
	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping(BaseObject.NAMESPACE,"SupportRequestStatus",getClass());
	}
	
}
