/*
 * Sends a bindMobile request with the account and mobile number to the endpoint in
 * ResourceStrings.titleText, adding a flag only for a resend. The JSON reply becomes either a
 * delivered result or a delivered message.
 */
package com.evtanix.sat.login.account;

import java.util.HashMap;
import java.util.Map;

import com.evtanix.sat.task.http.HttpTask;
import com.evtanix.sat.task.http.RequestSpec;
import com.evtanix.sat.task.http.ResourceStrings;

import org.json.JSONException;
import org.json.JSONObject;

//绑定手机
public final class BindMobileTask extends HttpTask {

    private String account;
    private String mobile;
    private boolean resend;

    public BindMobileTask(String account, String mobile, boolean resend) {
        super(0);
        this.account = account;
        this.mobile = mobile;
        this.resend = resend;
    }

    @Override
    protected void doWork() throws JSONException {
        Map<String, String> map = new HashMap<String, String>();
        map.put("op", "bindMobile");
        map.put("ths_userid", account);
        map.put("mobile", mobile);
        // The flag parameter is sent only when resend is true, as "2"; otherwise it is left out of
        // the request.
        if(resend){
            map.put("flag", "2");
        }
        String result = request(new RequestSpec(ResourceStrings.titleText, map));

        // A null response delivers nothing at all from this task.
        if (result != null) {
            JSONObject json = new JSONObject(result);
            // optInt yields 0 when code is missing or not numeric, so such a reply is handled as a
            // success.
            int res = json.optInt("code");
            switch (res) {
                // Codes 0 and 1 both pass the whole reply object on, while any other code passes
                // only its msg text.
                case 0:
                case 1:
                    deliverResult(json);
                    break;

                default:
                    String msg = json.optString("msg");
                    deliverMessage(msg);
                    break;
            }
        }
    }

}
