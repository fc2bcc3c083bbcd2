/*
 * Key/value pair of strings that ksoap2 reads and writes through numbered properties, index 0
 * being key and 1 being value; register maps the type name AppSettingOfStringString in the shared
 * namespace to this class.
 */
package com.braritor.hgservice.webservice;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class AppSettingOfStringString extends BaseObject {
    public String key;
	public String value;
	
	@Override
	public Object getProperty(int index) {
        String ret;
		switch (index) {
        	case 0: ret = key; break;
            case 1: ret = value; break;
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
	    // The type reported is the runtime class of the current field, or String when that field
	    // is null; indexes other than 0 and 1 leave the String type and set no name.
	    info.type = PropertyInfo.STRING_CLASS;
	    switch (index) {
	    	case 0: info.name = "key"; info.type = (key == null) ? PropertyInfo.STRING_CLASS : key.getClass(); break;
	    	case 1: info.name = "value"; info.type = (value == null) ? PropertyInfo.STRING_CLASS : value.getClass(); break;
	    }
	}
	
	@Override
	public void setProperty(int index, Object newValue) {
	    switch (index) {
        	// Stores the incoming value's toString, so a null newValue throws
        	// NullPointerException; other indexes are ignored.
        	case 0: key = newValue.toString(); break;
            case 1: value = newValue.toString(); break;
        }

	}
	public void register(SoapSerializationEnvelope soapEnvelope) {
		soapEnvelope.addMapping(BaseObject.NAMESPACE, "AppSettingOfStringString", this.getClass());
	}
}
