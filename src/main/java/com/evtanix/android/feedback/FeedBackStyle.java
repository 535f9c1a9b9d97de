package com.evtanix.android.feedback;

/**
 * <p>这是一个可扩展样式基类，用于设置窗口样式，支持外观相关设置。<br>
 * 有两种样式，一种是Dialog样式，即{@link DialogStyle}；另一种是Activity样式，
 * 即{@link ActivityStyle}。</p>
 *
 */
public abstract class FeedBackStyle {

	/**
	 * 类型：1 为Dialog样式，2 为Activity样式.
	 */
	private int styleType = 1;

	/**
	 * 构建视图样式，默认返回null。
	 * @return {@link FeedbackInfo}
	 */
	public FeedbackInfo buildViewStyle() {
		// Subclasses that don't override this give no custom styling, and the default layout
		// stays.
		return null;
	}

	/**
	 * 设置 类型.
	 * @param type type
	 */
	protected final void setStyleType(int type) {
		this.styleType = type;
	}
}
