/*
 * Records checkbox picks in one question's answer set, then recomputes whether the whole
 * questionnaire is answered and passes the result to the adapter's callback. The set is the
 * adapter's own entry in answers, so picks survive row recycling.
 */
package com.evtanix.sat.questionnaire;

import android.widget.CompoundButton;

import com.evtanix.sat.model.Question;

import java.util.Iterator;
import java.util.Set;

final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
  private final Set selected;
  final OptionsAdapter owner;

  CheckChangeListener(OptionsAdapter optionsAdapter, Set set) {
    owner = optionsAdapter;
    selected = set;
  }

  @Override
  public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
    // The last digit of the id is the option index: id 23 gives 3.
    int optionIndex = compoundButton.getId() % 10;
    if (isChecked) {
      selected.add(optionIndex);
    } else {
      selected.remove(optionIndex);
    }
    // Without a callback the pick is still stored, but no validity check runs.
    if (owner.callback != null) {
      int count = owner.getCount();
      boolean allAnswered = true;
      int i = 0;
      // Every checkbox question needs a pick besides the -1 marker, every radio question any pick
      while (allAnswered && i < count) {
        Question question = owner.getQuestion(i);
        Set chosen = (Set) owner.answers.get(i);
        if (!"radio".equals(question.type)) {
          Iterator iterator = chosen.iterator();
          int checkedCount = 0;
          while (iterator.hasNext()) {
            checkedCount++;
            iterator.next();
          }
          // A checkbox set keeps its -1 marker, so a count of one means nothing is picked, while
          // {-1, 2} counts two.
          if (checkedCount <= 1) {
            allAnswered = false;
          }
        } else if (chosen.contains(-1)) {
          allAnswered = false;
        }
        i++;
      }
      owner.callback.onValidityChanged(allAnswered);
    }
  }
}
