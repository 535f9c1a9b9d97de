package com.evtanix.android.feedback;

/**
 * 反馈窗口的监听接口。
 */
public interface FeedBackListener {
}
