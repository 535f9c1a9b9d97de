/*
 * Keeps the registered push clients in memory and relays server results to them as Android
 * broadcasts. Each handler first checks that PushCore has a Context. It then finds the client by
 * app id through findClient and wraps the payload in a PushMessage carrying app id and uid.
 * Finally it sends the intent built by newCallbackIntent, whose "callbackaction" extra names the
 * kind of result. addClient, unregisterClient and removeClientsByPackage maintain the list that
 * findClient searches.
 */
package com.evtanix.android.connection;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.evtanix.android.pushservice.ClientInfo;
import com.evtanix.android.pushservice.PushCore;
import com.evtanix.android.pushservice.util.PushUtils;
import com.evtanix.android.pushservice.message.PushMessage;
import com.evtanix.android.push.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调用SDK的所有客户端集合
 *
 */
public final class ClientManager {

	/** 所有客户端集合 */
	private ArrayList clients = new ArrayList();

	/**
	 * Builds an explicit intent: setClassName targets the client's own receiver, so only that app
	 * gets the callback, and the "callbackaction" extra tells the receiver which result it
	 * carries.
	 */
	private static Intent newCallbackIntent(
			ClientInfo clientinfo, String action)
	{
		Intent callbackintent = new Intent();
		callbackintent.setAction(clientinfo.messageReceiverAction);
		callbackintent.setClassName(clientinfo.packageName, clientinfo.messageReceiverName);
		callbackintent.putExtra("callbackaction", action);
		return callbackintent;
	}

	private void handleBindResultObject(JSONObject json) throws JSONException
	{
		// getInt throws when CODE is missing or not a number, which ends the whole
		// handleBindResult call, including any array elements still unread.
		int code = json.getInt("CODE");
		// Only non-zero codes are forwarded; a result with code 0 is dropped here without any
		// broadcast.
		if (code != 0)
		{
			//  绑定返回码不为零时回调客户端
			String appid = json.getString("APPID");
			if (!PushUtils.isEmpty(appid))
			{
				//  获取客户端信息，发送 Broadcast 由中间件转发给客户端
				ClientInfo clientinfo = findClient(appid);
				if (clientinfo == null)
				{
					return;
				}
				PushMessage msg = new PushMessage();
				msg.setAppId(appid);
				msg.setUid(clientinfo.uid);
				msg.setContent(json.toString());
				Intent callbackIntent = newCallbackIntent(clientinfo, "callbackaction_bind");
				callbackIntent.putExtra("callbackmsg", msg);
				PushCore.getInstance().getContext().sendBroadcast(callbackIntent);
			}
		}
	}

	/***
	 *
	 * 处理绑定结果，消息可能是单条JSON或JSON数组
	 *
	 */
	public final void handleBindResult(ServerMessage pushMessage)
	{
		//  中间件尚未设置Context时不处理
		if (PushCore.getInstance().getContext() == null)
		{
			return;
		}

		//  校验消息结构合法性
		if (pushMessage == null)
		{
			return;
		}

		//  从业务消息对象内拿取原始消息串（JSONARRAY or JSON）
		String bindResultMsgStr = pushMessage.key;

		if (PushUtils.isEmpty(bindResultMsgStr))
		{
			return;
		}

		JSONObject json;

		try
		{
			// Counts occurrences of CODE, since split yields one more piece than there are
			// matches: [{"CODE":1},{"CODE":2}] gives 3 pieces, 3 - 1 = 2 > 1, so it is parsed as
			// an array, while a lone {"CODE":1} gives 2 pieces and takes the object path.
			if (bindResultMsgStr.split("CODE").length - 1 > 1)
			{
				//  返回数据是多条绑定结果
				JSONArray jsonArray = new JSONArray(bindResultMsgStr);
				for (int i = 0; i < jsonArray.length(); i++)
				{
					// An element that is not an object throws ClassCastException, caught below, so
					// the elements after it are skipped.
					json = (JSONObject) jsonArray.get(i);
					handleBindResultObject( json );
				}
			}
			else
			{
				//  单次返回只有一条绑定事务的完成进展结果
				json = new JSONObject(bindResultMsgStr);
				handleBindResultObject( json );
			}
		}
		catch (Exception e)
		{
			//  消息info有误
			e.printStackTrace();
			// Elements handled before the failure have already been broadcast; only the raw text
			// is logged for the rest.
			Log.e("ClientManager", "ClientManager_handleBindResult:info=" + pushMessage.key);
		}

	}

	/***
	 *
	 * 处理添加Tag结果，转发给对应客户端
	 *
	 */
	public final void handleAddTagResult(ServerMessage pushMessage, String appId)
	{
		//  中间件尚未设置Context时不处理
		if (PushCore.getInstance().getContext() == null)
		{
			return;
		}

		String tagResult = pushMessage.key;
		Logger.debug("ClientManager", "ClientManager_handleAddTagResult:info=" + tagResult + ",appId=" + appId);
		//  获取客户端信息，发送 Broadcast 由中间件转发给客户端
		ClientInfo clientinfo = findClient(appId);
		if (clientinfo == null)
		{
			return;
		}
		PushMessage msg = new PushMessage();
		msg.setAppId(appId);
		msg.setUid(clientinfo.uid);
		msg.setContent(tagResult);
		msg.setExtra(pushMessage.getValue());
		// Same flow as the bind callback, but the payload is passed unparsed and the action is
		// callbackaction_addtags.
		Intent callbackIntent = newCallbackIntent(clientinfo, "callbackaction_addtags");
		callbackIntent.putExtra("callbackmsg", msg);
		PushCore.getInstance().getContext().sendBroadcast(callbackIntent);

	}

	/***
	 *
	 * 处理删除Tag结果，转发给对应客户端
	 *
	 */
	public final void handleDelTagResult(ServerMessage pushMessage, String appId)
	{
		//  中间件尚未设置Context时不处理
		if (PushCore.getInstance().getContext() == null)
		{
			return;
		}

		String tagResult = pushMessage.key;
		Logger.debug("ClientManager", "ClientManager_handleDelTagResult:info=" + tagResult + ",appId=" + appId);
        //  获取客户端信息，发送 Broadcast 由中间件转发给客户端
        ClientInfo clientinfo = findClient(appId);
        if (clientinfo == null)
        {
            return;
        }
        PushMessage msg = new PushMessage();
        msg.setAppId(appId);
        msg.setUid(clientinfo.uid);
        msg.setContent(tagResult);
        msg.setExtra(pushMessage.getValue());
        // Mirrors handleAddTagResult apart from the callbackaction_deltags action.
        Intent callbackIntent = newCallbackIntent(clientinfo, "callbackaction_deltags");
        callbackIntent.putExtra("callbackmsg", msg);
        PushCore.getInstance().getContext().sendBroadcast(callbackIntent);

	}

	/***
	 *
	 * 处理透传消息，转发给对应客户端
	 *
	 */
	public final void handlePushMessage(ServerMessage pushMessage)
	{
		//  中间件尚未设置Context时不处理
		if (PushCore.getInstance().getContext() == null)
		{
			return;
		}

		PushMessage msg = new PushMessage();
		msg.setContent(pushMessage.key);
		Logger.debug("ClientManager", "handlepushmessage :    " + pushMessage.key);
		msg.setExtra(pushMessage.getValue());

		//  从消息中取得appId
		String appId = msg.getAppId();

		ClientInfo clientinfo = findClient(appId);

		if (clientinfo == null)
		{
			return;
		}

		msg.setAppId(appId);

		msg.setUid(clientinfo.uid);

		Intent callbackIntent = newCallbackIntent(clientinfo, "callbackaction_pushmsg");

		callbackIntent.putExtra("callbackmsg", msg);

		PushCore.getInstance().getContext().sendBroadcast(callbackIntent);

		Logger.debug("ClientManager", "handlePushMessage" + "sendBroadcast" +  clientinfo.messageReceiverName + clientinfo.messageReceiverAction);

	}

	/***
	 *
	 * 广播服务注册结果，返回注册是否成功
	 */
	public static boolean sendAuthResult(ServerMessage authMessage)
	{
		//  参数合法性检查
		if (
				(PushCore.getInstance().getContext()==null) || (authMessage==null)
			)
		{
			return false;
		}

		PushMessage msg = new PushMessage();
		msg.setContent(authMessage.key);
		msg.setExtra(authMessage.getValue());
		Intent callbackIntent = new Intent();
		// No class name is set, so unlike the per-client callbacks this broadcast reaches every
		// receiver registered for this action.
		callbackIntent.setAction("com.evtanix.android.push.action.CALLBACKALL");
		//  服务注册广播
		callbackIntent.putExtra("callbackaction", "callbackaction_auth");
		callbackIntent.putExtra("callbackmsg", msg);
		PushCore.getInstance().getContext().sendBroadcast(callbackIntent);
		// The result comes from the PushMessage built from authMessage, not from delivery, which
		// sendBroadcast performs asynchronously.
		return msg.isSuccess();
	}

	public final void removeClientsByPackage(String packageName)
	{
		if (null == packageName)
		{
			return;
		}
		Iterator it = clients.iterator();
		while (it.hasNext())
		{
			ClientInfo ci= (ClientInfo) it.next();
			// Removes each client whose package name is a suffix of packageName, an exact match
			// included; removing through the iterator avoids ConcurrentModificationException.
			if (packageName.endsWith(ci.packageName))
			{
				it.remove();
			}
		}
		return;
	}

	public final void unregisterClient(String appId)
	{
		// When no client matches, findClient returns null and remove(null) changes nothing unless
		// a null entry was added through getClients.
		clients.remove(findClient(appId));
	}

	public final boolean addClient(ClientInfo ci)
	{
		boolean result = false;
		if (ci != null)
		{
			// Equality comes from ClientInfo.equals; an equal entry is removed first so the list
			// keeps one copy and the new one moves to the end.
			if (clients.contains(ci)) {
				clients.remove(ci);
			}
			clients.add(ci);
			result = true;
		}
		return result;
	}

	public final ArrayList getClients()
	{
		// Returns the live list, so changes made by callers affect what findClient sees.
		return clients;
	}

	public final ClientInfo findClient(String appId)
	{
		Iterator it = clients.iterator();
		while (it.hasNext())
		{
			ClientInfo ci= (ClientInfo) it.next();
			// TextUtils.equals treats two nulls as equal; if several clients share an app id, the
			// first in list order is returned.
			if (TextUtils.equals(ci.appId, appId))
			{
				return ci;
			}
		}
		return null;
	}
}
