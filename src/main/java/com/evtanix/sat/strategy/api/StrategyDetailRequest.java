/*
 * Requests the detail of one strategy together with a sub-operation and the app version. On code 0
 * it delivers the reply's "result" object, otherwise its msg text.
 */
package com.evtanix.sat.strategy.api;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import com.evtanix.sat.task.http.HttpTask;
import com.evtanix.sat.task.http.RequestSpec;
import com.evtanix.sat.task.http.ResourceStrings;
import com.evtanix.sat.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 策略详情接口
 *
 */
public final class StrategyDetailRequest extends HttpTask {

	private String strategyId;
	private String userId;
	private String subOp;
	
	public StrategyDetailRequest(int requestType, String strategyId, String userId, String subOp) {
		super(requestType);
		this.strategyId = strategyId;
		this.userId = userId;
		this.subOp = subOp;
	}

	@Override
	protected final void doWork() throws JSONException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("op", "getStrategyDetail");
		params.put("strategy_id", strategyId);
		params.put("sub_op", subOp);
		// The user id is optional and is omitted when null or empty.
		if (!TextUtils.isEmpty(userId)) {
			params.put("ths_userid", userId);
		}
		params.put("appversion", AppUtils.getAppVersion());
		String jsonString = request(new RequestSpec(ResourceStrings.titleText, params));
		// Unlike the other strategy requests here, a null body delivers nothing, neither result
		// nor message.
		if (jsonString == null) {
			return;
		}
		JSONObject root = new JSONObject(jsonString);
		int code = root.optInt("code");
		if (code == 0) {
			// optJSONObject returns null when "result" is absent or not an object, so the
			// delivered value can be null.
			deliverResult(root.optJSONObject("result"));
		} else {
			deliverMessage(root.optString("msg"));
		}
	}

}
