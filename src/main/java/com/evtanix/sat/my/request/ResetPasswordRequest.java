/*
 * Sends the user id, the new safe password and the check code with op resetsafepwd, then reports
 * the outcome. A zero code delivers the whole response object and any other code delivers its msg
 * text. A null response delivers nothing.
 */
package com.evtanix.sat.my.request;

import com.evtanix.sat.task.http.HttpTask;
import com.evtanix.sat.task.http.RequestSpec;
import com.evtanix.sat.task.http.ResourceStrings;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResetPasswordRequest extends HttpTask {
    private String checkCode;
    private String safePwd;
    private String userId;

    public ResetPasswordRequest(String userId, String safePwd, String checkCode) {
        super(2);
        this.userId = userId;
        this.safePwd = safePwd;
        this.checkCode = checkCode;
    }

    @Override
    protected final void doWork() throws JSONException {
        Map params = new HashMap();
        params.put("op", "resetsafepwd");
        params.put("ths_userid", userId);
        params.put("safe_pwd", safePwd);
        params.put("check_code", checkCode);

        RequestSpec requestSpec = new RequestSpec(ResourceStrings.titleText, params);

        String response = request(requestSpec);
        // Unlike FaqRequest, a null response ends the task without any message.
        if (response != null) {
            JSONObject json = new JSONObject(response);
            if (json.optInt("code") == 0) {
                deliverResult(json);
            } else {
                deliverMessage(json.optString("msg"));
            }
        }
    }
}
