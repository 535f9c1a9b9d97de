/*
 * Sends an operateStrategy call that changes settings of one strategy for a user and fund, with
 * the kind of change chosen by opType. The caller picks the request type. On code 0 it delivers
 * the whole reply object, otherwise its msg text.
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
 * 策略操作接口
 *
 */
public final class OperateStrategyRequest extends HttpTask {
	
	private String userId;
	private String fundId;
	private String strategyId;
	private String opType;
	private String safePwd;	
	private String stockNumLimit;
	private String cashLimit;
	/**
	 * Only OPTYPE_SAFE_PWD is compared in doWork, where it decides whether the safe password is
	 * sent.
	 */
	public static String OPTYPE_SAFE_PWD = "1";
	public static String OPTYPE_OTHER = "5";
	
	public OperateStrategyRequest(int requestType, String userId, String fundId, String strategyId, String cashLimit, String opType, String safePwd, String stockNumLimit) {
		super(requestType);
		this.userId = userId;
		this.fundId = fundId;
		this.strategyId = strategyId;
		this.cashLimit = cashLimit;
		this.opType = opType;
		this.safePwd = safePwd;
		this.stockNumLimit = stockNumLimit;
	}

	@Override
	protected final void doWork() throws JSONException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("op", "operateStrategy");
		params.put("ths_userid", userId);
		params.put("fund_id", fundId);
		params.put("strategy_id", strategyId);
		// cash_limit and optype are always put, even when null; opType must be non-null because
		// equals is called on it below.
		params.put("cash_limit", cashLimit);
		params.put("optype", opType);
		if (opType.equals(OPTYPE_SAFE_PWD)) {
			params.put("safe_pwd", safePwd);
		}
		// stocknum_limit is left out when null or empty.
		if (!TextUtils.isEmpty(stockNumLimit)) {
			params.put("stocknum_limit", stockNumLimit);
		}
		String jsonString = request(new RequestSpec(ResourceStrings.titleText, params));
		if (jsonString == null) {
			deliverMessage("");
		} else {
			JSONObject root = new JSONObject(jsonString);
			int code = root.optInt("code");
			if (code == 0) {
				deliverResult(root);
			} else {
				deliverMessage(root.optString("msg"));
			}
		}
	}

}
