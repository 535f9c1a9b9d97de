/*
 * Asks the server to send a check code for a fund code and, on a code 0 reply, delivers the whole
 * reply object rather than one field of it; other codes deliver the msg text.
 */
package com.evtanix.sat.broker.request;

import com.evtanix.sat.task.http.HttpTask;
import com.evtanix.sat.task.http.RequestSpec;
import com.evtanix.sat.task.http.ResourceStrings;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class SendCheckCodeRequest extends HttpTask
{

	public SendCheckCodeRequest(String userId, String fundCode)
	{
		// Uses request id 1; when request returns null, neither result nor message is delivered.
		super(1);
		this.userId = userId;
		this.fundCode = fundCode;
	}

	@Override
	protected final void doWork()
		throws JSONException
	{
		HashMap hashmap = new HashMap();
		hashmap.put("op", "sendCheckcode");
		hashmap.put("ths_userid", userId);
		hashmap.put("fund_code", fundCode);
		
		String html = request(new RequestSpec(ResourceStrings.titleText, hashmap));
		if(html != null)
		{
			JSONObject jsonobject = new JSONObject(html);
			if(jsonobject.optInt("code") == 0)
				deliverResult(jsonobject);
			else
				deliverMessage(jsonobject.optString("msg"));
		}
	}

	private String fundCode;
	private String userId;
}
