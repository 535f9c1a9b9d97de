/*
 * Sends the moveBind operation with user id, fund id and safe password; on a code 0 reply it
 * delivers the Integer 0, which only signals success, and otherwise the reply's msg.
 */
package com.evtanix.sat.broker.request;

import com.evtanix.sat.task.http.HttpTask;
import com.evtanix.sat.task.http.RequestSpec;
import com.evtanix.sat.task.http.ResourceStrings;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class MoveBindRequest extends HttpTask {
	public MoveBindRequest(String userId, String fundId, String safePwd) {
		// Results come back under request id 0; a null reply delivers nothing.
		super(0);
		this.userId = userId;
		this.fundId = fundId;
		this.safePwd = safePwd;
	}

	@Override
	protected final void doWork() throws JSONException {
		HashMap hashmap = new HashMap();
		hashmap.put("op", "moveBind");
		hashmap.put("ths_userid", userId);
		hashmap.put("fund_id", fundId);
		hashmap.put("safe_pwd", safePwd);
		String html = request(new RequestSpec(ResourceStrings.titleText, hashmap));
		if (html != null) {
			JSONObject jsonobject = new JSONObject(html);
			if (jsonobject.optInt("code") == 0)
				deliverResult(Integer.valueOf(0));
			else
				deliverMessage(jsonobject.optString("msg"));
		}
	}

	private String fundId;
	private String safePwd;
	private String userId;
}
