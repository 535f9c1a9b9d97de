package com.evtanix.sat.home;

import com.evtanix.sat.account.TradeAccount;
import com.evtanix.sat.model.AccountInfo;
import com.evtanix.sat.task.ToastTaskHandler;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Hands the trade tab's replies to HomeFragment: 1 the user's info, 2 the purchase state,
 * 3 the positions list, 4 the strategy groups and 5 the account selection. Messages are toasted.
 */
final class HomeTaskCallback extends ToastTaskHandler {

	final HomeFragment home;

	HomeTaskCallback(HomeFragment home) {
		super(home.getActivity());
		this.home = home;
	}

	@Override
	public void onResult(int code, Object data) {
		// Replies arriving after detach are dropped, so the views of a detached fragment are never
		// touched.
		if (!home.isAdded()) {
			return;
		}

		home.hideLoading();
		switch (code) {
		case 1: // AccountInfo
			if (data instanceof AccountInfo) {
				HomeFragment.updateUserInfo((AccountInfo) data);
				// The purchase state is requested only once the user info has arrived, so reply 2
				// follows reply 1.
				home.requestUserState();
			}
			break;
		case 2: // JSONObject of isBuy
			if (data instanceof JSONObject) {
				TradeAccount.getInstance().loadBuyInfo((JSONObject) data);
			}
			// Runs even when data is not a JSONObject, so the view is refreshed with whatever
			// purchase state is already loaded.
			home.updateAccountView(HomeFragment.getCurrentUser());
			break;
		case 3: // List of StrategyItem
			home.setPositionsLoaded();
			// No type check here, unlike the other cases; data is cast to List as delivered.
			home.showPositions((List) data);
			break;
		case 4: // Map of list, count and notice
			if (data instanceof Map) {
				final Map groups = (Map) data;
				home.setStrategiesLoaded();
				home.showStrategyGroups((List) groups.get("list"),
						(String) groups.get("count"));
				final JSONObject notice = (JSONObject) groups.get("notice");
				if (notice != null) {
					home.showNoticeDialog(notice.optString("name"),
							notice.optString("value"), notice.optInt("count"));
				}
			}
			break;
		case 5: // JSONObject of the selected account
			final AccountInfo userInfo = HomeFragment.getCurrentUser();
			// -1 means no row was chosen, so the reply then leaves the account view unchanged.
			if (userInfo != null && home.selectedIndex != -1) {
				userInfo.selectedIndex = home.selectedIndex;
				home.updateAccountView(userInfo);
			}
			break;
		default:
			break;
		}
	}

}
