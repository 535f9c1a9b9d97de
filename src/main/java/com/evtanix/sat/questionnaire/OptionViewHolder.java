package com.evtanix.sat.questionnaire;

import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

/**
 * Caches one questionnaire row's title, its radio group for radio questions and its container for
 * checkboxes, so recycled rows skip the lookups.
 */
final class OptionViewHolder {
    LinearLayout optionContainer;
    RadioGroup optionGroup;
    TextView titleView;
    final OptionsAdapter owner;

    OptionViewHolder(OptionsAdapter optionsAdapter) {
        this.owner = optionsAdapter;
    }
}
