/*
 * Checks a safe password for a user id with the verifySafepwd operation. It delivers the outcome
 * as the string "1" or "0", or the server's msg on a non-zero code.
 */
package com.evtanix.sat.login.account;

import java.util.HashMap;
import java.util.Map;

import com.evtanix.sat.task.http.HttpTask;
import com.evtanix.sat.task.http.RequestSpec;
import com.evtanix.sat.task.http.ResourceStrings;

import org.json.JSONException;
import org.json.JSONObject;

//校验安全密码
public final class VerifySafePwdTask extends HttpTask {

    private String userId;
    private String safePwd;

    public VerifySafePwdTask(String userId, String safePwd) {
        super(0);
        this.userId = userId;
        this.safePwd = safePwd;
    }

    @Override
    protected void doWork() throws JSONException {
        Map<String, String> map = new HashMap<String, String>();
        map.put("op", "verifySafepwd");
        map.put("ths_userid", userId);
        map.put("safe_pwd", safePwd);
        String result = request(new RequestSpec(ResourceStrings.titleText, map));

        if (result != null) {
            JSONObject json = new JSONObject(result);
            int res = json.optInt("code");
            if (res == 0) {
                // optBoolean gives false when result is missing or not a boolean, so such a reply
                // delivers "0", the same as an explicit false.
                deliverResult(json.optBoolean("result") ? "1" : "0");
            } else {
                String msg = json.optString("msg");
                deliverMessage(msg);
            }
        }
    }

}
