/*
 * List of SupportRequestStatus entries returned by the GetSupportRequests call;
 * CommunicationManager casts each element back to SupportRequestStatus when it copies status codes
 * onto stored problems.
 */
package com.braritor.hgservice.webservice;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class ArrayOfSupportRequestStatus extends LiteralArrayVector {
	private static final long serialVersionUID = 8407125837517441270L;

	@Override
	protected String getItemDescriptor() {
		return "SupportRequestStatus";
	}

	@Override
	protected Class getElementClass() {
		return SupportRequestStatus.class;
	}
	
	public void register(SoapSerializationEnvelope soapEnvelope) {
		super.register(soapEnvelope, BaseObject.NAMESPACE, "ArrayOfSupportRequestStatus");
	}
}
