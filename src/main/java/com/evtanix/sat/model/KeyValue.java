/*
 * Public key and value strings, both null until assigned.
 */
package com.evtanix.sat.model;

public final class KeyValue {
	public String key;
	public String value;
}
