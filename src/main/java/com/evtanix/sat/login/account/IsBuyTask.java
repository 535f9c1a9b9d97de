/*
 * Asks the server, through the isBuy operation, about purchases for one user id. It delivers
 * either the reply's result object or an error message, and msgWhat goes to the base task
 * unchanged.
 */
package com.evtanix.sat.login.account;

import java.util.HashMap;
import java.util.Map;

import com.evtanix.sat.task.http.HttpTask;
import com.evtanix.sat.task.http.RequestSpec;
import com.evtanix.sat.task.http.ResourceStrings;

import org.json.JSONException;
import org.json.JSONObject;

//查询购买状态
public final class IsBuyTask extends HttpTask {

    private String userId;

    public IsBuyTask(int msgWhat, String userId) {
        super(msgWhat);
        this.userId = userId;
    }

    @Override
    protected void doWork() throws JSONException {
        Map<String, String> map = new HashMap<String, String>();
        map.put("op", "isBuy");
        map.put("userid", userId);
        String result = request(new RequestSpec(ResourceStrings.titleText, map));
        // Unlike several other account tasks, a null response still delivers something here: an
        // empty message.
        if (result == null) {
            deliverMessage("");
            return;
        }
        JSONObject json = new JSONObject(result);
        int res = json.optInt("code");
        if (res == 0) {
            // optJSONObject gives null when result is absent or not an object, so a success
            // without it delivers null.
            deliverResult(json.optJSONObject("result"));
        } else {
            String msg = json.optString("msg");
            deliverMessage(msg);
        }
    }
}
