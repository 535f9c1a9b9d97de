/*
 * Sends the bindBroker operation in one of two forms and reports either the reply's result object
 * or its error message. The first constructor binds by account with a fixed broker code; the
 * second sends fund code and trade password, and the optional setters add further fields, so they
 * must be called before the task runs doWork.
 */
package com.evtanix.sat.broker.request;

import android.text.TextUtils;

import com.evtanix.sat.task.http.HttpTask;
import com.evtanix.sat.task.http.RequestSpec;
import com.evtanix.sat.task.http.ResourceStrings;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class BindBrokerRequest extends HttpTask {
	/**
	 * Account form: the caller chooses the request id through type, and no passwords are sent.
	 */
	public BindBrokerRequest(int type, String userId, String account) {
		super(type);
		accountMode = true;
		this.userId = userId;
		this.account = account;
		brokerCode = "356";
	}

	public BindBrokerRequest(String userId, String brokerCode,
			String fundCode, String tradePassword) {
		// The credential form always uses request id 2.
		super(2);
		accountMode = false;
		this.userId = userId;
		this.brokerCode = brokerCode;
		this.fundCode = fundCode;
		this.tradePassword = tradePassword;
	}

	@Override
	protected final void doWork() throws JSONException {
		HashMap hashmap = new HashMap();
		hashmap.put("op", "bindBroker");
		hashmap.put("ths_userid", userId);
		hashmap.put("broker_code", brokerCode);
		if (!accountMode) {
			hashmap.put("fund_code", fundCode);
			hashmap.put("trade_password", tradePassword);
			// Each optional field is sent only when non-empty, so null and "" both leave its key
			// out.
			if (!TextUtils.isEmpty(commPassword))
				hashmap.put("comm_password", commPassword);
			if (!TextUtils.isEmpty(safePassword))
				hashmap.put("safe_password", safePassword);
			if (!TextUtils.isEmpty(checkCode))
				hashmap.put("check_code", checkCode);
			if (!TextUtils.isEmpty(deptCode))
				hashmap.put("dept_code", deptCode);
		} else {
			hashmap.put("account", account);
		}
		// A null reply delivers nothing at all, neither result nor message.
		String html = request(new RequestSpec(ResourceStrings.titleText, hashmap));
		if (html != null) {
			JSONObject jsonobject = new JSONObject(html);
			// A reply without a code also counts as success, because optInt yields 0 for a missing
			// key; a missing result then delivers null.
			if (jsonobject.optInt("code") == 0) {
				JSONObject jsonobject1 = jsonobject.optJSONObject("result");
				deliverResult(jsonobject1);
			} else {
				deliverMessage(jsonobject.optString("msg"));
			}
		}
	}

	public final void setCommPassword(String s) {
		commPassword = s;
	}

	public final void setSafePassword(String s) {
		safePassword = s;
	}

	public final void setCheckCode(String s) {
		checkCode = s;
	}

	public final void setDeptCode(String s) {
		deptCode = s;
	}

	private boolean accountMode;
	private String account;
	private String brokerCode;
	private String checkCode;
	private String commPassword;
	private String deptCode;
	private String fundCode;
	private String safePassword;
	private String tradePassword;
	private String userId;
}
