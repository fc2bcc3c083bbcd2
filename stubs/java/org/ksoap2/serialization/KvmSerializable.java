/*
 * Stand-in for kSOAP2's KvmSerializable (kSOAP2 is served by no registry reached here): an object
 * written to and read from SOAP property by property.
 */
package org.ksoap2.serialization;

import java.util.Hashtable;

public interface KvmSerializable {
    Object getProperty(int index);

    int getPropertyCount();

    void setProperty(int index, Object value);

    void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);
}
