/*
 * Builds the Dialog-style feedback panel: a title and three buttons that go to the market, to the
 * feedback web page, or just close. onFinishInflate looks up the child views, so applyStyle works
 * only on an inflated instance. FeedBackLauncher supplies the dialog, package name and URL that
 * onClick relies on. onMeasure sets the panel's width to 85% of the screen.
 */
package com.evtanix.android.feedback;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * UI组件类，用于加载Dialog样式反馈窗口时的UI。<br>
 */
public class FeedBackView extends LinearLayout implements View.OnClickListener {

	/** titleView */
	private TextView titleView;
	/** marketButton */
	private Button marketButton;
	/** webButton */
	private Button webButton;
	/** cancelButton */
	private Button cancelButton;
	/** dialog */
	private Dialog dialog;
	/** listener */
	private FeedBackListener listener;

	/** packageName */
	private String packageName = null;
	/** feedBackUrl */
	private String feedBackUrl = null;

	/**
	 * 构造函数 ，用于xml文件中.
	 * @param context context
	 * @param attrs attrs
	 */
	public FeedBackView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 判断一个字符串是否为空.
	 * @param str str
	 * @return boolean
	 */
	private static boolean isNotEmpty(String str) {
		// null and "" both count as empty, so such labels leave the layout's own text in place.
		if (str == null || "".equals(str)) {
			return false;
		}
		return true;
	}

	/**
	 * 设置dialog.
	 * @param dialog dialog
	 */
	public final void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * 设置listener.
	 * @param listener listener
	 */
	public final void setListener(FeedBackListener listener) {
		this.listener = listener;
	}

	/**
	 * 加载样式.
	 * @param viewStyle viewStyle
	 */
	public final void applyStyle(FeedbackInfo viewStyle) {
		// A zero colour or resource id means keep the layout's value, so a colour that is exactly
		// 0 cannot be applied.
		if (viewStyle == null) { return; }
		int bgColor = viewStyle.getIndex();
		if (bgColor != 0) {
			setBackgroundColor(bgColor);
		}
		int textColor = viewStyle.getType();
		if (textColor != 0) {
			// The same text colour applies to the title and all three buttons.
			titleView.setTextColor(textColor);
			marketButton.setTextColor(textColor);
			webButton.setTextColor(textColor);
			cancelButton.setTextColor(textColor);
		}
		int btnBg = viewStyle.getCount();
		if (btnBg != 0) {
			// The value is a drawable resource id, not a colour, and is shared by all three
			// buttons.
			marketButton.setBackgroundResource(btnBg);
			webButton.setBackgroundResource(btnBg);
			cancelButton.setBackgroundResource(btnBg);
		}
		String title = viewStyle.getTitle();
		if (isNotEmpty(title)) {
			titleView.setText(title);
		}
		// Content, contact and imageUrl map to the market, web and cancel button labels here.
		String marketText = viewStyle.getContent();
		if (isNotEmpty(marketText)) {
			marketButton.setText(marketText);
		}
		String feedBackText = viewStyle.getContact();
		if (isNotEmpty(feedBackText)) {
			webButton.setText(feedBackText);
		}
		String cancelText = viewStyle.getImageUrl();
		if (isNotEmpty(cancelText)) {
			cancelButton.setText(cancelText);
		}
	}

	/**
	 * 设置跳转市场的包名.
	 * @param packageName packageName
	 */
	public final void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/**
	 * 设置需要加载的 Url.
	 * @param feedBackUrl feedBackUrl
	 */
	public final void setFeedBackUrl(String feedBackUrl) {
		this.feedBackUrl = feedBackUrl;
	}

	@Override
	public void onClick(View v) {
		// Every button closes the dialog first; the cancel button does nothing more.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// FeedBackListener 没有回调方法，按钮只负责关闭对话框并跳转
		if (v == marketButton) {
			// The boolean result of openMarket is ignored, so a missing market app goes
			// unreported.
			FeedBackUtils.openMarket(getContext(), packageName);
		} else if (v == webButton) {
			FeedBackUtils.openFeedBackActivity(getContext(), feedBackUrl);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// These ids must exist in the inflated layout, or the setOnClickListener calls below fail.
		titleView = (TextView) findViewById(R.id.title);
		marketButton = (Button) findViewById(R.id.marketButton);
		webButton = (Button) findViewById(R.id.examinationButton);
		cancelButton = (Button) findViewById(R.id.cancelButton);

		marketButton.setOnClickListener(this);
		webButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    // super sets the measured size for this pass; only the layout params are changed
	    // afterwards.
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	    DisplayMetrics dm = getResources().getDisplayMetrics();
	    int screenWidth = dm.widthPixels;

	    // For example, a 1080-pixel-wide screen gives a width of 918 pixels.
	    getLayoutParams().width = (int) (screenWidth * 0.85);
    }
}
