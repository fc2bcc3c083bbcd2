/*
 * Top-level configuration reply that exposes a single ksoap2 property holding the
 * GetConfigurationResult; register also registers the result type, which in turn registers
 * ArrayOfItems.
 */
package com.braritor.hgservice.webservice;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * Wrapper with the single property GetConfigurationResult.
 */
public class GetConfigurationResponse extends BaseObject {
    public GetConfigurationResult getConfigurationResult;

    @Override
    public Object getProperty(int index) {
        // The index is ignored, so every index reads or writes the one result.
        return this.getConfigurationResult;
    }

    @Override
    public int getPropertyCount() {
        return 1;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        info.name = "GetConfigurationResult";
        info.type = GetConfigurationResult.class;
    }

    @Override
    public void setProperty(int index, Object value) {
        this.getConfigurationResult = (GetConfigurationResult) value;
    }

    public void register(SoapSerializationEnvelope soapEnvelope) {
        soapEnvelope.addMapping(BaseObject.NAMESPACE, "GetConfigurationResponse", this.getClass());
        new GetConfigurationResult().register(soapEnvelope);
    }

    /**
     * Delegates to the result, so the response is empty only when iCode is still -1 and no
     * settings were added.
     */
    public boolean isEmpty() {
        return this.getConfigurationResult.isEmpty();
    }
}
