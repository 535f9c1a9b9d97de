/*
 * Sends the user's questionnaire answers, as the JSON from toAnswerJson, with op sendUserOptions.
 * A zero code delivers Integer 0 and another code delivers the msg text. A null response delivers
 * nothing.
 */
package com.evtanix.sat.questionnaire;

import com.evtanix.sat.task.http.HttpTask;
import com.evtanix.sat.task.http.RequestSpec;
import com.evtanix.sat.task.http.ResourceStrings;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class SubmitRequest extends HttpTask {
    private String userId;
    private String answers;

    public SubmitRequest(String userId, String answers) {
        super(2);
        this.userId = userId;
        this.answers = answers;
    }

    @Override
    protected final void doWork() throws JSONException {
        Map params = new HashMap();
        params.put("op", "sendUserOptions");
        params.put("userid", userId);
        params.put("answers", answers);

        RequestSpec requestSpec = new RequestSpec(ResourceStrings.titleText, params);
        // POST is set only here and changes how fetch sends the request.
        requestSpec.method = RequestSpec.POST;

        String response = request(requestSpec);
        if (response != null) {
            JSONObject json = new JSONObject(response);
            if (json.optInt("code") == 0) {
                // The value carries no data; getting a result at all is the signal of success.
                deliverResult(Integer.valueOf(0));
            } else {
                deliverMessage(json.optString("msg"));
            }
        }
    }
}
