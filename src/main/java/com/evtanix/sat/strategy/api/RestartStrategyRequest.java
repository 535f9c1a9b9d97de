/*
 * Sends a restartStrategy call for one user, fund and strategy. On code 0 it delivers the reply
 * object, otherwise its msg text; a null body becomes an empty message.
 */
package com.evtanix.sat.strategy.api;

import java.util.HashMap;
import java.util.Map;

import com.evtanix.sat.task.http.HttpTask;
import com.evtanix.sat.task.http.RequestSpec;
import com.evtanix.sat.task.http.ResourceStrings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重启策略
 *
 */
public final class RestartStrategyRequest extends HttpTask {

	private String userId;
	private String fundId;
	private String strategyId;
	
	public RestartStrategyRequest(String userId, String fundId, String strategyId) {
		// The request type given to HttpTask is fixed here instead of being supplied by the
		// caller.
		super(7);
		this.userId = userId;
		this.fundId = fundId;
		this.strategyId = strategyId;
	}

	@Override
	protected final void doWork() throws JSONException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("op", "restartStrategy");
		params.put("ths_userid", userId);
		params.put("fund_id", fundId);
		params.put("strategy_id", strategyId);
		String jsonString = request(new RequestSpec(ResourceStrings.titleText, params));
		if (jsonString == null) {
			deliverMessage("");
		} else {
			JSONObject root = new JSONObject(jsonString);
			// A missing or non-numeric code reads as 0 through optInt and is treated as success.
			int code = root.optInt("code");
			if (code == 0) {
				deliverResult(root);
			} else {
				deliverMessage(root.optString("msg"));
			}
		}
	}

}
