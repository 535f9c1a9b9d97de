/*
 * Fetches one user's profile with the getUserInfo operation and turns the result object into an
 * AccountInfo. parseBrokers maps each JSON broker to a BrokerInfo. doWork then works out from that
 * list whether any broker is bound and which one matches current_fund_id, before delivering the
 * AccountInfo. A non-zero code delivers the msg text, and a null response delivers nothing.
 */
package com.evtanix.sat.login.account;

import com.evtanix.sat.model.AccountInfo;
import com.evtanix.sat.model.BrokerInfo;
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

//获取用户信息
public final class UserInfoTask extends HttpTask {

    private String userId;

    public UserInfoTask(int msgWhat, String userId) {
        super(msgWhat);
        this.userId = userId;
    }

    @Override
    protected void doWork() throws JSONException {
        Map<String, String> map = new HashMap<String, String>();
        map.put("op", "getUserInfo");
        map.put("userid", userId);
        String result = request(new RequestSpec(ResourceStrings.titleText, map));

        if (result != null) {
            JSONObject json = new JSONObject(result);
            int res = json.optInt("code");
            if (res == 0) {
                json = json.optJSONObject("result");
                AccountInfo user = new AccountInfo();
                user.userId = json.optString("userid");
                user.account = json.optString("account");
                user.mobile = json.optString("mobile");
                user.level = json.optString("level");
                user.imgUrl = json.optString("imgurl");
                user.isSafePwdSet = json.optBoolean("is_setsafepwd");
                // A missing is_finishquestion counts as true, while the other booleans read here
                // default to false.
                user.isFinishQuestion = json.optBoolean("is_finishquestion", true);
                user.brokers = parseBrokers(json.optJSONArray("brokerlist"));
                // isBound is true only for a non-null, non-empty list, and that also keeps the
                // loop below from reading a null list.
                user.isBound = user.brokers != null && user.brokers.size() > 0;
                user.recentVisible = json.optBoolean("is_showrecent");
                // If several brokers share the current fund id, the last match wins. With no
                // match, selectedIndex keeps whatever value AccountInfo starts with.
                for (int i = 0; user.isBound && i < user.brokers.size(); i++) {
                    if (user.brokers.get(i).getFundId().equals(json.optString("current_fund_id"))) {
                        user.selectedIndex = i;
                    }
                }
                deliverResult(user);
            } else {
                String msg = json.optString("msg");
                deliverMessage(msg);
            }
        }
    }

    /**
     * Returns null when brokerlist is absent and an empty list for an empty array, and both leave
     * isBound false.
     */
    private static List parseBrokers(JSONArray jsonBrokers) {
        List list = null;
        if (jsonBrokers == null) {
            return list;
        }

        list = new ArrayList();
        int len = jsonBrokers.length();
        for (int i = 0; i < len; i++) {
            JSONObject jsonBroker = jsonBrokers.optJSONObject(i);
            // Entries that are not JSON objects are skipped, so the list can be shorter than the
            // array: three entries with one plain string among them give two brokers.
            if (jsonBroker == null) {
                continue;
            }
            BrokerInfo broker = new BrokerInfo();
            broker.setCode(jsonBroker.optString("broker_code"));
            broker.setName(jsonBroker.optString("broker_name"));
            broker.setImage(jsonBroker.optString("broker_img"));
            broker.setFundCode(jsonBroker.optString("fund_code"));
            broker.setFundId(jsonBroker.optString("fund_id"));
            broker.setEnableCash(jsonBroker.optString("enable_cash"));
            broker.setCurrentCash(jsonBroker.optString("current_cash"));
            broker.setMarketValue(jsonBroker.optString("market_value"));
            broker.setTotalAsset(jsonBroker.optString("total_asset"));
            broker.setTotalProfit(jsonBroker.optString("total_profit"));
            list.add(broker);
        }

        return list;
    }
}
