package com.evtanix.sat.model;

import java.util.List;

/**
 * Public fields only. Nothing here fills or checks them.
 */
public final class Question {
	public int code;
	public String message;
	public String data;
	public List items;
}
