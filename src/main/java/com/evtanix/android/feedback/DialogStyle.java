package com.evtanix.android.feedback;

/**
 * <p>样式类，Dialog样式。
 *
 */
public final class DialogStyle extends FeedBackStyle {

	/**
	 * 文字颜色。
	 */
	private int textColor = 0;

	/**
	 * 标题文字。
	 */
	private String titleText;

	/**取消文字。
	 */
	private String cancelText;

	/**
	 * 市场按钮文字。
	 */
	private String marketText;

	/**
	 * 反馈（用户体验）按钮文字。
	 */
	private String feedBackText;

	/**
	 * 按钮背景。
	 */
	private int buttonBackground;

	/**
	 * Dialog背景。
	 */
	private int backgroundColor;

	/**
	 * 构造函数.
	 */
	public DialogStyle() {
		this.setStyleType(1);
	}

	@Override
	public final FeedbackInfo buildViewStyle() {
		FeedbackInfo viewStyle = new FeedbackInfo();
		// Packs the style into FeedbackInfo's generic fields in the order FeedBackView.applyStyle
		// reads them.
		viewStyle.setIndex(backgroundColor);
		viewStyle.setCount(buttonBackground);
		// imageUrl holds the cancel label, contact the feedback label and content the market label.
		viewStyle.setImageUrl(cancelText);
		viewStyle.setContact(feedBackText);
		viewStyle.setContent(marketText);
		viewStyle.setType(textColor);
		viewStyle.setTitle(titleText);

		return viewStyle;
	}
}
