/*
 * Fetches the FAQ list over HTTP and delivers it as ContactItem objects. doWork sends a request
 * without parameters and turns a null response into an empty message. On a zero code it hands the
 * JSON to parseFaqs, which numbers each question and delivers the list. Any other code delivers
 * the server's msg text.
 */
package com.evtanix.sat.my.request;

import com.evtanix.sat.model.ContactItem;
import com.evtanix.sat.task.http.HttpTask;
import com.evtanix.sat.task.http.RequestSpec;
import com.evtanix.sat.task.http.ResourceStrings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FaqRequest extends HttpTask {
    public FaqRequest() {
        super(0);
    }

    @Override
    protected final void doWork() throws JSONException {
        RequestSpec requestSpec = new RequestSpec(ResourceStrings.cancelText, null);

        String response = request(requestSpec);
        if (response == null) {
            deliverMessage("");
            return;
        }

        JSONObject json = new JSONObject(response);
        // optInt returns 0 when "code" is missing, so a response without a code is parsed as a
        // success.
        if (json.optInt("code") == 0) {
            parseFaqs(json);
        } else {
            deliverMessage(json.optString("msg"));
        }
    }

    private void parseFaqs(JSONObject json) {
        JSONObject item;
        JSONArray array = json.optJSONArray("result");
        // Without a "result" array nothing is delivered, neither a result nor a message.
        if (array != null) {
            int length = array.length();
            List faqs = new ArrayList();
            for (int i = 0; i < length; i++) {
                item = array.optJSONObject(i);
                if (item != null) {
                    ContactItem contactItem = new ContactItem();
                    // Numbering uses the array position, so a skipped non-object entry leaves a
                    // gap. Entry 0 with question "Fees?" becomes "1、Fees?".
                    contactItem.setQuestion(new StringBuilder(String.valueOf(i + 1)).append("、")
                            .append(item.optString("question")).toString());
                    contactItem.setAnswer(item.optString("answer"));
                    contactItem.setJumpContent(item.optString("jump_content"));
                    contactItem.setJumpInfo(item.optString("jump_info"));
                    faqs.add(contactItem);
                }
            }
            deliverResult(faqs);
        }
    }
}
