/*
 * Wraps an inflated EditText and a clear button in a frame, showing the button only while the
 * field has focus and holds text. Text changes and focus changes on the inner field both call
 * refreshClearButton, and a tap on the button empties the text. A focus listener set from outside
 * is kept and called after the inner field's own focus handling.
 */
package com.evtanix.sat.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.evtanix.sat.R;

public class ClearableEditText extends FrameLayout implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener {

	private Button clearButton;

	private EditText editText;

	/**
	 * Set by setOnFocusChangeListener; it receives focus changes of the inner EditText, not of
	 * this frame.
	 */
	private OnFocusChangeListener mOuterFocusListener;

	private void setClearButtonVisible(boolean visible) {
		if (visible) {
			clearButton.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the button's space, so the text field does not
			// resize as the button appears and disappears.
			clearButton.setVisibility(View.INVISIBLE);
		}
	}

	private void refreshClearButton() {
		String text = editText.getText().toString();
		boolean hasFocus = editText.isFocused();
		if (!TextUtils.isEmpty(text) && hasFocus) {
			setClearButtonVisible(true);
		} else {
			setClearButtonVisible(false);
		}
	}

	private void initView(Context context) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View editTextContent = layoutInflater.inflate(R.layout.clearable_edit_text, null);
		editText = (EditText) editTextContent.findViewById(R.id.tad_edit_content);
		clearButton = (Button) editTextContent.findViewById(R.id.tad_clear_button);
		editText.addTextChangedListener(this);
		editText.setOnFocusChangeListener(this);
		clearButton.setOnClickListener(this);
		addView(editTextContent);
	}

	public ClearableEditText(Context context) {
		super(context);
		initView(context);
	}

	public ClearableEditText(Context cxt, AttributeSet attr) {
		super(cxt, attr);
		initView(cxt);
	}

	public final Editable getText() {
		return editText.getText();
	}

	/**
	 * Code 1 makes a masked text field and 2 a numeric one; any other value leaves the input type
	 * as it was.
	 */
	public final void setInputKind(int inputKind) {
		switch (inputKind) {

		case 1:
			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			break;

		case 2:
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			break;

		}
	}

	public final void limitLength() {
		InputFilter[] filters = new InputFilter[1];
		// Replaces any existing filters with a single cap of 6 characters.
		filters[0] = new InputFilter.LengthFilter(6);
		editText.setFilters(filters);
	}

	public final void setText(CharSequence text) {
		editText.setText(text);
	}

	public final void setHintResource(int resId) {
		editText.setHint(resId);
	}

	@Override
	public void afterTextChanged(Editable s) {
		refreshClearButton();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onClick(View v) {
		if (clearButton == v) {
			clearText();
		}
	}

	public final void clearText() {
		Editable editable = editText.getText();
		editable.clear();
		// Emptying the text also fires afterTextChanged, which hides the button as well.
		setClearButtonVisible(false);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		refreshClearButton();
		if (mOuterFocusListener != null) {
			mOuterFocusListener.onFocusChange(v, hasFocus);
		}

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Overridden so the listener is stored instead of attached to the frame; onFocusChange
	 * forwards to it with the inner EditText as the view.
	 */
	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener l) {
		mOuterFocusListener = l;
	}
}
