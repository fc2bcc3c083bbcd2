/*
 * List of AppSettingOfStringString entries serialized as repeated AppSettingOfStringString
 * elements; register maps ArrayOfAppSettingOfStringString in the shared namespace through the base
 * class.
 */
package com.braritor.hgservice.webservice;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class ArrayOfAppSettingOfStringString extends LiteralArrayVector {
	private static final long serialVersionUID = 2400759894852727523L;

	@Override
	protected String getItemDescriptor() {
		return "AppSettingOfStringString";
	}

	@Override
	protected Class getElementClass() {
		return AppSettingOfStringString.class;
	}
	
	public void register(SoapSerializationEnvelope soapEnvelope) {
		super.register(soapEnvelope, BaseObject.NAMESPACE, "ArrayOfAppSettingOfStringString");
	}
}
