/*
 * Question with a public id, description, type and an untyped items list.
 */
package com.evtanix.sat.model;

import java.util.List;

public final class Question {
	public int id;
	public String description;
	public String type;
	public List items;
}
