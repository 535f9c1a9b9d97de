/*
 * Receives the broker list result and stores the list in the fragment. It installs a fresh adapter
 * behind the header row, then builds the quick-index bar from the letters the adapter reports. A
 * result that is not a List, or that arrives after the fragment is detached, only dismisses the
 * loading dialog.
 */
package com.evtanix.sat.broker;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.sat.R;
import com.evtanix.sat.task.ToastTaskHandler;

import java.util.List;

final class BrokerLoadCallback extends ToastTaskHandler {

    final BrokerListFragment fragment;

    BrokerLoadCallback(BrokerListFragment f, Context ctx) {
    	super(ctx);
        this.fragment = f;
    }

    @Override
    public void onResult(int resultCode, Object result) {
        fragment.hideLoading();
        
        if (result instanceof List && fragment.isAdded()) {
            fragment.allBrokers = (List) result;

            if (fragment.isAdded()) {
                fragment.brokerAdapter = new AccountAdapter(fragment, fragment.getActivity(), fragment.allBrokers);
                // The header is inflated once and reused; on later loads it is removed first so
                // the ListView does not hold it twice.
                if (fragment.headerView == null) {
                    fragment.headerView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.broker_list_header, null);
                } else {
                    fragment.listView.removeHeaderView(fragment.headerView);
                }
                // The adapter is cleared before the header is added, because on older platform
                // versions addHeaderView is rejected once an adapter is set.
                fragment.listView.setAdapter(null);
                fragment.listView.addHeaderView(fragment.headerView);
                fragment.listView.setAdapter(fragment.brokerAdapter);
            }

            // 给索引条赋值
            fragment.letterIndex = fragment.brokerAdapter.getSectionPositions();
            fragment.availableLetters = new String[fragment.letterIndex.keySet().size()];
            int i = 0;
            int count = 0;
            
            // Walking the fixed alphabet rather than the map keys keeps the bar in a-z order; for
            // example, keys {g, a} give [a, g].
            for (int j = fragment.alphabet.length; i < j; i++) {
                if (fragment.letterIndex.containsKey(fragment.alphabet[i])) {
                	fragment.availableLetters[count++] = fragment.alphabet[i];
                }
            }

            if (fragment.isAdded() && fragment.availableLetters.length > 0) {
                //计算每个字母的显示高度，均分显示
                fragment.letterHeight = fragment.letterBar.getHeight() / fragment.availableLetters.length;
                //动态设置字母textview的高度
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, fragment.letterHeight);
                //添加字母
                for (int k = 0; k < fragment.availableLetters.length; k++) {
                    TextView letter = new TextView(fragment.getActivity());
                    letter.setLayoutParams(params);
                    letter.setText(fragment.availableLetters[k]);
                    letter.setPadding(10, 0, 10, 0);
                    fragment.letterBar.addView(letter);
                    fragment.letterBar.setOnTouchListener(new LetterTouchListener(fragment));
                }
            }
        }
    }
}
