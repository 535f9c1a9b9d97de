/*
 * Builds, frames and sends request packets over one SessionBase, and remembers recent requests so
 * replies can be matched to them. Each send helper turns its arguments into JSON through
 * JsonBuilder, wraps it with buildRequest and hands it to sendPacket. sendPacket numbers the
 * packet, writes a little-endian header followed by the topic and payload bytes, and queues the
 * request in sentPackets. connect and disconnect replace the session and its listeners, and the
 * state listener set here is passed to each new session.
 */
package com.evtanix.android.connection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evtanix.android.codec.LittleEndianOutputStream;
import com.evtanix.android.push.log.Logger;
import com.evtanix.android.pushservice.ClientInfo;
import com.evtanix.android.pushservice.PushCore;
import com.evtanix.android.pushservice.util.PushFileManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * 通道管理类
 */

public final class ConnectionManager {
	private SessionBase socketChannel = null;// 这里使用socket session
	/**
	 * ORed into every request type and masked off again in CommunicationManager.onMessage to
	 * recover the command.
	 */
	private int flagMask = 0x10000000;
	/**
	 * Increments once per encoded packet and becomes its id; replies refer to requests by this
	 * value.
	 */
	protected int packetCount;
	/**
	 * Holds at most 20 requests, oldest first.
	 */
	Vector sentPackets = new Vector();// 发送的包的队列
	// 用来给通道管理中的解析器(PushPacketParser)对包进行解析
	PushPacketParser decoder = new PushPacketParser(this);
	PushMessageListener receiveListener = null;// 设置通道管理类监听
	private StateListener statusListener = null;// 设置状态监听,
	private SessionListener socketListener = new ConnectionEventListener(this);// 对session监听

	/*
	 * 查询本地的 非持久化的sessionBase对应的通信状态...
	 */
	public final SessionBase getChannel() {
		return socketChannel;
	}

	public final int getFlagMask() {
		return flagMask;
	}

	/*
	 * 构造一个请求包
	 */
	private PacketData buildRequest(int p_VersionFlag, int p_Command, String p_json) {

		PacketData l_Request = new PacketData();
		l_Request.versionFlag = p_VersionFlag;
		// Every request carries the same sequence value, which becomes the header status.
		l_Request.sequence = 0xff00;

		l_Request.type = flagMask | p_Command;
		if (p_json != null) {
			l_Request.topic = p_json;
		}
		return l_Request;
	}

	/**
	 * Same newest-first scan as findSentPacket, returning only whether a match exists.
	 */
	static boolean hasSentPacket(ConnectionManager manager, int p_MessageId) {
		if (manager.sentPackets != null) {
			for (int i = manager.sentPackets.size() - 1; i >= 0; i--) {
				final PacketData request = (PacketData) manager.sentPackets.get(i);
				if (request != null && request.packetId == p_MessageId) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Any exception, such as a missing Context, is treated as no network.
	 */
	private static boolean isNetworkAvailable() {
		try {
			ConnectivityManager l_Manager = (ConnectivityManager) PushCore
					.getInstance().getContext().getSystemService(
							Context.CONNECTIVITY_SERVICE);
			NetworkInfo l_Info = l_Manager.getActiveNetworkInfo();
			if (l_Info != null && l_Info.isConnected()) {
				return true;
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	/*
	 * 私有方法 , 将请求编码为byte[]并发送
	 */
	private void sendPacket(PacketData request) {
		if (request == null) { // 如果发送的包为空 直接过
			return;
		}
		// Without a session the packet is dropped and a new connection is started instead.
		if (this.socketChannel == null) {
			this.disconnect();
			this.connect();
			return;
		}

		byte[] paramsData = null;
		byte[] topicData = null;
		byte[] data = null;
		byte[] contentAll = request.payload; // 发送的内容
		String topicStr = request.topic;
		PacketHeader packetHead = new PacketHeader();
		ByteArrayOutputStream buf = null;
		LittleEndianOutputStream codeOutput = null;

		this.packetCount++;
		int packetId = this.packetCount;
		// Measured with the same getBytes() call that writes the topic, so the key length matches
		// the bytes sent.
		int topicLength = (topicStr == null ? 0 : topicStr.getBytes().length);
		int contentAllLength = (contentAll == null ? 0 : contentAll.length);

		packetHead.setEncoding(request.type);
		packetHead.setStatus(request.sequence);
		packetHead.setKeyLength(topicLength);// key = 主题
		packetHead.setValueLength(contentAllLength);
		// The packet id goes into the header type field, which replies echo back as their message
		// type.
		packetHead.setType(packetId);
		packetHead.setVersion(packetHead.getVersion() | request.versionFlag);

		buf = new ByteArrayOutputStream();
		codeOutput = new LittleEndianOutputStream(buf);
		packetHead.writeTo(codeOutput);
		if (topicStr != null && topicStr.length() > 0) {
			topicData = topicStr.getBytes();
		}

		if (contentAll != null && contentAll.length > 0) {
			paramsData = contentAll;
		}
		try {
			if (topicData != null) {
				codeOutput.write(topicData);
			}
			if (paramsData != null) {
				codeOutput.write(paramsData);
			}
			data = buf.toByteArray();
		} catch (IOException e) {
		} finally {
			try {
				codeOutput.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		request.packetId = packetId;
		if (this.sentPackets != null) { // 客户端发送包的队列
			// Removing the oldest before adding keeps the queue at 20 entries or fewer.
			if (this.sentPackets.size() >= 20) {
				this.sentPackets.remove(0);
			}
			this.sentPackets.add(request);
		}
		if (this.socketChannel != null) {
			try {
				// Locks on the session so concurrent sends do not interleave their bytes.
				synchronized (this.socketChannel) {
					this.socketChannel.send(data);
				}
			} catch (final NullPointerException exception) {
			}
		}
	}

	/*
	 * 查询发送的请求
	 */
	public final PacketData findSentPacket(int p_MessageId) {
		if (this.sentPackets != null) {
			for (int i = this.sentPackets.size() - 1; i >= 0; i--) {
				final PacketData request = (PacketData) this.sentPackets.get(i);
				if (request != null && request.packetId == p_MessageId) {
					return request;
				}
			}
		}
		return null;
	}

	/*
	 * 清除发送的请求缓存
	 */
	public final void clearSentPackets() {
		if (this.sentPackets != null && this.sentPackets.size() >= 10) {
			this.sentPackets.clear();
		}
	}

	public final void setReceiveListener(PushMessageListener listener) {
		this.receiveListener = listener;
	}

	public final void setStatusListener(StateListener listener) {
		this.statusListener = listener;
	}

	/**
	 * 发送消息给服务器
	 */
	public final void sendBindAll(ClientManager p_BindHandler) {
		if (p_BindHandler != null && p_BindHandler.getClients() != null
				&& p_BindHandler.getClients().size() > 0) {
			// 客户端列表不为空
			String l_BindData = JsonBuilder.buildArrayJson(p_BindHandler);
			// 产生Json 对象并发送出去
			if (l_BindData != null) {
				Logger.debug(TAG, "发送绑定all请求，请求数据为： " + l_BindData);
				// Unlike sendBind, no tag is set, since the request covers every client.
				PacketData l_Request = buildRequest(0x80000,
						1, l_BindData);
				this.sendPacket(l_Request);
			}
		}
	}

	public final void sendBind(ClientInfo p_ClientInfo) {
		String l_BindData = JsonBuilder.buildJson(p_ClientInfo);
		if (l_BindData != null) {
			Logger.debug(TAG, "发送绑定请求，请求数据为： " + l_BindData);
			PacketData l_Request = buildRequest(0x80000,
					1, l_BindData);
			l_Request.tag = p_ClientInfo.appId; // 用于区分答复对应哪个客户端
			this.sendPacket(l_Request);
		}
	}

	public final void sendUnbind(String p_AppId) {
		String l_UnBindData = JsonBuilder.buildAppIdJson(p_AppId);
		if (l_UnBindData != null) {
			Logger.debug(TAG, " ####sendUnBindAppRequest=" + l_UnBindData);
			PacketData l_Request = buildRequest(0x80000,
					2, l_UnBindData);
			l_Request.tag = p_AppId;
			this.sendPacket(l_Request);
		}
	}

	public final void sendAddTag(String p_appId, String p_Tag) {
		String l_AddTagData = JsonBuilder.buildAppIdTagsJson(
				p_appId, p_Tag);
		if (l_AddTagData != null) {
			Logger.debug(TAG, "发送添加标签数据 ：" + l_AddTagData);
			PacketData l_Request = buildRequest(0x80000,
					3, l_AddTagData);
			l_Request.tag = p_appId;// 解析答复时据此找到对应的客户端
			this.sendPacket(l_Request);
		}
	}

	/*
	 * 发送认证请求
	 */
	public final void sendAuth(String p_DeviceId, String p_AccessToken,
			String p_SdkVersion, String p_Extra) {
		String l_AuthData = JsonBuilder.buildRegisterJson(p_DeviceId, p_AccessToken,
				p_SdkVersion, p_Extra);
		if (l_AuthData != null) {
			Logger.debug(TAG, "发送认证信息：" + l_AuthData);
			PacketData l_Request = buildRequest(0x80000,
					0, l_AuthData);
			this.sendPacket(l_Request);
		}
	}

	public final void sendDelTag(String appid, String tag) {

		final String l_DelTagData = JsonBuilder.buildTagsJson(appid, tag);
		Logger.debug(TAG, " ####sendDelTagRequest=" + l_DelTagData);
		if (l_DelTagData != null) {
			PacketData l_Request = buildRequest(0x80000,
					4, l_DelTagData);
			l_Request.tag = appid;
			this.sendPacket(l_Request);
		}
	}

	public final void sendHeartbeat() {
		Logger.debug(TAG, "发送一个心跳包");
		// A heartbeat is command 0 with version flag 0x90000, so CommunicationManager never treats
		// its reply as an auth result.
		PacketData l_Request = buildRequest(0x90000,
				0, null);
		this.sendPacket(l_Request);
		// Cached feedback saved by sendCacheReply goes out only when a network is available, as a
		// separate packet with flag 0x60000.
		if (isNetworkAvailable()) {
			String l_Result = PushFileManager.getPushCount(PushCore
					.getInstance().getContext());
			if (l_Result != null) {
				PacketData l_PacketData = buildRequest(0x60000,
						0, l_Result);
				this.sendPacket(l_PacketData);
				Logger.debug(TAG, "发送缓存回馈");
			}
		}
	}

	/*
	 * 连接至socket服务器
	 */
	public final void connect() {
		Logger.debug(TAG, "连接服务器");
		// Any existing session is closed first, so at most one session is held.
		this.disconnect();
		// 检测当前是否有网络 进行连接
		if (isNetworkAvailable()) {
			this.socketChannel = new SocketSession();
			this.socketChannel.setListener(socketListener);
			this.socketChannel.setStateListener(this.statusListener);
			this.socketChannel.setHost("push.server.example");
			this.socketChannel.useDefaultPort();
			// Listeners are attached before activation so the first state changes reach
			// CommunicationManager.onStateChanged.
			this.socketChannel.activate();
			this.socketChannel.connect();
			Logger.debug(TAG, "链接服务器信息 ： push.server.example ; 8887");
		} else {
			// 网络异常
			Logger.debug(TAG, "没有网络");
			if (CommunicationManager.getInstance() != null) {
				Logger.debug(TAG, "没有网络，设置心跳");
				// With no network, the heartbeat alarm is armed so a later attempt can retry.
				CommunicationManager.getInstance().registerHeartbeat();
			}
		}
	}

	public final void disconnect() {// 断开某个通道
		if (this.socketChannel != null) {
			// Listeners are detached before close, so the closed session no longer holds
			// references to either listener.
			this.socketChannel.setListener(null);
			this.socketChannel.setStateListener(null);
			this.socketChannel.close();
			this.socketChannel = null;
			Logger.debug(TAG, "释放session");
		}
	}

	public final boolean isConnected() {
		// True as soon as a session object exists, even while it is still connecting.
		return this.socketChannel != null;
	}

	private static final String TAG = "ConnectionManager";
}
