/*
 * Bridges one socket session to its ConnectionManager, closing the session on a send or receive
 * failure and passing each decoded server packet to the manager's message listener.
 */
package com.evtanix.android.connection;

import com.evtanix.android.push.log.Logger;

/**
 * 通信管理类的事件监听
 */
final class ConnectionEventListener implements SessionListener {

	/*
	 * 传入的通道管理类
	 */
	final ConnectionManager owner;

	ConnectionEventListener(ConnectionManager p_ConnectionManager) {
		this.owner = p_ConnectionManager;
	}

	/*
	 * session 的run运行方法中 对不同的状态有消息通知
	 * 
	 * 这里只对 两个状态作出处理
	 */
	@Override
	public final void onStateChanged(int p_Status) {
		switch (p_Status) {
		// State 9 falls through to 10, so both failures close the session.
		case 9:
			Logger.debug(TAG, "数据发送失败");
		case 10:
			Logger.debug(TAG, "接收数据失败");
			Logger.debug(TAG, "断开session");
			ConnectionEventListener.this.owner.disconnect();
			break;
		}
	}

	/**
	 * 收到服务器端的心跳包 和 回调包 等等等
	 */
	@Override
	public final void onData(byte[] p_Data, int p_Length) {
		Logger.debug(TAG, "收到socket数据包");
		// 这个状态的收到数据的 消息转发给解析器 进行解析
		ServerMessage l_Message = ConnectionEventListener.this.owner.decoder
				.parse(p_Data, p_Length);
		if (ConnectionEventListener.this.owner.receiveListener != null) {
			Logger.debug(TAG, "传递数据包");
			ConnectionEventListener.this.owner.receiveListener
					.onMessage(l_Message);
		}
	}

	private static final String TAG = "ConnectionManager";
}
