/*
 * ksoap2 mapping for the reply to SendSupportRequest, holding one property, SupportRequestResult,
 * typed as ReturnStatus. register maps this class to the SupportRequestResponse element and
 * registers ReturnStatus as well so the nested result can be deserialized.
 */
package com.braritor.hgservice.webservice;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class SupportRequestResponse extends BaseObject {

	public ReturnStatus supportRequestResult;
	
	@Override
	public Object getProperty(int index) {
		// The index is ignored because there is only one property.
		return supportRequestResult;
	}

	@Override
	public int getPropertyCount() {
		return 1;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties,
			PropertyInfo info) {
		info.name = "SupportRequestResult";
		info.type = ReturnStatus.class;
	}

	@Override
	public void setProperty(int index, Object value) {
		supportRequestResult = ((ReturnStatus)value);
	}
	
	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping(BaseObject.NAMESPACE,"SupportRequestResponse",getClass());
		new ReturnStatus().register(envelope);
	}
}
