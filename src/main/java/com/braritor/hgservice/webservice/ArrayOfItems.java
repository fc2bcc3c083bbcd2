/*
 * List whose elements are themselves ArrayOfAppSettingOfStringString lists, each written as an
 * items element, which gives GetConfigurationResult.diSettings its two-level structure of
 * settings; register maps ArrayOfItems.
 */
package com.braritor.hgservice.webservice;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class ArrayOfItems extends LiteralArrayVector {
	private static final long serialVersionUID = -4584317614407340042L;

	@Override
	protected String getItemDescriptor() {
		return "items";
	}

	@Override
	protected Class getElementClass() {
		return ArrayOfAppSettingOfStringString.class;
	}
	
	public void register(SoapSerializationEnvelope soapEnvelope) {
		super.register(soapEnvelope, BaseObject.NAMESPACE, "ArrayOfItems");
	}
}
