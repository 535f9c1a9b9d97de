/*
 * Asks the server, with op sendCheckcode2, to send a check code for the given user id. A zero or
 * missing code delivers the parsed response and another code delivers its msg. A null response
 * delivers nothing.
 */
package com.evtanix.sat.my.request;

import com.evtanix.sat.task.http.HttpTask;
import com.evtanix.sat.task.http.RequestSpec;
import com.evtanix.sat.task.http.ResourceStrings;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class SendCodeRequest extends HttpTask {
    private String userId;

    public SendCodeRequest(String userId) {
        super(1);
        this.userId = userId;
    }

    @Override
    protected final void doWork() throws JSONException {
        Map params = new HashMap();
        params.put("op", "sendCheckcode2");
        params.put("ths_userid", userId);

        RequestSpec requestSpec = new RequestSpec(ResourceStrings.titleText, params);

        String response = request(requestSpec);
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
