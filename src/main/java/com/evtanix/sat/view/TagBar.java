/*
 * A four-tab bar whose tab layouts, icons, labels and dropdown view come from its inflated XML
 * children, bound in onFinishInflate. Taps and selectTab both go through onClick, which maps the
 * tapped layout's id to an index. Only a change of index repaints the tabs through updateSelection
 * and notifies the listener. The bar starts on tab 0 without a listener call, and the dropdown
 * view is only shown or hidden on request, apart from selection.
 */
package com.evtanix.sat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.sat.R;

public class TagBar extends LinearLayout implements View.OnClickListener {

	private View firstIcon, secondIcon, thirdIcon, fourthIcon, dropdown;
	private TextView firstText, fourthText, secondText, thirdText;

	/**
	 * Starts at 0 to match the first tab highlighted in onFinishInflate.
	 */
	private int selectedTab = 0;
	private ViewGroup firstLayout, fourthLayout, secondLayout, thirdLayout;
	private Context mContext;
	private OnTabSelectListener listener;

	public TagBar(Context context) {
		super(context);
		// Child views stay null until onFinishInflate, so the bar must be inflated from XML that
		// contains them before other methods are used.
		mContext = context;
	}

	public TagBar(Context context, AttributeSet attr) {
		super(context, attr);
		mContext = context;
	}

	/** 设置被选中标签。
	 */
	private void updateSelection(View view) {
		// Resets all four icons and labels to normal, then highlights the one matching the given
		// layout; any other view leaves every tab normal.
		View selectedIcon = null;
		TextView selectedText = null;
		int iconRsId = 0;
		firstIcon.setBackgroundResource(R.drawable.tag_bar_first_normal);
		secondIcon.setBackgroundResource(R.drawable.tag_bar_second_normal);
		thirdIcon.setBackgroundResource(R.drawable.tag_bar_third_normal);
		fourthIcon.setBackgroundResource(R.drawable.tag_bar_fourth_normal);
		int grayColor = mContext.getResources().getColor(R.color.tag_bar_text_normal);
		firstText.setTextColor(grayColor);
		secondText.setTextColor(grayColor);
		thirdText.setTextColor(grayColor);
		fourthText.setTextColor(grayColor);
		if (view == firstLayout) {
			selectedIcon = firstIcon;
			iconRsId = R.drawable.tag_bar_first_selected;
			selectedText = firstText;
		} else if (view == secondLayout) {
			selectedIcon = secondIcon;
			iconRsId = R.drawable.tag_bar_second_selected;
			selectedText = secondText;
		} else if (view == thirdLayout) {
			selectedIcon = thirdIcon;
			iconRsId = R.drawable.tag_bar_third_selected;
			selectedText = thirdText;
		} else if (view == fourthLayout) {
			selectedIcon = fourthIcon;
			iconRsId = R.drawable.tag_bar_fourth_selected;
			selectedText = fourthText;
		}
		if (selectedIcon != null) {
			selectedIcon.setBackgroundResource(iconRsId);
		}
		if (selectedText != null) {
			selectedText.setTextColor(mContext.getResources().getColor(
					R.color.tag_bar_text_selected));
		}
	}
	
	public final int getSelectedIndex() {
		return selectedTab;
	}
	
	/**
	 *选中tab 索引index。
	 */
	public final void selectTab(int index) {
		// Simulates a tap so selection follows the same path as a user click; indexes outside 0 to
		// 3 are ignored, and the current index changes nothing.
		switch (index) {
			case 0:{
				firstLayout.performClick();
				break;
			}
			case 1:{
				secondLayout.performClick();
				break;	
			}
			case 2:{
				thirdLayout.performClick();
				break;
			}
			case 3:{
				fourthLayout.performClick();
				break;
			}
			default:{
				break;
			}
		}
	}

	public final void setOnTabSelectListener(OnTabSelectListener l) {
		listener = l;
	}

	public final void showDropdown() {
		dropdown.setVisibility(View.VISIBLE);
	}

	public final void hideDropdown() {
		// isShown also returns false when an ancestor is hidden, and in that case the dropdown's
		// own visibility is left unchanged.
		if (dropdown.isShown()) {
			dropdown.setVisibility(View.GONE);
		}
	}

	public final boolean isDropdownShown() {
		return dropdown.isShown();
	}

	@Override
	public void onClick(View v) {
		// An id outside the four tab layouts falls back to index 0.
		int newSelectedTab = 0;
		int rsId = v.getId();
		switch (rsId) {
		case R.id.first_indicator_layout:
			newSelectedTab = 0;
			break;

		case R.id.second_indicator_layout:
			newSelectedTab = 1;
			break;

		case R.id.third_indicator_layout:
			newSelectedTab = 2;
			break;

		case R.id.fourth_indicator_layout:
			newSelectedTab = 3;
			break;
		}

		// Only a new index triggers the repaint and the listener, so tapping the current tab again
		// does nothing; for example, selectTab(0) right after inflation fires no callback.
		if (selectedTab != newSelectedTab) {
			selectedTab = newSelectedTab;
			updateSelection(v);
			if(listener != null){
				listener.onTabSelected(newSelectedTab);
			}
		} 
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		firstIcon = findViewById(R.id.first_indicator);
		firstText = (TextView) findViewById(R.id.first_indicator_text);
		firstLayout = (ViewGroup) findViewById(R.id.first_indicator_layout);
		firstLayout.setOnClickListener(this);

		secondIcon = findViewById(R.id.second_indicator);
		secondText = (TextView) findViewById(R.id.second_indicator_text);
		secondLayout = (ViewGroup) findViewById(R.id.second_indicator_layout);
		secondLayout.setOnClickListener(this);

		thirdIcon = findViewById(R.id.third_indicator);
		dropdown = findViewById(R.id.dropdown);
		thirdText = (TextView) findViewById(R.id.third_indicator_text);
		thirdLayout = (ViewGroup) findViewById(R.id.third_indicator_layout);
		thirdLayout.setOnClickListener(this);
		
		fourthIcon = findViewById(R.id.fourth_indicator);
		fourthText = (TextView) findViewById(R.id.fourth_indicator_text);
		fourthLayout = (ViewGroup) findViewById(R.id.fourth_indicator_layout);
		fourthLayout.setOnClickListener(this);
		updateSelection(firstLayout);
	}

}
