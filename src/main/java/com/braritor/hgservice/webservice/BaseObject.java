/*
 * Common ksoap2 serializable base that holds the namespace every register mapping here uses.
 */
package com.braritor.hgservice.webservice;

import org.ksoap2.serialization.KvmSerializable;

public abstract class BaseObject implements KvmSerializable {
	protected static final String NAMESPACE = "http://hgservice.actinote.net/routing/";
}
