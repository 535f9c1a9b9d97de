/*
 * Keeps one process-wide connection to the push server and routes each client app's requests and
 * the server's replies through it. The lazily created singleton owns a ConnectionManager and
 * registers itself as both its message listener and its state listener. A session reaching state 4
 * triggers an auth request, and a successful auth reply starts the heartbeat and re-binds the
 * known clients. Bind, unbind and tag requests arrive as intents, update the ClientManager and go
 * out as packets; each reply is matched back to the packet it answers. The static needAuth flag
 * and the instance's connected flag decide whether a new session authenticates and whether a bind
 * is sent at once.
 */
package com.evtanix.android.connection;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.evtanix.android.push.log.Logger;
import com.evtanix.android.pushservice.ClientInfo;
import com.evtanix.android.pushservice.MethodReceiver;
import com.evtanix.android.pushservice.PushCore;
import com.evtanix.android.pushservice.util.PushFileManager;

import java.util.Iterator;

/**
 * 服务器连接管理类
 * 
 */
public final class CommunicationManager implements PushMessageListener,
		StateListener {
	/**
	 * Set false by a failed auth reply, and back to true by a successful one or when
	 * onStateChanged finds a substitute token; while it is false, a newly opened session is closed
	 * instead of authenticated.
	 */
	private static boolean needAuth = true;// 是否需要过认证
	/**
	 * Set true on state 4 and false on state 7 or an error state; bind sends immediately only when
	 * this and a live channel both hold.
	 */
	private boolean connected;// 是否已经连接到服务器
	private ConnectionManager connectionManager = null;
	private static CommunicationManager instance = null;
	private ClientManager bindHandler = null;
	private IntentExtractor intentParams = null;// 读取绑定方发送过来的appid,tag等各种信息
	private PendingIntent heartbeatIntent = null;// 心跳包
	private AlarmManager alarmManager = null;

	/**
	 * The heartbeat intent and the AlarmManager are built only if PushCore already has a Context;
	 * otherwise both stay null for the life of the singleton, and registerHeartbeat returns false.
	 */
	private CommunicationManager() {
		this.connectionManager = new ConnectionManager();
		connectionManager.setReceiveListener(this);
		this.bindHandler = new ClientManager();
		this.intentParams = new IntentExtractor();
		connectionManager.setStatusListener(this);
		if (PushCore.getInstance().getContext() != null) {

			Intent l_Intent = new Intent(PushCore.getInstance().getContext(),
					MethodReceiver.class);
			l_Intent.putExtra("pushservice_heartbeat", "heartbeat");
			// The explicit component makes the heartbeat broadcast go only to this app's
			// MethodReceiver.
			l_Intent.setComponent(new ComponentName(PushCore.getInstance()
					.getContext().getPackageName(),
					"com.evtanix.android.pushservice.MethodReceiver"));
			l_Intent.setAction("com.evtanix.android.push.action.HEARTBEAT");
			// With request code 10002 and FLAG_UPDATE_CURRENT there is a single PendingIntent for
			// this intent, so each call to AlarmManager.set replaces the pending alarm instead of
			// adding another.
			heartbeatIntent = PendingIntent.getBroadcast(PushCore.getInstance()
					.getContext(), 10002, l_Intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
		}

		if (PushCore.getInstance().getContext() != null) {
			alarmManager = (AlarmManager) PushCore.getInstance().getContext()
					.getSystemService(Context.ALARM_SERVICE);
		}

	}

	/**
	 * Synchronized so concurrent first callers cannot create two instances.
	 */
	public static final synchronized CommunicationManager getInstance() {
		if (instance == null) {
			instance = new CommunicationManager();
		}
		return instance;
	}

	public final ConnectionManager getConnectionManager() {
		return connectionManager;
	}

	@Override
	public final void onStateChanged(int p_status) {
		switch (p_status) {
		case 1:
			// 正在建立连接
			Logger.debug(TAG, "Session 状态： 正在建立连接");
			break;
		case 4:
			// 连接成功
			Logger.debug(TAG, "Session 状态： 连接成功");
			// 建立socket连接
			Logger.debug(TAG, "服务器链接建立");

			// The flag is raised before auth is sent, so bind may send while the auth reply is
			// still outstanding.
			connected = true;
			if (this.connectionManager != null) {
				// 发送认证帧---登录帧
				String l_TempToken = PushCore.readToken(PushCore.getInstance()
						.getContext());// 此时CommunicationManager中的bindhandler
				// 可能也没有集合
				if (!needAuth && this.bindHandler != null
						&& this.bindHandler.getClients() != null) {
					Logger.debug(TAG, "之前认证失败查找替代证书");
					Iterator l_iterator = this.bindHandler.getClients()
							.iterator();
					while (l_iterator.hasNext()) {
						ClientInfo l_ClientTemp = (ClientInfo) l_iterator
								.next();
						Logger.debug(TAG, " 证书"
								+ (l_ClientTemp.accessToken == null ? null : "******"));
						if (l_TempToken != null
								&& !l_TempToken.equals(l_ClientTemp.accessToken)) {
							// 找到了替代的证书
							Logger.debug(TAG, "找到替代的证书");
							l_TempToken = l_ClientTemp.accessToken;
							needAuth = true;
							break;
						}
					}
				}
				if (needAuth) {
					Logger.debug(TAG, "认证");
					this.connectionManager.sendAuth(PushCore.getInstance().getDeviceId(),
							l_TempToken, PushCore.getInstance().getVersion(),
							PushCore.getAuthExtra());
				} else {
					// 认证失败 断开socket连接
					this.connectionManager.disconnect();
					Logger.debug(TAG, "断开session，不认证");
				}

			}
			break;
		// States 8, 12, 10 and 13 fall through to one handler: mark disconnected, drop the session
		// and arm the heartbeat alarm so a later heartbeat can try again.
		case 8:
			Logger.debug(TAG, "Session 状态： 连接失败");
		case 12:
			Logger.debug(TAG, "Session 状态：域名解析失败");
		case 10:
			Logger.debug(TAG, "Session 状态：连接超时");
		case 13:
			Logger.debug(TAG, "Session 状态：域名解析超时");
			// 异常情况
			connected = false;
			Logger.debug(TAG, "异常,程序断开链接  ");
			this.connectionManager.disconnect();
			Logger.debug(TAG, "网络异常状态码  " + p_status);
			if (CommunicationManager.getInstance() != null) {
				Logger.debug(TAG, "网络链接异常，设置心跳");
				CommunicationManager.getInstance().registerHeartbeat();
			}
			break;
		// A plain disconnect only clears the flag and arms no alarm.
		case 7:
			Logger.debug(TAG, "Session 状态： 连接断开");
			connected = false;
			break;
		default:
			break;
		}
	}

	/*
	 * 获取绑定方发送request ------ bind
	 */
	public final void bind(Intent p_Intent) {
		// session中已经有bindhandler 因为是单例
		Logger.debug(TAG, "绑定操作 ");
		final String l_AccessToken = (p_Intent == null ? null : p_Intent
				.getStringExtra("access_token"));
		Logger.debug(TAG, "请求绑定的客户端证书为 ："
				+ (l_AccessToken == null ? null : "******"));
		final String l_AppId = this.intentParams.getAppId(p_Intent);// 一个应用程序
																	// 的包名 或者
																	// clientId或者账号的hashcode值
		final String l_Uid = this.intentParams.getUid(p_Intent);// 用户id 账户id
		final String l_Tag = this.intentParams.getTags(p_Intent);
		final String l_Extra = (p_Intent == null ? null : p_Intent
				.getStringExtra("extra"));
		final String l_PackageName = (p_Intent == null ? null : p_Intent
				.getStringExtra("packagename"));
		final String l_MessageReceiverAction = (p_Intent == null ? null
				: p_Intent.getStringExtra("message_receiver_action"));
		final String l_MessageReceiverName = (p_Intent == null ? null
				: p_Intent.getStringExtra("message_receiver_name"));

		// Reusing the entry for the same appId means a repeated bind overwrites its fields, while
		// addTag adds to the tags it already holds.
		ClientInfo l_ClientInfo = this.bindHandler.findClient(l_AppId);
		if (l_ClientInfo == null) {
			l_ClientInfo = new ClientInfo();
		}
		l_ClientInfo.accessToken = l_AccessToken;
		l_ClientInfo.appId = l_AppId;
		l_ClientInfo.packageName = l_PackageName;
		l_ClientInfo.extra = l_Extra;
		l_ClientInfo.messageReceiverAction = l_MessageReceiverAction;
		l_ClientInfo.messageReceiverName = l_MessageReceiverName;
		l_ClientInfo.addTag(l_Tag);
		l_ClientInfo.uid = l_Uid;

		this.bindHandler.addClient(l_ClientInfo);

		// isConnected only checks that a session object exists, so the connected flag is also
		// needed to know state 4 was reached. When no session exists, connect starts one, and the
		// new client is bound later after auth through sendBindAll or the restart broadcast.
		if (this.connectionManager.isConnected() && this.connected) {
			Logger.debug(TAG, "服务器已连接，发送绑定数据");
			this.connectionManager.sendBind(l_ClientInfo);
		} else {
			Logger.debug(TAG, "服务器没有链接");
			if (this.connectionManager.getChannel() == null) {
				Logger.debug(TAG, "服务器重新连接");
				this.connectionManager.connect();
			} else {
				Logger.debug(TAG, "服务器处于正在连接中...");
			}
		}

	}

	@Override
	public final void onMessage(ServerMessage message) {
		if (message == null) {
			return;
		} else {

			Logger.debug(TAG, "handleReceveData" + message.getVersion());
			int l_MsgId = message.getMessageType();
			// sendPacket writes each packet's id into the header type field, so a reply's message
			// type names the request it answers; the search runs newest first.
			PacketData l_Request = this.connectionManager.findSentPacket(l_MsgId);
			// Version 1 marks an unsolicited push and needs no matching request; any other version
			// without a match is ignored.
			if ((l_Request != null) || (message.getVersion() == 1)) {
				if (message.getVersion() == 1) {
					Logger.debug(TAG, "handlePushMessage");
					this.bindHandler.handlePushMessage(message);
				} else {
					// Only replies to requests built with version flag 0x80000 are dispatched;
					// heartbeat (0x90000) and cached-feedback (0x60000) replies fall through.
					if (l_Request.versionFlag == 0x80000) {
						// 如果是服务器端返回的结果
						switch (l_Request.type
								& (~this.connectionManager.getFlagMask() & 0x7fffffff)) {

						case 1: {
							// 绑定
							Logger.debug(TAG, "返回绑定结果 " + message.getKey());
							this.bindHandler.handleBindResult(message);
							break;
						}
						case 3: {
							// 添加标签
							String l_AppID = l_Request.tag;
							this.bindHandler.handleAddTagResult(message,
									l_AppID);
							break;
						}
						case 0: {
							// 认证
							Logger.debug(TAG, "返回认证结果");
							final boolean l_AuthSuccessFlag = this.bindHandler
									.sendAuthResult(message);
							if (l_AuthSuccessFlag) {
								Logger.debug(TAG, "认证成功");
								needAuth = true;
								// 能接收到认证成功
								// 启动定时监听
								Logger.debug(TAG, "设置定时器");
								this.startHeartbeat();
								// 重连或者持续连接成功
								if (this.bindHandler.getClients() == null
										|| (this.bindHandler.getClients() != null && this.bindHandler
												.getClients().size() <= 1)) {
									Intent l_Intent = new Intent();
									l_Intent
											.setAction("com.evtanix.android.push.action.CALLBACKALL");
									l_Intent
											.putExtra(
													"callbackaction",
													"callbackaction_restart");
									// 发送广播，获取client回调并注册。
									PushCore.getInstance().getContext()
											.sendBroadcast(l_Intent);
									Logger.debug(TAG, "发送启动或重启广播");
								}

								if (this.bindHandler.getClients() != null
										&& this.bindHandler.getClients().size() > 1) {
									Logger.debug(TAG, "使用已有的客户端列表重新绑定");
									this.connectionManager
											.sendBindAll(this.bindHandler);
								}
							} else {
								Logger.debug(TAG, "认证失败");
								needAuth = false;
							}
							break;
						}
						case 4: {
							// 删除标签
							String l_AppIdTemp = l_Request.tag;
							this.bindHandler.handleDelTagResult(message,
									l_AppIdTemp);
							break;
						}
						case 2: {
							// 解除绑定
							String l_TagStr = l_Request.tag;
							this.bindHandler.unregisterClient(l_TagStr);
							break;
						}
						default:
							break;
						}
					}
				}
				// This clears the queue only when it holds 10 or more requests, so replies to the
				// few most recent requests can still be matched.
				this.connectionManager.clearSentPackets();
			}
		}
	}

	public final ClientManager getBindHandler() {
		return bindHandler;
	}

	/*
	 * 关闭一个绑定方,上报服务器解除绑定
	 */
	public final void unbind(Intent p_Intent) {

		// The request is sent whether or not the app is bound; the local client is removed only
		// when the reply arrives (command 2).
		final String l_AppId = this.intentParams.getAppId(p_Intent);

		this.connectionManager.sendUnbind(l_AppId);
	}

	/*
	 * 给指定客户端添加tag
	 */
	public final void setTag(Intent p_Intent) {
		// An unknown appId is ignored; otherwise the server receives the client's whole tag string
		// after the merge, not just the new tag.
		String l_AppId = this.intentParams.getAppId(p_Intent);
		String l_Tag = this.intentParams.getTags(p_Intent);
		ClientInfo l_ClientInfo = null;
		// 1.先拿到bindHandler中的对应包名下的 CliengInfo 此时内容与服务器的保持一致
		l_ClientInfo = this.bindHandler.findClient(l_AppId);
		// 2.找不到对应的客户端则不处理
		if (l_ClientInfo != null) {
			l_ClientInfo.addTag(l_Tag);
			this.connectionManager.sendAddTag(l_AppId, l_ClientInfo.tags);
		}
	}

	/*
	 * 绑定方调此方法来手动重连通道
	 */
	public final void reconnect() {
		this.connectionManager.connect();
	}

	/*
	 * 删除单个tag 如果存在该tag则删除 并发送给服务器
	 */
	public final void deleteTag(Intent p_Intent) {
		// Removes every comma-separated entry equal to the tag: "a,b,c" minus "b" leaves "a,c"; a
		// single matching tag leaves null. The delete request is sent even if the tag was absent.
		String l_AppId = this.intentParams.getAppId(p_Intent);
		String l_Tag = this.intentParams.getTags(p_Intent);
		ClientInfo l_ClientInfo = null;
		// 1.先拿到bindHandler中的对应包名下的 CliengInfo 此时内容与服务器的保持一致
		l_ClientInfo = this.bindHandler.findClient(l_AppId);
		// 2.找不到对应的客户端则不处理
		if (l_ClientInfo != null) {
			Logger.debug("Client", "删除前的tag : " + l_ClientInfo.tags);
			Logger.debug("Client", "要删除的tag : " + l_Tag);
			// 最后clientInfo中的tag还是多个值的情况
			if (l_ClientInfo.tags != null && l_Tag != null) {
				StringBuffer l_StringBuffer = new StringBuffer();
				String[] l_Value = l_ClientInfo.tags.split(",");
				if (l_Value != null && l_Value.length > 1) {
					int l_Size = l_Value.length;
					for (int k = 0; k < l_Size; k++) {
						if (!l_Tag.equals(l_Value[k])) {
							l_StringBuffer.append(l_Value[k]).append(",");
						}
					}
					if (l_StringBuffer.length() > 1) {
						// 去除末尾的逗号
						l_ClientInfo.tags = l_StringBuffer.substring(0,
								l_StringBuffer.length() - 1);
					}
				} else if (l_Value != null && l_Value.length == 1) {
					if (l_Tag.equals(l_Value[0])) {
						// 去掉最后一个tag
						l_ClientInfo.tags = null;
					}
				}
			}

			Logger.debug("Client", "删除后的tag : " + l_ClientInfo.tags);
			this.connectionManager.sendDelTag(l_AppId, l_Tag);
		}
	}

	/**
	 * 启动心跳包
	 */
	public final void startHeartbeat() {
		// Called after a successful auth: one heartbeat goes out now and the alarm schedules the
		// next.
		Logger.debug(TAG, "开始心跳包和定时器");
		this.connectionManager.sendHeartbeat();
		registerHeartbeat();
	}

	/*
	 * 将回馈数据缓存到本地
	 */
	public final void sendCacheReply(Intent p_Intent) {

		final String l_AppId = this.intentParams.getAppId(p_Intent);
		final String l_PushId = (p_Intent == null ? null : p_Intent
				.getStringExtra("push_id"));
		final String l_Type = (p_Intent == null ? null : p_Intent
				.getStringExtra("type"));
		final String l_Uid = this.intentParams.getUid(p_Intent);

		// The saved feedback is read back and sent by ConnectionManager.sendHeartbeat when a
		// network is available.
		String l_CacheData = JsonBuilder.buildPushIdJson(l_AppId,
				l_PushId, l_Uid, l_Type);
		if (l_CacheData != null) {
			PushFileManager.savePushCount(PushCore.getInstance().getContext(),
					l_CacheData);
			Logger.debug("ConnectionManager", "缓存回馈");
		}

	}

	/**
	 * A one-shot wakeup alarm 600000 ms (10 minutes) after now on the elapsed-realtime clock;
	 * since it does not repeat, each heartbeat or connection failure re-arms it. Returns false
	 * when the Context was missing at construction.
	 */
	public final boolean registerHeartbeat() {
		Logger.debug(TAG, "注册心跳");
		boolean l_Flag = true;
		if (alarmManager != null && heartbeatIntent != null) {
			alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
					SystemClock.elapsedRealtime() + 600000L,
					heartbeatIntent);

		} else {
			l_Flag = false;
		}

		return l_Flag;
	}

	private static final String TAG = "CommunicationManager";
}
