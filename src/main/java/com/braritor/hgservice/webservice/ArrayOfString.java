/*
 * List of plain strings, each serialized as a string element; GetSupportRequests sends one as
 * asGuids, and register maps the ArrayOfString type name.
 */
package com.braritor.hgservice.webservice;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class ArrayOfString extends LiteralArrayVector {
	private static final long serialVersionUID = -1783357353426412835L;

	@Override
	protected String getItemDescriptor() {
		return "string";
	}

	@Override
	protected Class getElementClass() {
		return String.class;
	}
	
	public void register(SoapSerializationEnvelope soapEnvelope) {
		super.register(soapEnvelope, BaseObject.NAMESPACE, "ArrayOfString");
	}
}
