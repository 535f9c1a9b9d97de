/*
 * Caches a FAQ row's question and answer views so recycled rows skip the lookups.
 */
package com.evtanix.sat.my.faq;

import android.widget.TextView;

final class ViewHolder {
    TextView questionView;
    TextView answerView;
    final FaqAdapter owner;

    ViewHolder(FaqAdapter faqAdapter) {
        this.owner = faqAdapter;
    }
}
