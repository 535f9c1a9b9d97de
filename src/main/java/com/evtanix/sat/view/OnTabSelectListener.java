package com.evtanix.sat.view;

/**
 * TAB页选中事件
 * 
 *
 */
public interface OnTabSelectListener {
	
	/**
	 * 当前TAB被选中
	 * @param index 选中的TAB
	 */
	void onTabSelected(int index);

}
