/*
 * Selects opening the feedback page in its own activity, style type 2.
 */
package com.evtanix.android.feedback;

/**<p>样式类，Activity样式。
 *
 */
public final class ActivityStyle extends FeedBackStyle {
	/**
	 * 构造函数.
	 */
	public ActivityStyle() {
		this.setStyleType(2);
	}
}
