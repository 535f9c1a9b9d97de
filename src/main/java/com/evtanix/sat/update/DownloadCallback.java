package com.evtanix.sat.update;

/**
 * Listener of one download; onProgress gets the amount downloaded so far out of the total.
 */
public interface DownloadCallback {

	/**
	 * Call if download progress changes
	 */
	void onProgress(final long downloaded, final long total);

	/**
	 * 当任务成功执行时调用
	 */
	void onComplete();

	/**
	 * 当任务停止时调用
	 */
	void onStop();

}
