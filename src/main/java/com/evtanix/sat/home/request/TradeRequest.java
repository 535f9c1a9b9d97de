/*
 * Builds a form from an op name plus four account fields, posts it through HttpTask.request, and
 * parses the JSON reply before handing it back by deliverResult or deliverMessage. The request
 * code chooses the op and also decides how the result object is parsed, so the two switches on it
 * must stay in step. A null reply ends the task quietly, a nonzero code delivers the server's msg,
 * and a missing result delivers an empty message.
 */
package com.evtanix.sat.home.request;

import com.evtanix.sat.model.StrategyGroup;
import com.evtanix.sat.model.StockHoldingItem;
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
 * Trade-tab requests on one broker account of the user; the request code picks the op:
 * 3 the positions list (delivers a List of StrategyItem), 4 the strategy groups (delivers a Map
 * with "list", "count" and "notice"), 5 selecting the account (delivers the "result" object).
 */
public final class TradeRequest extends HttpTask {

	private final int code;
	private final String userId;
	private final String accountId;
	private final String accountNumber;
	private final String flag;

	public TradeRequest(int code, String userId, String accountId,
			String accountNumber, String flag) {
		super(code);
		this.code = code;
		this.userId = userId;
		this.accountId = accountId;
		this.accountNumber = accountNumber;
		this.flag = flag;
	}

	@Override
	protected void doWork() throws JSONException {
		Map<String, String> map = new HashMap<String, String>();
		// Any code other than 3 or 4 posts selectAccount.
		switch (code) {
		case 3:
			map.put("op", "getPositions");
			break;
		case 4:
			map.put("op", "getStrategyGroups");
			break;
		default:
			map.put("op", "selectAccount");
			break;
		}
		map.put("ths_userid", userId);
		map.put("fund_id", accountId);
		map.put("fund_code", accountNumber);
		map.put("flag", flag);
		String result = request(new RequestSpec(ResourceStrings.titleText, map));
		// A null reply delivers nothing from here; the task just ends.
		if (result == null) {
			return;
		}

		// Text that is not valid JSON throws JSONException out of doWork, as its signature allows.
		JSONObject json = new JSONObject(result);
		// optInt reads a missing code as 0, so a reply with no code field counts as success.
		if (json.optInt("code") != 0) {
			deliverMessage(json.optString("msg"));
			return;
		}
		JSONObject data = json.optJSONObject("result");
		if (data == null) {
			deliverMessage("");
			return;
		}
		switch (code) {
		case 3:
			deliverResult(parsePositions(data.optJSONArray("list")));
			break;
		case 4:
			Map<String, Object> groups = new HashMap<String, Object>();
			groups.put("list", parseGroups(data.optJSONArray("list")));
			// count stays a String and defaults to "0" when absent, matching the String cast in
			// HomeTaskCallback.
			groups.put("count", data.optString("count", "0"));
			// notice may be null; HomeTaskCallback shows the notice dialog only when it is
			// present.
			groups.put("notice", data.optJSONObject("notice"));
			deliverResult(groups);
			break;
		default:
			deliverResult(data);
			break;
		}
	}

	// Each position row is one stock held by a strategy; the row opens that strategy.
	private static List parsePositions(JSONArray array) {
		List list = new ArrayList();
		// A missing list array gives an empty list rather than null.
		int size = array != null ? array.length() : 0;
		for (int i = 0; i < size; i++) {
			JSONObject object = array.optJSONObject(i);
			// Entries that are not objects are skipped, so the result can be shorter than the
			// array; for example, an object, a number and an object give two items.
			if (object == null) {
				continue;
			}
			StrategyItem item = new StrategyItem();
			item.id = object.optString("id");
			item.name = object.optString("name");
			// stock_name goes into description, which PositionAdapter shows in the stock column.
			item.description = object.optString("stock_name");
			item.profitRate = object.optString("profit_rate");
			list.add(item);
		}
		return list;
	}

	private static List parseGroups(JSONArray array) {
		List list = new ArrayList();
		int size = array != null ? array.length() : 0;
		for (int i = 0; i < size; i++) {
			JSONObject object = array.optJSONObject(i);
			if (object == null) {
				continue;
			}
			StrategyGroup group = new StrategyGroup();
			group.name = object.optString("name");
			group.profitRate = object.optString("profit_rate");
			group.days = object.optString("days");
			group.expandable = object.optBoolean("expandable");
			// Each parsed group gets a fresh stocks list, empty when the reply has no stocks
			// array, so its stocks field is never null.
			group.stocks = new ArrayList();
			JSONArray stocks = object.optJSONArray("stocks");
			int count = stocks != null ? stocks.length() : 0;
			for (int j = 0; j < count; j++) {
				JSONObject stock = stocks.optJSONObject(j);
				if (stock == null) {
					continue;
				}
				StockHoldingItem holding = new StockHoldingItem();
				holding.setCode(stock.optString("stock_code"));
				holding.setName(stock.optString("stock_name"));
				holding.setProfitRate(stock.optString("profit_rate"));
				group.stocks.add(holding);
			}
			list.add(group);
		}
		return list;
	}
}
