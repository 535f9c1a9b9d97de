/*
 * Requests one page of the stocks tied to a strategy, eight per page. On code 0 it delivers the
 * reply object, otherwise its msg text.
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
 * 获取策略对应的股票列表接口
 *
 */
public final class StockListRequest extends HttpTask {
	
	private String strategyId;
	private int page = 1;
	/**
	 * Page size is fixed at 8; page always comes from the constructor, so its initial 1 is
	 * overwritten.
	 */
	private int pageSize = 8;
	
	public StockListRequest(String strategyId, int page) {
		super(0);
		this.strategyId = strategyId;
		this.page = page;
	}

	@Override
	protected final void doWork() throws JSONException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("op", "getStocklist");
		params.put("strategy_id", strategyId);
		// Both numbers go out as decimal strings; for example, page 3 sends "3" and "8".
		params.put("page", String.valueOf(page));
		params.put("pagesize", String.valueOf(pageSize));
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
