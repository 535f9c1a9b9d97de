/*
 * Fetches the banner feed and turns its "DBO" entries into ImageLink objects and its "marquee"
 * entries into MarqueeItem objects. doWork makes the request and parseBanners delivers either a
 * map of the two lists or an empty message.
 */
package com.evtanix.sat.strategy.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.evtanix.sat.task.http.HttpTask;
import com.evtanix.sat.task.http.RequestSpec;
import com.evtanix.sat.task.http.ResourceStrings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片链接 API
 *
 */
public final class BannerRequest extends HttpTask {

	public BannerRequest() {
		super(2);
	}
	
	/**
	 * 解析JSON对象
	 * @param root
	 */
	private void parseBanners(JSONObject root) {
		// Keys are "dbo" for the ImageLink list and "marquees" for the MarqueeItem list, so
		// readers must cast the wildcard lists.
		Map<String, List<?>> result = new HashMap<String, List<?>>();
		
		JSONArray dboList = root.optJSONArray("DBO");
		JSONArray marqueeList = root.optJSONArray("marquee");
		
		// Failure only when both arrays are absent; if just one is missing, its list is still put,
		// empty.
		if (dboList == null && marqueeList == null) {
			deliverMessage("");
			return;
		}

		List<ImageLink> dboBanners = new ArrayList<ImageLink>();
		int size = (dboList != null ? dboList.length() : 0);
		for (int i = 0; i < size; i++) {
			// Non-object elements are skipped, so a list can be shorter than its array; a missing
			// "img" or "url" becomes an empty string through optString.
			JSONObject item = dboList.optJSONObject(i);
			if (item == null) {
				continue;
			}
			ImageLink imgLink = new ImageLink();
			imgLink.img = item.optString("img");
			imgLink.url = item.optString("url");
			dboBanners.add(imgLink);
		}
		result.put("dbo", dboBanners);

		List<MarqueeItem> marquees = new ArrayList<MarqueeItem>();
		size = (marqueeList != null ? marqueeList.length() : 0);
		for (int i = 0; i < size; i++) {
			JSONObject item = marqueeList.optJSONObject(i);
			if (item == null) {
				continue;
			}
			MarqueeItem marquee = new MarqueeItem();
			marquee.text = item.optString("txt");
			marquee.url = item.optString("url");
			marquees.add(marquee);
		}
		result.put("marquees", marquees);
		
		deliverResult(result);
	}

	@Override
	protected final void doWork() throws JSONException {
		String jsonString = request(new RequestSpec(ResourceStrings.messageText, null));
		if (jsonString == null) {
			deliverMessage("");
		} else {
			JSONObject root = new JSONObject(jsonString);
			parseBanners(root);
		}
	}

}
