/*
 * Shows the searchable list of brokers with an A-Z quick-index bar. onCreateView wires the search
 * box to BrokerSearchWatcher and BrokerSearchKeyListener, enables item taps only outside show-only
 * mode, and sends the broker request. That request's BrokerLoadCallback fills allBrokers, the
 * adapter, the header row and the index bar. The package-private fields are shared state that
 * those helper classes read and replace directly: brokerAdapter is swapped on every search, while
 * allBrokers keeps the full unfiltered list.
 */
package com.evtanix.sat.broker;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.sat.BaseFragment;
import com.evtanix.sat.R;
import com.evtanix.sat.broker.request.BrokerListRequest;
import com.evtanix.sat.task.TaskHandler;
import com.evtanix.sat.util.PinyinHelper;

import java.util.HashMap;
import java.util.List;

/**
 * 证券列表
 */
public final class BrokerListFragment extends BaseFragment implements View.OnClickListener{

    ListView listView;

    LinearLayout letterBar;

    TextView letterHint;

    private EditText searchInput;

    /**
     * Full list from the last successful load; searches filter it but never change it.
     */
    List allBrokers;

    AccountAdapter brokerAdapter;

    /**
     * Maps a first letter to its adapter position, as returned by
     * AccountAdapter.getSectionPositions.
     */
    HashMap letterIndex;

    String[] alphabet = new String[] {
        "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z"
    };

    /**
     * Letters from alphabet that occur in letterIndex, in a-z order; these are the letters the
     * index bar draws.
     */
    String[] availableLetters;

    View headerView;

    /**
     * Pixel height of one letter cell: the bar height split evenly among availableLetters.
     */
    int letterHeight;

    private TaskHandler loadCallback;

    PinyinHelper pinyinHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.broker_list_fragment, container, false);

        pinyinHelper = PinyinHelper.getInstance();
        view.findViewById(R.id.bind_broker_back).setOnClickListener(this);
        view.findViewById(R.id.broker_list_search_delete_button).setOnClickListener(this);

        searchInput = (EditText) view.findViewById(R.id.broker_list_search_input);

        // 搜索输入框的监听
        searchInput.addTextChangedListener(new BrokerSearchWatcher(this));
        searchInput.setOnKeyListener(new BrokerSearchKeyListener(this));
        listView = (ListView) view.findViewById(R.id.listV_trade_list);

        // 列表页会有提示信息，点击item不起作用
        boolean justShowList = ((BindBrokerActivity) getActivity()).justShowList;
        TextView textView = (TextView) view.findViewById(R.id.title_2);
        if (!justShowList) {
            textView.setText(getString(R.string.broker_list_title_select));
            listView.setOnItemClickListener(new BrokerItemClickListener(this));
        } else {
            textView.setText(getString(R.string.broker_list_title_show));
        }

        //快速索引
        letterBar = (LinearLayout) view.findViewById(R.id.letterBar);
        letterBar.setBackgroundColor(Color.parseColor("#00ffffff"));
        letterHint = (TextView) view.findViewById(R.id.letter_hint);
        letterHint.setVisibility(View.INVISIBLE);


        //进行券商列表加载
        showLoadingDialog();
        BrokerListRequest request = new BrokerListRequest();
        TaskHandler handler;
        // With no attached activity the request is sent with a null handler; otherwise the
        // callback is created once and reused if the view is rebuilt.
        if (!isAdded()) {
            handler = null;
        } else {
            if (loadCallback == null) {
                loadCallback = new BrokerLoadCallback(this, getActivity());
            }
            handler = loadCallback;
        }
        sendRequest(request, handler);

        return view;
    }


    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.bind_broker_back :
                finishIfAdded();
                break;
            case R.id.broker_list_search_delete_button :
                searchInput.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * Returns true when the title starts with the first character of the keyword. Each following
     * keyword character is searched with indexOf from istart, so they must follow in order.
     */
    static boolean isFuzzyMatch(String keyword, String title) {
        if ((keyword == null) || (keyword.length() == 0)) {
            return false;
        }

        if ((title == null) || (title.length() == 0)) {
            return false;
        }

        if (!title.startsWith(keyword.substring(0, 1))) {
            return false;
        }
        int klen = keyword.length();
        int istart = 1;
        int i = 1;
        // Example: keyword "gt" matches title "guotai" because 'g' starts the title and 't' is
        // found at index 4. "tg" fails the first-character check, and "gz" fails because no 'z'
        // follows.
        for (; i < klen; i++) {
            // istart is the index in the whole title just past the previous match.
            istart = title.indexOf(keyword.substring(i, i + 1), istart);
            if (istart == -1) {
                return false;
            }
            istart++;
        }

        return true;
    }
}
