/*
 * Runs the questionnaire screen. It loads questions when the network is up, lets the user answer
 * them and submits the answers. The submit button starts locked and is unlocked only through
 * onValidityChanged, which the option listeners call after each pick. Loading and submitting share
 * one QuestionnaireCallback, which fills the list or navigates away.
 */
package com.evtanix.sat.questionnaire;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evtanix.sat.BaseActivity;
import com.evtanix.sat.R;
import com.evtanix.sat.task.TaskHandler;
import com.evtanix.sat.util.AppUtils;
import com.evtanix.sat.util.NetworkUtil;
import com.evtanix.sat.view.LockableButton;

public class QuestionnairesActivity extends BaseActivity implements View.OnClickListener, AnswerCallback {
  ViewGroup errorView;
  ListView listView;
  ViewGroup listContainer;
  OptionsAdapter adapter;
  private LockableButton submitButton;
  private TaskHandler callback;

  private void loadQuestions() {
    showLoadingDialog();
    executeTask(new QuestionsRequest(), getCallback());
  }

  /**
   * Created on first use and then reused, so both requests report to the same handler.
   */
  private TaskHandler getCallback() {
    if (callback == null) {
      callback = new QuestionnaireCallback(this, this);
    }
    return callback;
  }

  @Override
  public final void onValidityChanged(boolean allAnswered) {
    if (allAnswered) {
      submitButton.unlock();
    } else {
      submitButton.lock();
    }
  }

  @Override
  public void onBackPressed() {
    // Back shows the logout dialog instead of leaving the questionnaire.
    AppUtils.showLogoutDialog(this);
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();
    if (id == R.id.btn_submit) {
      // adapter is set by the callback once the questions load; the answers are serialized at the
      // moment of the click.
      String answerJson = adapter.toAnswerJson();
      showLoadingDialog();
      executeTask(new SubmitRequest(getUserId(), answerJson), getCallback());
    } else if (id == R.id.btn_set_net) {
      NetworkUtil.openWifiSettings(this);
    } else if (id == R.id.btn_reload) {
      // The callback makes the list visible again when the reload succeeds.
      loadQuestions();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_options);
    submitButton = (LockableButton) findViewById(R.id.btn_submit);
    submitButton.setOnClickListener(this);
    // Stays locked until every question is answered.
    submitButton.lock();
    listContainer = (ViewGroup) findViewById(R.id.loading_container);
    listView = (ListView) findViewById(R.id.lv_options);
    errorView = (ViewGroup) findViewById(R.id.error_container);
    findViewById(R.id.btn_set_net).setOnClickListener(this);
    findViewById(R.id.btn_reload).setOnClickListener(this);
    if (NetworkUtil.isNetworkAvailable(this)) {
      loadQuestions();
    } else {
      // With no network the error view replaces the list.
      listContainer.setVisibility(View.GONE);
      errorView.setVisibility(View.VISIBLE);
    }
  }
}
