/*
 * Stand-in for kSOAP2's SoapObject (kSOAP2 is served by no registry reached here): the outgoing
 * call, an element in its namespace with named properties in the order they were added.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class SoapObject implements KvmSerializable {
    private final String namespace;
    private final String name;
    private final List<String> names = new ArrayList<String>();
    private final List<Object> values = new ArrayList<Object>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        names.add(name);
        values.add(value);
        return this;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    @Override
    public Object getProperty(int index) {
        return values.get(index);
    }

    @Override
    public int getPropertyCount() {
        return values.size();
    }

    @Override
    public void setProperty(int index, Object value) {
        values.set(index, value);
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        info.name = names.get(index);
    }
}
