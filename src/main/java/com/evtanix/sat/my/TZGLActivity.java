/*
 * Shows the FAQ list, loading it with FaqRequest only when the static cache is empty.
 * FaqLoadCallback fills the cache and calls showFaqs, and FaqItemClickListener reads entries
 * through adapter.
 */
package com.evtanix.sat.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.evtanix.sat.BaseActivity;
import com.evtanix.sat.R;
import com.evtanix.sat.my.faq.FaqAdapter;
import com.evtanix.sat.my.request.FaqRequest;
import com.evtanix.sat.task.TaskHandler;

import java.util.List;

public class TZGLActivity extends BaseActivity implements View.OnClickListener {

    // 已加载的列表，再次打开时直接显示
    static List cachedFaqs;
    FaqAdapter adapter;
    private ListView listView;
    private TaskHandler faqCallback;

    /**
     * Builds a new adapter on every call, replacing any list already shown. adapter must be set
     * before FaqItemClickListener can read an entry.
     */
    void showFaqs(List list) {
        adapter = new FaqAdapter(this, list);
        listView.setAdapter(adapter);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.hold, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        if (id == R.id.back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_proxy);
        // listener
        View view = findViewById(R.id.back);
        view.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.faq_list);
        listView.setOnItemClickListener(new FaqItemClickListener(this));

        // Because cachedFaqs is static, it outlives this activity, so once loaded the list is
        // shown again without a new request.
        if (cachedFaqs != null) {
            showFaqs(cachedFaqs);
        } else {
            showLoadingDialog();
            FaqRequest request = new FaqRequest();
            if (faqCallback == null) {
                faqCallback = new FaqLoadCallback(this, this);
            }
            executeTask(request, faqCallback);
        }
    }
}
