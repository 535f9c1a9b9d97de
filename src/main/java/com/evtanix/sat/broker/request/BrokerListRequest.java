/*
 * Fetches the broker directory and flattens it for display. doWork sends a cached request without
 * parameters, parseResult walks the letter groups, and the static parsers build each level:
 * brokers with name, code and image, their areas as Section objects, and each area's departments
 * as NameCode entries. The delivered list mixes header entries that hold only a letter name with
 * the brokers listed under each.
 */
package com.evtanix.sat.broker.request;

import com.evtanix.sat.model.BrokerInfo;
import com.evtanix.sat.model.NameCode;
import com.evtanix.sat.model.Section;
import com.evtanix.sat.task.http.HttpTask;
import com.evtanix.sat.task.http.RequestSpec;
import com.evtanix.sat.task.http.ResourceStrings;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BrokerListRequest extends HttpTask {
	public BrokerListRequest() {
		super(0);
	}

	/**
	 * Returns null, not an empty list, when the key is missing; entries that are not objects are
	 * skipped, so the result can be shorter than the array.
	 */
	private static ArrayList parseBrokers(JSONArray jsonarray) {
		ArrayList arraylist;
		if (jsonarray == null) {
			arraylist = null;
		} else {
			arraylist = new ArrayList();
			int i = jsonarray.length();
			for (int j = 0; j < i; j++) {
				JSONObject jsonobject = jsonarray.optJSONObject(j);
				if (jsonobject != null) {
					BrokerInfo brokerinfo = new BrokerInfo();
					brokerinfo.setName(jsonobject.optString("broker_name"));
					brokerinfo.setCode(jsonobject.optString("broker_code"));
					brokerinfo.setImage(jsonobject.optString("broker_img"));
					ArrayList areas = parseAreas(jsonobject
							.optJSONArray("yyb"));
					brokerinfo.setItems(areas);
					arraylist.add(brokerinfo);
				}
			}
		}
		return arraylist;
	}

	/**
	 * Runs only after a reply with code 0; without a result array the fixed message is delivered
	 * instead of a list.
	 */
	private void parseResult(JSONObject jsonobject) {
		JSONArray jsonarray = jsonobject.optJSONArray("result");
		if (jsonarray != null) {
			ArrayList arraylist;
			int i;
			arraylist = new ArrayList();
			i = jsonarray.length();
			for (int j = 0; j < i; j++) {
				JSONObject group = jsonarray.optJSONObject(j);
				if (group != null) {
					// Section header entry carrying only the initial letter
					BrokerInfo brokerinfo = new BrokerInfo();
					brokerinfo.setName(group.optString("start"));
					arraylist.add(brokerinfo);
					// Example: group A with two brokers and group B with one give five entries:
					// the A header, both brokers, the B header, then its broker.
					ArrayList brokers = parseBrokers(group
							.optJSONArray("list"));
					arraylist.addAll(brokers);
				}
			}
			deliverResult(arraylist);
		} else {
			deliverMessage("\u5238\u5546\u5217\u8868\u4E3A\u7A7A");
		}
	}

	/**
	 * Same null and skip rules as parseBrokers; each area keeps its departments in items.
	 */
	private static ArrayList parseAreas(JSONArray jsonarray) {
		ArrayList arraylist;
		if (jsonarray == null) {
			arraylist = null;
		} else {
			arraylist = new ArrayList();
			int i = jsonarray.length();
			for (int j = 0; j < i; j++) {
				JSONObject jsonobject = jsonarray.optJSONObject(j);
				if (jsonobject != null) {
					Section area = new Section();
					area.title = jsonobject.optString("area_name");
					ArrayList departments = parseDepartments(jsonobject
							.optJSONArray("list"));
					area.items = departments;
					arraylist.add(area);
				}
			}
		}
		return arraylist;
	}

	/**
	 * Departments keep name and code only; optString turns a missing field into an empty string,
	 * not null.
	 */
	private static ArrayList parseDepartments(JSONArray jsonarray) {
		ArrayList arraylist;
		if (jsonarray == null) {
			arraylist = null;
		} else {
			arraylist = new ArrayList();
			int i = jsonarray.length();
			for (int j = 0; j < i; j++) {
				JSONObject jsonobject = jsonarray.optJSONObject(j);
				if (jsonobject != null) {
					NameCode department = new NameCode();
					department.name = jsonobject.optString("dept_name");
					department.code = jsonobject.optString("dept_code");
					arraylist.add(department);
				}
			}
		}
		return arraylist;
	}

	@Override
	protected final void doWork() throws JSONException {
		RequestSpec requestspec = new RequestSpec(ResourceStrings.buttonText,
				null);
		requestspec.cacheMode = 0xCB;
		String html = request(requestspec);
		if (html != null) {
			JSONObject jsonobject = new JSONObject(html);
			if (jsonobject.optInt("code") == 0)
				parseResult(jsonobject);
			else
				deliverMessage(jsonobject.optString("msg"));
		}
	}
}
