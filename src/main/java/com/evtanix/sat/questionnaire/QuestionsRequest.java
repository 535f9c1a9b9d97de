/*
 * Loads the questionnaire with op getQuestions and delivers it as Question objects with their
 * options. A zero code hands the JSON to parseQuestions, which builds each Question and its option
 * list through parseOptions. Another code delivers the msg text, and a null response delivers
 * nothing.
 */
package com.evtanix.sat.questionnaire;

import com.evtanix.sat.model.Option;
import com.evtanix.sat.model.Question;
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

public final class QuestionsRequest extends HttpTask {
  public QuestionsRequest() {
    super(1);
  }

  /**
   * Returns null for a missing array, which getView shows as a question with no buttons.
   * Non-object entries are skipped, so the positions of later options move down.
   */
  private static List parseOptions(JSONArray array) {
    if (array == null) {
      return null;
    }
    List options = new ArrayList();
    int length = array.length();
    for (int i = 0; i < length; i++) {
      JSONObject item = array.optJSONObject(i);
      if (item != null) {
        Option option = new Option();
        option.label = item.optString("title");
        // The value is kept, but answers are submitted by option position, not by this value.
        option.value = item.optString("value");
        options.add(option);
      }
    }
    return options;
  }

  private void parseQuestions(JSONObject json) {
    JSONArray array = json.optJSONArray("result");
    // Without a "result" array nothing is delivered.
    if (array != null) {
      List questions = new ArrayList();
      int length = array.length();
      for (int i = 0; i < length; i++) {
        JSONObject item = array.optJSONObject(i);
        if (item != null) {
          Question question = new Question();
          // The id is stored, while submitted answers are keyed by position.
          question.id = item.optInt("id");
          question.description = item.optString("description");
          question.type = item.optString("type");
          question.items = parseOptions(item.optJSONArray("options"));
          questions.add(question);
        }
      }
      deliverResult(questions);
    }
  }

  @Override
  protected final void doWork() throws JSONException {
    Map params = new HashMap();
    params.put("op", "getQuestions");
    RequestSpec requestSpec = new RequestSpec(ResourceStrings.titleText, params);
    String response = request(requestSpec);
    if (response != null) {
      JSONObject json = new JSONObject(response);
      if (json.optInt("code") == 0) {
        parseQuestions(json);
      } else {
        deliverMessage(json.optString("msg"));
      }
    }
  }
}
