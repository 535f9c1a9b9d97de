/*
 * Bean with private String fields behind plain getters and setters for two kinds of row: a label,
 * value, unit and note entry, and a FAQ entry. Nothing links the two groups, so a row may fill one
 * set and leave the other null.
 */
package com.evtanix.sat.model;

public final class ContactItem {
	/**
	 * Fields start null and stay null until set, and the getters return them as stored.
	 */
	private String label;
	private String value;
	private String unit;
	private String note;
	/** FAQ 行：问题、答案（HTML）、跳转内容与跳转类型（jump_info）。 */
	private String question;
	private String answer;
	private String jumpContent;
	private String jumpInfo;
	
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

	public final String getQuestion() {
		return question;
	}

	public final void setQuestion(String question) {
		this.question = question;
	}

	public final String getAnswer() {
		return answer;
	}

	public final void setAnswer(String answer) {
		this.answer = answer;
	}

	public final String getJumpContent() {
		return jumpContent;
	}

	public final void setJumpContent(String jumpContent) {
		this.jumpContent = jumpContent;
	}

	public final String getJumpInfo() {
		return jumpInfo;
	}

	public final void setJumpInfo(String jumpInfo) {
		this.jumpInfo = jumpInfo;
	}
}
