/*
 * Shows questionnaire questions as rows of radio buttons or checkboxes and keeps each answer as a
 * set of option indexes. The answers list runs parallel to the question list, and every set starts
 * with the -1 marker. getView rebuilds the buttons from these sets and attaches listeners that
 * update the same set and report validity to the callback. toAnswerJson turns the sets into the
 * JSON that is submitted.
 */
package com.evtanix.sat.questionnaire;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evtanix.sat.R;
import com.evtanix.sat.model.Option;
import com.evtanix.sat.model.Question;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OptionsAdapter extends BaseAdapter {
  /**
   * Read by the change listeners; when null, no validity reports are made.
   */
  AnswerCallback callback;
  /**
   * One Set of Integer option indexes per question position; stays null when there are no
   * questions.
   */
  List answers;
  private Context context;
  /**
   * Question objects; position i here matches position i in answers.
   */
  private List items;
  private Resources resources;

  public OptionsAdapter(Context context, List list, AnswerCallback answerCallback) {
    this.context = context;
    this.items = list;
    resources = context.getResources();
    callback = answerCallback;
    // Runs before any view is built, so every row finds its set.
    initAnswers(this.items);
  }

  private void styleOption(CompoundButton button, String label, int buttonDrawable) {
    button.setButtonDrawable(buttonDrawable);
    button.setText(label);
    button.setTextColor(resources.getColor(R.color.dark_gray));
    button.setTextSize(16.0f);
  }

  private void initAnswers(List list) {
    if (list != null) {
      int size = list.size();
      if (size != 0) {
        answers = new ArrayList();
        for (int i = 0; i < size; i++) {
          Set answer = new HashSet();
          // -1 marks a question that has not been answered yet
          answer.add(-1);
          answers.add(answer);
        }
      }
    }
  }

  /**
   * Package-visible so the listeners can read question types.
   */
  final Question getQuestion(int i) {
    return (Question) items.get(i);
  }

  /**
   * Keys are 1-based question positions and values are 1-based option indexes. A radio pick of
   * index 2 on the first question gives "1":3, and checkbox picks give an array. Question ids and
   * option values are not used. A JSONException stops the loop, and the JSON built so far is
   * returned.
   */
  public final String toAnswerJson() {
    int i = 0;
    JSONObject jsonObject = new JSONObject();
    try {
      int count = getCount();
      while (i < count) {
        JSONArray array;
        Question question = getQuestion(i);
        Set set = (Set) answers.get(i);
        if ("radio".equals(question.type)) {
          Iterator it = set.iterator();
          // After a pick a radio set holds a single index, so its first element is the answer.
          if (it.hasNext()) {
            jsonObject.put(new StringBuilder(String.valueOf(i + 1)).toString(), ((Integer) it.next()).intValue() + 1);
          }
        } else {
          array = new JSONArray();
          for (Integer value : (Set<Integer>) set) {
            array.put(value.intValue() + 1);
          }
          jsonObject.put(new StringBuilder(String.valueOf(i + 1)).toString(), array);
        }
        i++;
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return jsonObject.toString();
  }

  @Override
  public final int getCount() {
    return items == null ? 0 : items.size();
  }

  @Override
  public final Object getItem(int i) {
    return getQuestion(i);
  }

  @Override
  public final long getItemId(int i) {
    return i;
  }

  @Override
  public final View getView(int i, View view, ViewGroup viewGroup) {
    List checkOptions;
    OptionViewHolder optionViewHolder;
    if (view == null) {
      view = LayoutInflater.from(context).inflate(R.layout.item_option, null);
      optionViewHolder = new OptionViewHolder(this);
      optionViewHolder.titleView = (TextView) view.findViewById(R.id.label_item_left);
      optionViewHolder.optionGroup = (RadioGroup) view.findViewById(R.id.rg_options_left);
      optionViewHolder.optionContainer = (LinearLayout) view.findViewById(R.id.ll_options_right);
      view.setTag(optionViewHolder);
    } else {
      optionViewHolder = (OptionViewHolder) view.getTag();
    }
    Question question = getQuestion(i);
    optionViewHolder.titleView.setText(new StringBuilder(String.valueOf(i + 1)).append("、").append(question.description).toString());
    Set set = (Set) answers.get(i);
    // Any type other than "radio" is shown as checkboxes.
    if ("radio".equals(question.type)) {
      optionViewHolder.optionGroup.setVisibility(View.VISIBLE);
      optionViewHolder.optionContainer.setVisibility(View.GONE);
      // The listener gets this position's set, replacing the one bound when the row last showed
      // another question.
      optionViewHolder.optionGroup.setOnCheckedChangeListener(new RadioChangeListener(this, set));
      List radioOptions = question.items;
      // Buttons are rebuilt on every bind, because a recycled row may still hold another
      // question's options.
      optionViewHolder.optionGroup.removeAllViews();
      if (radioOptions != null) {
        int size = radioOptions.size();
        for (int j = 0; j < size; j++) {
          Option option = (Option) radioOptions.get(j);
          RadioButton radioButton = new RadioButton(context);
          radioButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.WRAP_CONTENT));
          // The id carries the question position and, in its last digit, the option index
          radioButton.setId((i * 10) + j);
          styleOption(radioButton, option.label, R.drawable.bg_register_rb);
          // The checked state comes from the stored set, so a row scrolled back into view shows
          // the earlier picks.
          if (set.contains(Integer.valueOf(j))) {
            radioButton.setChecked(true);
          } else {
            radioButton.setChecked(false);
          }
          optionViewHolder.optionGroup.addView(radioButton);
        }
      }
    } else {
      optionViewHolder.optionGroup.setVisibility(View.GONE);
      optionViewHolder.optionContainer.setVisibility(View.VISIBLE);
      checkOptions = question.items;
      optionViewHolder.optionContainer.removeAllViews();
      if (checkOptions != null) {
        int size = checkOptions.size();
        for (int j = 0; j < size; j++) {
          Option option = (Option) checkOptions.get(j);
          CheckBox checkBox = new CheckBox(context);
          checkBox.setId((i * 10) + j);
          // Each checkbox gets its own listener bound to this position's set. Calling
          // setChecked(true) below also fires it, which re-adds the index that is already stored.
          checkBox.setOnCheckedChangeListener(new CheckChangeListener(this, set));
          styleOption(checkBox, option.label, R.drawable.bg_register_check);
          if (set.contains(Integer.valueOf(j))) {
            checkBox.setChecked(true);
          } else {
            checkBox.setChecked(false);
          }
          optionViewHolder.optionContainer.addView(checkBox);

        }
      }
    }
    return view;
  }
}
