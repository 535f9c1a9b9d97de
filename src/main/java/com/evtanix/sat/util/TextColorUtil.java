/*
 * Colors a TextView by comparing its numeric text with a reference value: red when greater, green
 * when smaller, orange when equal or not numeric. Percent signs and commas are stripped before
 * parsing, so 1,234.5% compares as 1234.5; setTextWithDefaultColor compares against zero.
 */
package com.evtanix.sat.util;

import android.content.Context;
import android.widget.TextView;

import com.evtanix.sat.R;

public final class TextColorUtil {

	private static int getChangeColor(Context context, String text,
			double prevValue) {
		int changeColor = context.getResources().getColor(
				R.color.font_color_orange);
		try {
			if (context == null || text == null) {
				return changeColor;
			}
			text = text.replace("%", "").replace(",", "");
			Double currentValue = Double.parseDouble(text);
			// The text NaN parses without error, so it is checked here to keep the orange default.
			if (currentValue.isNaN()) {
				return changeColor;
			}
			if (currentValue > prevValue) {
				changeColor = context.getResources().getColor(
						R.color.font_color_red);
			} else if (currentValue < prevValue) {
				changeColor = context.getResources().getColor(
						R.color.font_color_green);
			}
		} catch (NumberFormatException e) {
			return changeColor;
		}
		return changeColor;
	}

	public static void setTextWithDefaultColor(TextView tv, String text) {
		setTextWithCompareColor(tv, text, 0.00);
	}

	public static void setTextWithCompareColor(TextView tv, String text,
			double prevValue) {
		if (tv == null) {
			return;
		}
		// The color is chosen from the same string that is then shown.
		tv.setTextColor(getChangeColor(tv.getContext(), text, prevValue));
		tv.setText(text);
	}
}
