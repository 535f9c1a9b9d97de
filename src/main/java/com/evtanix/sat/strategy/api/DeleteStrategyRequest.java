/*
 * Sends a deleteStrategy call for one user, fund and strategy. On code 0 it delivers the parsed
 * reply, otherwise the server's msg text.
 */
package com.evtanix.sat.strategy.api;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import com.evtanix.sat.task.http.HttpTask;
import com.evtanix.sat.task.http.RequestSpec;
import com.evtanix.sat.task.http.ResourceStrings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除策略接口
 *
 */
public final class DeleteStrategyRequest extends HttpTask {
	
	private String userId;
	private String fundId;
	private String strategyId;
	private String subStrategyId;
	
	public DeleteStrategyRequest(String userId, String fundId, String strategyId, String subStrategyId) {
		super(3);
		this.userId = userId;
		this.fundId = fundId;
		this.strategyId = strategyId;
		this.subStrategyId = subStrategyId;
	}

	@Override
	protected final void doWork() throws JSONException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("op", "deleteStrategy");
		params.put("ths_userid", userId);
		params.put("fund_id", fundId);
		params.put("strategy_id", strategyId);
		// The sub-strategy id is optional: null, empty or the literal text "null" each leave the
		// parameter out of the request.
		if (!TextUtils.isEmpty(subStrategyId) && !subStrategyId.equals("null")) {
			params.put("sub_strategy_id", subStrategyId);
		}
		String jsonString = request(new RequestSpec(ResourceStrings.titleText, params));
		// A null body is reported through deliverMessage with empty text.
		if (jsonString == null) {
			deliverMessage("");
		} else {
			JSONObject root = new JSONObject(jsonString);
			// optInt gives 0 when "code" is missing or not numeric, so a reply without a code
			// counts as success.
			int code = root.optInt("code");
			if (code == 0) {
				deliverResult(root);
			} else {
				deliverMessage(root.optString("msg"));
			}
		}
	}

}
