/*
 * Reply of the GetSupportRequests call, exposing the single ksoap2 property
 * GetSupportRequestsResult, typed as ArrayOfSupportRequestStatus; getProperty and setProperty
 * ignore the index. register maps this type and also ArrayOfSupportRequestStatus, so the nested
 * list can be read back.
 */
package com.braritor.hgservice.webservice;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class GetSupportRequestsResponse extends BaseObject {
	public ArrayOfSupportRequestStatus GetSupportRequestsResult;
	
	@Override
	public Object getProperty(int index) {
		return this.GetSupportRequestsResult;
	}
	
	@Override
	public int getPropertyCount() {
		return 1;
	}
	
	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        info.name = "GetSupportRequestsResult";
        info.type = ArrayOfSupportRequestStatus.class;
	}
	
	@Override
	public void setProperty(int index, Object value) {
		this.GetSupportRequestsResult = (ArrayOfSupportRequestStatus)value;
	}
	public void register(SoapSerializationEnvelope soapEnvelope) {
		soapEnvelope.addMapping(BaseObject.NAMESPACE, "GetSupportRequestsResponse", this.getClass());
		
		new ArrayOfSupportRequestStatus().register(soapEnvelope);
	}
}
