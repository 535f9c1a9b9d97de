/*
 * Titled section whose items list is untyped and null until set.
 */
package com.evtanix.sat.model;

import java.util.List;

public final class Section {
	public String title;
	public List items;
}
