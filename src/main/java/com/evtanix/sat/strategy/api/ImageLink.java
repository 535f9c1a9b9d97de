/*
 * Plain holder for one banner: image address and the link opened on tap.
 */
package com.evtanix.sat.strategy.api;

public final class ImageLink {
	public String img;        // 图片链接
	public String url;        // 点击后要打开的链接
}
