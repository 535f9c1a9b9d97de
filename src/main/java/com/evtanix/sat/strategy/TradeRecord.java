/*
 * Shows a strategy's trade record: a pie chart and four profit/loss lines above a pull-to-refresh
 * list of trades grouped by date. onCreate binds the views and requests the first page for the
 * strategy id in the intent. Results go to a TradeRecordCallback, while the static helpers flatten
 * the grouped JSON, fill the statistics and end both loading indicators.
 */
package com.evtanix.sat.strategy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evtanix.sat.BaseActivity;
import com.evtanix.sat.R;
import com.evtanix.sat.model.StockHoldingItem;
import com.evtanix.sat.strategy.api.StockListRequest;
import com.evtanix.sat.strategy.adapter.TradeStatusAdapter;
import com.evtanix.sat.task.TaskHandler;
import com.evtanix.sat.view.PieChartView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TradeRecord extends BaseActivity implements View.OnClickListener {
	/**
	 * Created on the first load and reused for later pages.
	 */
	private TaskHandler handler;
	PieChartView pieChart;
	
	TextView profitCountView;
	TextView avgProfitView;
	TextView lossCountView;
	TextView avgLossView;
	
	PullToRefreshListView pullListView;
	ListView listView;
	TradeStatusAdapter recordAdapter;
	/**
	 * loadRecords only reads this page number, so it must be set before each call.
	 */
	int pageIndex = 1;

	/**
	 * The id travels as the "strategy_id" extra, which loadRecords reads on every page request.
	 */
	public static Intent createIntent(Context context, String strategyId) {
		Intent intent = new Intent(context, TradeRecord.class);
		intent.putExtra("strategy_id", strategyId);
		return intent;
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.fade_in, R.anim.disappear);
	}

	/**
	 * 将按日期分组的交易记录转换成列表，每个日期条目之后是当日的股票
	 * 
	 * @param array
	 *            JSON格式的交易记录数据
	 * @return 交易记录列表
	 */
	static List parseRecordList(JSONArray array) {
		// Flattens the groups: date A with two stocks and date B with one give [header A, stock,
		// stock, header B, stock]. A header is a StockHoldingItem whose name is the date. A null
		// array gives null, not an empty list.
		List list = null;
		if (array != null) {
			list = new ArrayList();
			int size = array.length();
			for (int i = 0; i < size; i++) {
				JSONObject item = array.optJSONObject(i);
				if (item != null) {
					StockHoldingItem header = new StockHoldingItem();
					header.setName(item.optString("add_date"));
					list.add(header);
					// A group with no stocks array still adds its date header.
					List stocks = parseStockList(item.optJSONArray("stocks"));
					if (stocks != null) {
						list.addAll(stocks);
					}
				}
			}
		}
		return list;
	}

	/**
	 * 显示盈亏统计
	 */
	static void showStatistics(TradeRecord record, JSONObject data) {
		// Missing fields read as 0 for the counts and as empty strings for the rates, so the chart
		// and labels still render.
		int profitCount = data.optInt("profit_num");
		int lossCount = data.optInt("loss_num");
		String profitRate = data.optString("profit_rate");
		String lossRate = data.optString("loss_rate");
		record.pieChart.setValues(profitCount, lossCount);
		// Each label is a prefix, then the value in a colored font tag, then a suffix, rendered
		// through Html.fromHtml. Profit values use one color and loss values another.
		String profitText = String.format("%s<font color=\"%s\">%s</font>%s", "\u76c8\u5229", "#E93030",
				Integer.valueOf(profitCount), "\u6b21");
		record.profitCountView.setText(Html.fromHtml(profitText));
		String avgProfitText = String.format("%s<font color=\"%s\">%s</font>%s",
				"\u5e73\u5747\u6bcf\u6b21\u4ea4\u6613\u76c8\u5229", "#E93030", profitRate, "");
		record.avgProfitView.setText(Html.fromHtml(avgProfitText));
		String lossText = String.format("%s<font color=\"%s\">%s</font>%s", "\u4e8f\u635f", "#3D94FF",
				Integer.valueOf(lossCount), "\u6b21");
		record.lossCountView.setText(Html.fromHtml(lossText));
		String avgLossText = String.format("%s<font color=\"%s\">%s</font>%s",
				"\u5e73\u5747\u6bcf\u6b21\u4ea4\u6613\u4e8f\u635f", "#3D94FF", lossRate, "");
		record.avgLossView.setText(Html.fromHtml(avgLossText));
	}

	/**
	 * 将股票列表数据转换成股票实例对象列表
	 * 
	 * @param list
	 *            JSON格式的股票列表数据
	 * @return 股票实例对象列表
	 */
	static List parseStockList(JSONArray list) {
		// Follows the same null rule as parseRecordList, and every field is kept as a string.
		List stock_list = null;
		if(list != null) {
			ArrayList stocks = new ArrayList();
			int size = list.length();
			JSONObject item = null;
			StockHoldingItem stock;
			for(int i = 0; i < size; i++) {
				item = list.optJSONObject(i);
				if (item != null) {
					stock = new StockHoldingItem();
					stock.setCode(item.optString("stock_code"));
					stock.setName(item.optString("stock_name"));
					stock.setBuyPrice(item.optString("buy_price"));
					stock.setSellPrice(item.optString("sell_price"));
					stock.setProfit(item.optString("profit"));
					stock.setStatus(item.optString("status"));
					stocks.add(stock);
				}
			}
			stock_list = stocks;
		}
		return stock_list;
	}

	static void onLoadFinished(TradeRecord record) {
		// Ends both the loading display and the pull-to-refresh state, whichever one is active.
		record.hideLoading();
		record.pullListView.onRefreshComplete();
	}

	final void loadRecords() {
		// Only the first page shows the blocking dialog.
		if(pageIndex == 1) {
			showLoadingDialog();
		}
		String strategyId = getIntent().getStringExtra("strategy_id");
		StockListRequest request = new StockListRequest(strategyId, pageIndex);
		if(handler == null) {
			handler = new TradeRecordCallback(this, this);
		}

		executeTask(request, handler);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.back) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.craftsman_st_details);
		
		findViewById(R.id.back).setOnClickListener(this);
		
		pieChart = (PieChartView)findViewById(R.id.chart);
		profitCountView = (TextView)findViewById(R.id.profit_count);
		avgProfitView = (TextView)findViewById(R.id.avg_profit);
		lossCountView = (TextView)findViewById(R.id.loss_count);
		avgLossView = (TextView)findViewById(R.id.avg_loss);
		
		pullListView = (PullToRefreshListView)findViewById(R.id.stock_list);
		pullListView.setOnRefreshListener(new RefreshListener(this));
		listView = pullListView.getRefreshableView();
		loadRecords();
	}
}
