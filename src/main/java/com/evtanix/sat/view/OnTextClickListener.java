package com.evtanix.sat.view;

/**
 * 标签点击事件处理
 * 
 *
 */
public interface OnTextClickListener {
	
	/**
	 * 标签被点击
	 */
	void onTextClick(String text);

}
