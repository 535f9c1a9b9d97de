/*
 * Loads the strategy list: all strategies (queryType 1) or one user's (queryType 2), depending on
 * which constructor is used. doWork sets the op parameters and the cache mode. It then merges the
 * "first", "second" and "third" arrays of the reply's result into one list tagged with tiers 1, 2
 * and 3, and delivers it on code 0; otherwise it delivers the msg text.
 */
package com.evtanix.sat.strategy.api;

import com.evtanix.sat.model.StrategyItem;
import com.evtanix.sat.task.http.HttpTask;
import com.evtanix.sat.task.http.RequestSpec;
import com.evtanix.sat.task.http.ResourceStrings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部策略列表或者获取用户的策略列表
 *
 */
public final class StrategyListRequest extends HttpTask {
	
	private String userId;
	/**
	 * page stays 1 in the shown code, so the all-strategies query always asks for the first page.
	 */
	private int page = 1;
	private int queryType;
	private boolean fileCacheOnly = false;
	
	public StrategyListRequest(boolean fileCacheOnly) {
		super(1);
		this.queryType = 1;
		this.fileCacheOnly = fileCacheOnly;
	}
	
	public StrategyListRequest(String userId, boolean fileCacheOnly) {
		super(1);
		this.userId = userId;
		this.queryType = 2;
		this.fileCacheOnly = fileCacheOnly;
	}
	
	/**
	 * Builds StrategyItems from one array and stamps each with the given tier. A null array gives
	 * an empty list, non-object elements are skipped, missing text fields become empty strings and
	 * a missing status becomes 0.
	 */
	private static List<StrategyItem> parseStrategies(JSONArray strategies, int tier) {
		List<StrategyItem> strategyList = new ArrayList<StrategyItem>();
		int size = (strategies != null ? strategies.length() : 0);
		if (strategies == null) {
			return strategyList;
		}
		for (int i = 0; i < size; ++i) {
			JSONObject object = strategies.optJSONObject(i);
			if (object == null) {
				continue;
			}
			StrategyItem item = new StrategyItem();
			item.id = object.optString("id");
			item.name = object.optString("name");
			item.logo = object.optString("logo");
			item.period = object.optString("period");
			item.successRate = object.optString("success_rate");
			item.profitRate = object.optString("profit_rate");
			item.status = object.optInt("status");
			item.description = object.optString("description");
			item.tier = tier;
			strategyList.add(item);
		}
		return strategyList;
	}

	@Override
	protected final void doWork() throws JSONException {
		Map<String, String> params = new HashMap<String, String>();
		switch (queryType) {
		case 1: // 全部策略
			params.put("op", "getStrategyListByPage");
			params.put("page", String.valueOf(page));
			break;
		case 2: // 指定用户的策略
			params.put("op", "getStrategyByUserid");
			params.put("userid", userId);
			break;
		}
		RequestSpec spec = new RequestSpec(ResourceStrings.titleText, params);
		// The constructor flag picks the cache mode: USE_FILE_CACHE_ONLY when set,
		// USE_ONLINE_FIRST otherwise.
		if (fileCacheOnly) {
			spec.cacheMode = RequestSpec.USE_FILE_CACHE_ONLY;
		} else {
			spec.cacheMode = RequestSpec.USE_ONLINE_FIRST;
		}
		String jsonString = request(spec);
		// A null body returns without delivering anything.
		if (jsonString == null) {
			return;
		} 
		JSONObject root = new JSONObject(jsonString);
		int code = root.optInt("code");
		if (code == 0) {
			JSONObject result = root.optJSONObject("result");
			// A success reply without a result object is reported as an empty message.
			if (result == null) {
				deliverMessage("");
				return;
			}
			// The order is fixed: tier 1 items, then tier 2, then tier 3. For example, arrays of
			// 2, 0 and 1 items give a 3-item list with tiers 1, 1, 3.
			List<StrategyItem> strategyList = parseStrategies(result.optJSONArray("first"), 1);
			strategyList.addAll(parseStrategies(result.optJSONArray("second"), 2));
			strategyList.addAll(parseStrategies(result.optJSONArray("third"), 3));
			deliverResult(strategyList);
		} else {
			deliverMessage(root.optString("msg"));
		}
	}

}
