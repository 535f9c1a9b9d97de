/*
 * Base receiver that turns push-service broadcasts into callbacks for a subclass. onReceive sorts
 * each intent by its action and by its "callbackaction" extra. Boot completion re-caches saved
 * client info, the CALLBACKALL action carries service start and restart notices, and other actions
 * carry bind, tag and push-message results. For a push message it first broadcasts a feedback
 * method intent when it can, then hands the message to onMessage. The context of the latest
 * non-boot broadcast is kept for subclasses through getContext.
 */
package com.evtanix.android.pushservice.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evtanix.android.pushservice.ClientInfo;
import com.evtanix.android.pushservice.ClientInfoHelper;
import com.evtanix.android.pushservice.util.PushUtils;
import com.evtanix.android.push.log.Logger;

public abstract class PushCallbackReceiver extends BroadcastReceiver {
    /**
     * Null until the first non-boot broadcast arrives; each later non-boot broadcast replaces it.
     */
    private Context context = null;

    /**
     * Called when a CALLBACKALL broadcast carries the "callbackaction_auth" action.
     */
    public abstract void onServiceStarted();

    /**
     * Called for every "callbackaction_pushmsg" broadcast, after the feedback broadcast if one was
     * sent.
     */
    public abstract void onMessage(PushMessage message);

    public final Context getContext() {
        return this.context;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null || !"android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {
            this.context = context;
            String action = intent.getStringExtra("callbackaction");
            // Any action other than CALLBACKALL is treated as a per-request result; CALLBACKALL
            // carries service-wide notices.
            if (!"com.evtanix.android.push.action.CALLBACKALL".equals(intent.getAction())) {
                if ("callbackaction_bind".equals(action)) {
                    Logger.debug("PushCallbackReceiver", "PushCallbackReceiver_onReceive:info=应用注册失败");
                    intent.getParcelableExtra("callbackmsg");
                } else if ("callbackaction_addtags".equals(action)) {
                    Logger.debug("PushCallbackReceiver", "PushCallbackReceiver_onReceive:info=增加TAG成功");
                } else if ("callbackaction_deltags".equals(action)) {
                    Log.d("PushCallbackReceiver", "PushCallbackReceiver_onReceive:info=删除TAG成功");
                } else if ("callbackaction_pushmsg".equals(action)) {//推送消息
                    PushMessage msg = intent.getParcelableExtra("callbackmsg");
                    Logger.debug("PushCallbackReceiver","客户端push接收   pushid = "+msg.getPushId());
                    // Only the appId field carried in the parcel is checked here, not the APPID
                    // inside the content, so a message without that field sends no feedback.
                    String appId = msg.getCachedAppId();
                    String pushId = msg.getPushId();
                    String uid = msg.getUid();
                    // Feedback needs a context and both ids; without them the message still
                    // reaches onMessage below.
                    if (context != null && !PushUtils.isEmpty(appId) && !PushUtils.isEmpty(pushId)) {
                        Intent methodIntent = PushUtils.newMethodIntent();
                        methodIntent.putExtra("method", "method_feedback");
                        methodIntent.putExtra("app_id", appId);
                        methodIntent.putExtra("push_id", pushId);
                        methodIntent.putExtra("uid", uid);
                        // Sent through the same method intent used for other service calls, tagged
                        // with method "method_feedback".
                        methodIntent.putExtra("type", "PR");
                        context.sendBroadcast(methodIntent);
                    }
                    this.onMessage(msg);
                }
            } else if ("callbackaction_auth".equals(action)) {
                Logger.debug("PushCallbackReceiver", "PushCallbackReceiver_onReceive:info=push服务启动成功");
                this.onServiceStarted();
            } else if ("callbackaction_restart".equals(action)) {
                Logger.debug("PushCallbackReceiver", "PushCallbackReceiver_onReceive:info=收到启动服务或重新重启服务消息");
                // When no info was saved, loadClientInfo gives null and nothing is rebound.
                ClientInfo clientInfo = ClientInfoHelper.loadClientInfo(context);
                if (clientInfo != null) {
                    ClientInfoHelper.bindClient(context, clientInfo);
                    Logger.debug("PushCallbackReceiver", "客户端从sp读取自己的信息重新绑定");
                }
            }
        } else {
            Logger.debug("PushCallbackReceiver", "开机重启，重新链接Push服务器");
            // On boot the stored client info is only cached again, not bound as in the restart
            // branch.
            ClientInfo savedInfo = ClientInfoHelper.loadClientInfo(context);
            ClientInfoHelper.cacheClientInfo(context, savedInfo);
        }

    }
}
