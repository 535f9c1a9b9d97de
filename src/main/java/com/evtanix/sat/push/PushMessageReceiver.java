/*
 * Handles incoming push messages. It flags a new message in preferences, parses the JSON content
 * and, depending on its ACT value, shows a system notification or a dialog screen. Action 20
 * always notifies. Action 40 needs button text and opens DialogActivity only while the screen is
 * unlocked and the app is in front; otherwise it falls back to a notification. Notifications open
 * MainActivity with the message fields as extras, and onServiceStarted records the running service
 * in PushRegistrar.pushState.
 */
package com.evtanix.sat.push;

import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.evtanix.android.pushservice.message.PushCallbackReceiver;
import com.evtanix.android.pushservice.message.PushMessage;
import com.evtanix.sat.MainActivity;
import com.evtanix.sat.R;
import com.evtanix.sat.account.TradeAccount;
import com.evtanix.sat.util.AppUtils;
import com.evtanix.sat.util.PrefsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageReceiver extends PushCallbackReceiver {
    /**
     * Incremented after each notification, so each one gets its own id and its own PendingIntent
     * request code, and none replaces an earlier one.
     */
    private static int notificationId = 100;

    private static void showNotification(Context context, String msgId, String title, String content, String url, int action, String option, String buttonText) {
        // "notification" is the name of the NOTIFICATION_SERVICE.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // setAutoCancel removes the notification once it is tapped; the title also serves as the
        // ticker text.
        NotificationCompat.Builder configured = builder.setContentTitle(title).setContentText(content).setTicker(title).setSmallIcon(R.drawable.icon).setWhen(System.currentTimeMillis()).setAutoCancel(true);
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("msg_id", msgId);
        intent.putExtra("msg_url", url);
        intent.putExtra("msg_from_push", true);
        intent.putExtra("msg_content", content);
        intent.putExtra("msg_action", action);
        intent.putExtra("msg_opt", option);
        intent.putExtra("msg_pos_str", buttonText);
        // FLAG_CANCEL_CURRENT replaces any pending intent with the same request code, so the
        // extras are fresh.
        configured.setContentIntent(PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT));
        notificationManager.notify(notificationId++, builder.getNotification());
    }

    @Override
    public final void onMessage(PushMessage pushMessage) {
        try {
            // Stored before parsing, so the flag is set even when the content is not valid JSON.
            PrefsUtil.putPrefBoolean(getContext(), "sp_sat", "has_new_msg", true);
            JSONObject json = new JSONObject(pushMessage.getContent());
            String desc = json.optString("DESC");
            String msgId = json.optString("ID");
            JSONObject appMsg = json.optJSONObject("APPMSG");
            if (appMsg != null) {
                int action = appMsg.optInt("ACT");
                String url = appMsg.optString("URL");
                String title = appMsg.optString("TITLE");
                // An empty or missing TITLE falls back to the app name.
                if (TextUtils.isEmpty(title)) {
                    title = getContext().getString(R.string.app_name);
                }
                String buttonText = appMsg.optString("BUTTON");
                String option = appMsg.optString("OPT");
                Context context = getContext();
                // ACT values other than 20 and 40 show nothing, but they still mark messages stale
                // below.
                switch (action) {
                    case 20:
                        showNotification(context, msgId, title, desc, url, action, option, buttonText);
                        break;
                    case 40:
                        // Action 40 without button text, or with no context, shows nothing.
                        if (!TextUtils.isEmpty(buttonText)) {
                            if (context != null) {
                                // Show the dialog directly only when the screen is unlocked and the app is in front
                                if (!((KeyguardManager) context.getSystemService("keyguard")).inKeyguardRestrictedInputMode()) {
                                    if (AppUtils.isAppInForeground(context)) {
                                        Intent dialogIntent = DialogActivity.createIntent(context, desc, buttonText, option);
                                        dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(dialogIntent);
                                        break;
                                    }
                                }
                                showNotification(getContext(), msgId, title, desc, url, action, option, buttonText);
                                break;
                            }
                        }
                        break;
                }
            }
            // Skipped when parsing throws, because the JSONException jumps straight to the catch.
            TradeAccount.getInstance().messagesStale = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onServiceStarted() {
        PushRegistrar.pushState = 1;
    }
}
