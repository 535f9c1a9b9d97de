/*
 * Mutable holder for one feedback entry: a type, title, message count, content, ordering index,
 * contact and image URL, each read and written through a plain getter and setter with no checks.
 */
package com.evtanix.android.feedback;

/**
 * 意见反馈信息实体
 */
public final class FeedbackInfo{

	/**
	 * Explicitly starts at 0; count and index also start at 0, and the string fields stay null
	 * until their setters run.
	 */
	private int type = 0;// 反馈类型
	private String title;// 反馈标题
	private int count;// 反馈消息总数
	private String content;// 反馈内容
	private int index;// 顺序信息
	private String contact;// 联系方式
	private String imageUrl;// 照片地址

	public final int getType() {
		return type;
	}

	public final void setType(int type) {
		this.type = type;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final int getCount() {
		return count;
	}

	public final void setCount(int count) {
		this.count = count;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	public final int getIndex() {
		return index;
	}

	public final void setIndex(int index) {
		this.index = index;
	}

	public final void setContact(String contact) {
		this.contact = contact;
	}

	public final String getTitle() {
		return title;
	}

	public final void setImageUrl(String url) {
		this.imageUrl = url;
	}

	public final String getContent() {
		return content;
	}

	public final String getContact() {
		return contact;
	}

	public final String getImageUrl() {
		return imageUrl;
	}
}
