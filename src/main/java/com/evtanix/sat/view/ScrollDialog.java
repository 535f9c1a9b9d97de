/*
 * A dialog with a title, a scrollable body and one or two buttons, inflated from a layout in the
 * constructor. The layout has to provide the button, title, message and divider ids looked up
 * there, plus the dialog_content ScrollView and title_bar used later. Setters change texts, body
 * and listeners afterwards, and one onClick dispatches both buttons by view id, with only the
 * Cancel button dismissing the dialog.
 */
package com.evtanix.sat.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.sat.R;

/**
 * 可以滚动的Dialog
 * 
 * 
 */
public class ScrollDialog extends Dialog implements View.OnClickListener {

	private boolean hideButtons = false;
	private Button positiveButton;
	private Button negativeButton;
	private Context context;
	private View divider;
	private TextView titleView;
	private TextView messageView;
	private View.OnClickListener confirmListener;
	private View.OnClickListener cancelListener;

	/**
	 * Instantiates a new scroll dialog.
	 * 
	 * @param cxt
	 *            主要用于LayoutInflater的对象
	 * @param hideBtn
	 *            是否隐藏按钮，只有一个OK按钮
	 */
	public ScrollDialog(Context cxt, boolean hideBtn) {
		this(cxt, hideBtn, R.layout.scroll_dialog);

	}

	/**
	 * Instantiates a new scroll dialog.
	 * 
	 * @param cxt
	 *            主要用于LayoutInflater的对象
	 * @param hideBtn
	 *            是否隐藏按钮，只有一个OK按钮
	 * @param layoutResId
	 *            资源ID
	 */
	public ScrollDialog(Context cxt, boolean hideBtn, int layoutResId) {
		super(cxt, R.style.CommonDialog);
		context = cxt;
		hideButtons = hideBtn;
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated without a parent; setContentView below attaches it to the dialog window.
		View content = inflater.inflate(layoutResId, null);
		positiveButton = (Button) content.findViewById(R.id.positive_button);
		negativeButton = (Button) content.findViewById(R.id.negative_button);
		titleView = (TextView) content.findViewById(R.id.dialog_title);
		messageView = (TextView) content.findViewById(R.id.dialog_message);
		divider = content.findViewById(R.id.vertical_divider);
		positiveButton.setOnClickListener(this);
		negativeButton.setOnClickListener(this);
		// Hiding Cancel and the divider between the buttons leaves the OK button on its own.
		if (hideButtons) {
			negativeButton.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
		}
		setContentView(content);
	}

	public final void hideTitle() {
		titleView.setVisibility(View.GONE);
		findViewById(R.id.title_bar).setVisibility(View.GONE);
	}

	public final void setContentHeight(int height) {
		ScrollView scrollView = (ScrollView) findViewById(R.id.dialog_content);
		// Sets the ScrollView height in pixels by editing its existing layout params.
		scrollView.getLayoutParams().height = height;
	}

	public final void setPositiveButton(int id, View.OnClickListener listener) {
		positiveButton.setText(id);
		confirmListener = listener;
	}

	public final void setContentBody(View view) {
		ScrollView scrollView = (ScrollView) findViewById(R.id.dialog_content);
		// Removes whatever the ScrollView held so the passed view becomes its only child, since a
		// ScrollView can hold just one.
		scrollView.removeAllViews();
		scrollView.addView(view);
	}

	public final void setMessage(CharSequence message) {
		messageView.setText(message);
	}

	public final void setPositiveButton(String text, View.OnClickListener l) {
		positiveButton.setText(text);
		confirmListener = l;
	}

	public final void resetNegativeButton() {
		negativeButton.setText(R.string.scroll_dialog_cancel);
		// With no listener, Cancel only dismisses.
		cancelListener = null;
	}

	public final void setTitleResource(int resId) {
		titleView.setText(resId);
	}

	public final void setMessageResource(int resId) {
		messageView.setText(resId);
	}

	/**
	 * OK runs its listener and leaves the dialog open; Cancel runs its listener before dismiss,
	 * the reverse of ConfirmDialog's order.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (R.id.positive_button == id) {
			if (confirmListener != null) {
				confirmListener.onClick(v);
			}
		} else if (R.id.negative_button == id) {
			if (cancelListener != null) {
				cancelListener.onClick(v);
			}
			dismiss();
		}
	}
	
}
