/*
 * Handles taps in the broker list. It resolves the tapped row to a BrokerInfo and stops unless a
 * valid user is logged in. It then copies the broker onto BindBrokerActivity and picks the next
 * step from how many branch sections the broker has.
 */
package com.evtanix.sat.broker;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.evtanix.sat.R;
import com.evtanix.sat.account.TradeAccount;
import com.evtanix.sat.model.Section;
import com.evtanix.sat.model.BrokerInfo;
import com.evtanix.sat.util.AppUtils;

import java.util.List;

final class BrokerItemClickListener implements AdapterView.OnItemClickListener {

    final BrokerListFragment fragment;

    BrokerItemClickListener(BrokerListFragment f) {
        this.fragment = f;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        if (fragment.isAdded()) {
            BrokerInfo brokerInfo;
            //模拟创建 开通券商
            if (position == 0) {
                if (!fragment.isAdded()) {
                    brokerInfo = null;
                } else {
                    brokerInfo = new BrokerInfo();
                    brokerInfo.setCode("356");
                    brokerInfo.setName("模拟炒股");
                    brokerInfo.setImage(fragment.getActivity().getString(R.string.moni_broker_logo));
                }
            } else {
                brokerInfo = fragment.brokerAdapter.getAccount(position - 1);
            }
            if (TextUtils.isEmpty(brokerInfo.getCode())) {
                return;
            }
            TradeAccount account = TradeAccount.getInstance();
            // Without a valid current user, a call dialog is shown instead of continuing.
            if (account.currentUser == null || !account.currentUser.isValid()) {
                AppUtils.showCallDialog(fragment.getActivity());
                return;
            }
            FragmentActivity activity = fragment.getActivity();
            if (activity != null) {
                BindBrokerActivity bindbroker = (BindBrokerActivity)activity;
                bindbroker.brokerId = brokerInfo.getCode();
                bindbroker.brokerName = brokerInfo.getName();
                bindbroker.brokerLogo = brokerInfo.getImage();
                bindbroker.deptCode ="";
                List<Section> branches = brokerInfo.getItems();

                // No sections goes straight to the bind form. One section skips the branch list
                // and shows that section's accounts. More than one shows the branch list first.
                if (branches == null || branches.size() == 0) {
                    bindbroker.showTradeFragment();
                } else if (branches.size() == 1) {
                    bindbroker.accountItems = branches.get(0).items;
                    bindbroker.showAccountFragment();
                } else {
                    bindbroker.brokerBranches = branches;
                    bindbroker.showListResultFragment();
                }
            }
        }
    }
}
