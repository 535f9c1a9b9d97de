package com.evtanix.sat.model;

/**
 * Holder of label, value, unit and note strings. Setters store values as given, and any of them
 * may be null.
 */
public final class ContactItem {
	private String label;
	private String value;
	private String unit;
	private String note;
	
	public final String getLabel() {
		return label;
	}
	public final void setLabel(String label) {
		this.label = label;
	}
	public final String getValue() {
		return value;
	}
	public final void setValue(String value) {
		this.value = value;
	}
	public final String getUnit() {
		return unit;
	}
	public final void setUnit(String unit) {
		this.unit = unit;
	}
	public final String getNote() {
		return note;
	}
	public final void setNote(String note) {
		this.note = note;
	}
	
	
}
