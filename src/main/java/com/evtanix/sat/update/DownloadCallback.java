package com.evtanix.sat.update;

public abstract interface DownloadCallback {

	/**
	 * Call if download progress changes
	 */
	public abstract void onProgress(final long downloaded, final long total);

	/**
	 * 当任务成功执行时调用
	 */
	public abstract void onComplete();

	/**
	 * 当任务停止时调用
	 */
	public abstract void onStop();

}
