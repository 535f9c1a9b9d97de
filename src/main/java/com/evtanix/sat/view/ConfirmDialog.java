/*
 * A two-button confirmation dialog built from its own layout in the constructor, with title,
 * message and button labels set afterwards. Both buttons route to one onClick that tells them
 * apart by view id. The OK handler is only called, so the dialog stays open unless that handler
 * closes it, while Cancel dismisses the dialog first and then calls its handler.
 */
package com.evtanix.sat.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evtanix.sat.R;

public final class ConfirmDialog extends Dialog implements View.OnClickListener {

	private boolean hideButtons = false;
	private Button positiveButton;
	private Button negativeButton;
	private Context context;
	private View divider;
	private TextView titleView;
	private TextView messageView;
	private View.OnClickListener confirmListener;
	private View.OnClickListener cancelListener;

	public ConfirmDialog(Context cxt) {
		super(cxt, R.style.CommonDialog);
		context = cxt;
		hideButtons = false;
		LayoutInflater inflater = LayoutInflater.from(context);
		View content = inflater.inflate(R.layout.confirm_dialog, null);
		positiveButton = (Button) content.findViewById(R.id.positive_button);
		negativeButton = (Button) content.findViewById(R.id.negative_button);
		titleView = (TextView) content.findViewById(R.id.dialog_title);
		messageView = (TextView) content.findViewById(R.id.dialog_message);
		divider = content.findViewById(R.id.vertical_divider);
		positiveButton.setOnClickListener(this);
		negativeButton.setOnClickListener(this);
		if (hideButtons) {
			negativeButton.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
		}
		setContentView(content);

	}

	/**
	 * Hides both the title text and the bar around it; the dialog-level lookup works because
	 * setContentView already ran in the constructor.
	 */
	public final void hideTitle() {
		titleView.setVisibility(View.GONE);
		findViewById(R.id.title_bar).setVisibility(View.GONE);
	}

	public final void setMessageResource(int resId) {
		messageView.setText(resId);
	}

	/**
	 * The label always comes from the fixed OK string; only the listener varies, and null leaves a
	 * tap with no effect.
	 */
	public final void setPositiveButton(View.OnClickListener l) {
		positiveButton.setText(R.string.confirm_dialog_ok);
		confirmListener = l;
	}

	public final void setNegativeButton(View.OnClickListener l) {
		negativeButton.setText(R.string.confirm_dialog_cancel);
		cancelListener = l;
	}

	@Override
	public final void onClick(View v) {
		int id = v.getId();
		if (R.id.positive_button == id) {
			if (confirmListener != null) {
				confirmListener.onClick(v);
			}
		} else if (R.id.negative_button == id) {
			dismiss();
			if (cancelListener != null) {
				cancelListener.onClick(v);
			}
		}
	}
}
