/*
 * Records a radio pick in one question's answer set, then recomputes whether the whole
 * questionnaire is answered and reports the result to the adapter's callback. The set is the
 * adapter's entry in answers, so the pick survives row recycling.
 */
package com.evtanix.sat.questionnaire;

import android.widget.RadioGroup;

import com.evtanix.sat.model.Question;

import java.util.Iterator;
import java.util.Set;

final class RadioChangeListener implements RadioGroup.OnCheckedChangeListener {
  private final Set selected;
  final OptionsAdapter owner;

  RadioChangeListener(OptionsAdapter optionsAdapter, Set set) {
    owner = optionsAdapter;
    selected = set;
  }

  @Override
  public final void onCheckedChanged(RadioGroup radioGroup, int radioButtonId) {
    // The last digit of the id is the option index: question 4, option 1 has id 41, which gives 1.
    int optionIndex = radioButtonId % 10;
    // Clearing first keeps a single pick per question and drops the -1 marker, which is how the
    // check below sees the question as answered.
    selected.clear();
    selected.add(optionIndex);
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
