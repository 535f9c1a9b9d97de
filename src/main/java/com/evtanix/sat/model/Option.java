/*
 * Public label and value strings, both null until assigned.
 */
package com.evtanix.sat.model;

public final class Option {
	public String label;
	public String value;
}
