package com.evtanix.sat.login.account;

import android.net.Uri;

import com.evtanix.sat.task.http.HttpTask;
import com.evtanix.sat.task.http.RequestSpec;
import com.evtanix.sat.task.http.ResourceStrings;

import org.json.JSONException;
import org.json.JSONObject;

//根据用户名获取userId
public final class UserIdTask extends HttpTask {

    /**
     * Looks up the userid for an account and password; the result is delivered as a plain string.
     */
    private String account;
    private String password;

    public UserIdTask(String account, String password) {
        super(0);
        this.account = account;
        this.password = password;
    }

    @Override
    protected void doWork() throws JSONException {
        // Account and password fill the format placeholders of the URL in that order, so the
        // format string must list them in the same order; both are URL-encoded.
        String url = String.format(ResourceStrings.okText,
                Uri.encode(account), Uri.encode(password));
        // A null parameter map is passed because everything travels in the URL.
        String result = request(new RequestSpec(url, null));

        if (result != null) {
            JSONObject json = new JSONObject(result);
            int res = json.optInt("code");
            if (res == 0) {
                String userId = json.optString("userid");
                deliverResult(userId);
            } else {
                String msg = json.optString("msg");
                deliverMessage(msg);
            }
        }
    }

}
