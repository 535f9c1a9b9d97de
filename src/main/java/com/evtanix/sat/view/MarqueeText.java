/*
 * Shows a list of items in one scrolling text line, one at a time: run reposts itself every 100 ms
 * while not stopped and moves the scroll offset 4 pixels per tick. Once the offset reaches the
 * current text's width it loads the next item, wrapping to the first after the last. A tap hands
 * the shown item's link to the click listener when that link is not empty.
 */
package com.evtanix.sat.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.evtanix.sat.strategy.api.MarqueeItem;

import java.util.List;

public class MarqueeText extends TextView implements View.OnClickListener,
		Runnable {
	private int scrollOffset, textWidth;

	private OnTextClickListener listener;
	private List items;
	private boolean stopped;
	private int currentIndex;

	@Override
	public void onClick(View v) {
		// Before the first tick no item is shown yet (currentIndex is -1), so a tap does nothing.
		if (listener != null && currentIndex >= 0) {
				MarqueeItem item = (MarqueeItem) items.get(currentIndex);
				String url = item.url;
				if(!TextUtils.isEmpty(url)){
					listener.onTextClick(url);
				}
		}
	}

	public MarqueeText(Context context, AttributeSet attr) {
		super(context, attr);
		scrollOffset = 10000;
		currentIndex = -1;
		stopped = false;
		setClickable(true);
		setSingleLine();
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		setOnClickListener(this);
	}

	public final void startScroll() {
		stopped = false;
		// Dropping any queued tick first keeps two tick chains from running at once, which would
		// double the speed.
		this.removeCallbacks(this);
		post(this);
	}

	public final void setOnTextClickListener(OnTextClickListener l) {
		listener = l;
	}

	public final void setItems(List list) {
		if (list == null || list.size() == 0) {
			return;
		}
		items = list;
		currentIndex = -1;
		scrollOffset = 10000;
	}

	public final void stopScroll() {
		stopped = true;
	}

	@Override
	public void run() {
		if (scrollOffset >= textWidth) {
			if (currentIndex == -1) {
				scrollOffset = 0;
			} else {
				// Later items start one view width to the left so their text enters from the right
				// edge; the first item starts at 0, already in view.
				scrollOffset = -getWidth();
			}
			currentIndex++;
			currentIndex %= items.size();
			MarqueeItem item = (MarqueeItem) items.get(currentIndex);
			String text = item.text;
			setText(text);
		}
		scrollOffset += 4;
		scrollTo(scrollOffset, 0);
		if (!stopped) {
			postDelayed(this, 100);
		}
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		Paint paint = getPaint();
		String realText = getText().toString();
		textWidth = (int) paint.measureText(realText);
	}

}
