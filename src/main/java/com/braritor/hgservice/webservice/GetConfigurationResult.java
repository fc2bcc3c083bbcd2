/*
 * Configuration payload made of a code and a list of settings lists, serialized by ksoap2 as the
 * properties iCode and diSettings. The constructor sets iCode to -1 and diSettings to an empty
 * ArrayOfItems, and isEmpty treats that pair as no data. The XML parser also relies on the -1 to
 * reject a second iCode value.
 */
package com.braritor.hgservice.webservice;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class GetConfigurationResult extends BaseObject {
    public int iCode;
	public ArrayOfItems diSettings;

    public GetConfigurationResult() {
        iCode = -1;
        diSettings = new ArrayOfItems();
    }

    @Override
	public Object getProperty(int index) {
        Object ret;
		switch (index) {
        	case 0: ret = iCode; break;
            case 1: ret = diSettings; break;
            default: ret = null;
        }
        return ret;
	}
	
	@Override
	public int getPropertyCount() {
		return 2;
	}
	
	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
	    // String remains the type only for indexes other than 0 and 1.
	    info.type = PropertyInfo.STRING_CLASS;
	    switch (index) {
	    	case 0: info.name = "iCode"; info.type = int.class; break;
	    	case 1: info.name = "diSettings"; info.type = ArrayOfItems.class; break;
	    }
	}
	
	@Override
	public void setProperty(int index, Object value) {
	    switch (index) {
        	// Parses the value's text, so non-numeric input throws NumberFormatException.
        	case 0: iCode = Integer.parseInt(value.toString()); break;
            case 1: diSettings = (ArrayOfItems)value; break;
        }

	}
	public void register(SoapSerializationEnvelope soapEnvelope) {
		soapEnvelope.addMapping(BaseObject.NAMESPACE, "GetConfigurationResult", this.getClass());
		
		new ArrayOfItems().register(soapEnvelope);
	}

    public boolean isEmpty() {
        return (iCode == -1 && diSettings.isEmpty());
    }
}
