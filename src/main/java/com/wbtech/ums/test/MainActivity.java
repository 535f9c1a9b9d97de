/*
 * Demo screen that wires three buttons to feedback and event-report listeners and configures the
 * statistics agent. It starts an update check whose outcome comes back through UpdateCheckCallback
 * and is shown on this activity. Each visible period is bracketed by page start and end reports.
 */
package com.wbtech.ums.test;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;

import com.wbtech.ums.UmsAgent;

public class MainActivity extends Activity {
    private Button reportButton;
	private Button umengFeedbackButton = null;// 友盟反馈
	private Button fundFeedbackButton = null;// 基金反馈模块
	/**
	 * Bound to the main looper, so callbacks arriving on any thread can post dialogs and toasts
	 * here and have them run on the UI thread.
	 */
	Handler uiHandler = new Handler(Looper.getMainLooper());
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById, or the button lookups return null and
		// setOnClickListener throws.
		setContentView(R.layout.activity_main_ums);
        reportButton = (Button) findViewById(R.id.report_button);
        umengFeedbackButton = (Button) findViewById(R.id.umeng_feedback_button);
        fundFeedbackButton = (Button) findViewById(R.id.fund_feedback_button);
        umengFeedbackButton.setOnClickListener(new FeedbackUmengListener(MainActivity.this));// 友盟反馈listener
        fundFeedbackButton.setOnClickListener(new FeedbackFundListener(MainActivity.this));// 基金反馈listener

        UmsAgent.setServerUrl("http://stat.example:8080/razor/index.php?");// 统计地址
        UmsAgent.setExceptionConfig("YOUR_APP_ID", "example_app", "http://crash.example/interface/ExceptionProcess.php");// 异常捕获发送地址
        UmsAgent.setDeviceId(this, UmsAgent.getDeviceId(this));// 设置deviceid
        UmsAgent.logError("it is error");// 异常日志
        UmsAgent.checkUpdate(this, new UpdateCheckCallback(this));// 检查更新监听
        UmsAgent.setUpdateMode(this, 1);// 更新模式设置
        UmsAgent.enableAutoReport(this);// 开启页面统计
        reportButton.setOnClickListener(new ReportClickListener(MainActivity.this));
    }
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
    
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with reportPageStart in onResume, so each resume has a matching end report.
		UmsAgent.reportPageEnd(this, "1000");// 统计页面结束
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		UmsAgent.reportPageStart(this);// 统计页面开始
	}
}
