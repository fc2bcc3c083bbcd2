/*
 * Stand-in for kSOAP2's PropertyInfo (kSOAP2 is served by no registry reached here): the element
 * name and the type of one property of a KvmSerializable.
 */
package org.ksoap2.serialization;

public class PropertyInfo {
    public static final Class STRING_CLASS = String.class;

    public String name;
    public Object type;
}
