package com.braritor.hgservice.webservice;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * Base of the ArrayOf* lists, written to and read from SOAP as a literal list: every item is an
 * element named by getItemDescriptor, of the class getElementClass.
 */
public abstract class LiteralArrayVector extends Vector implements KvmSerializable {
	private static final long serialVersionUID = 1L;

	protected abstract String getItemDescriptor();

	protected abstract Class getElementClass();

	public void register(SoapSerializationEnvelope soapEnvelope, String namespace, String name) {
		soapEnvelope.addMapping(namespace, name, this.getClass());
	}

	@Override
	public Object getProperty(int index) {
		return get(index);
	}

	@Override
	public int getPropertyCount() {
		return size();
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		info.name = getItemDescriptor();
		info.type = getElementClass();
	}

	@Override
	public void setProperty(int index, Object value) {
		// An index past the last item appends, as reading the list does.
		if (index < size()) {
			set(index, value);
		} else {
			add(value);
		}
	}
}
