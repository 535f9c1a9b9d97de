/*
 * Public name and code strings, both null until assigned.
 */
package com.evtanix.sat.model;

public final class NameCode {
	public String name;
	public String code;
}
