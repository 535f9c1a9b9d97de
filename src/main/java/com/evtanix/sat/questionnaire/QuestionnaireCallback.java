/*
 * Reacts to the questionnaire's two requests by request code. Code 1 builds the OptionsAdapter
 * from the loaded questions. Code 2 marks the user as finished and moves on to MainActivity. Any
 * failure message opens ErrorActivity and closes the questionnaire. This class writes directly
 * into the activity's package-visible views and adapter.
 */
package com.evtanix.sat.questionnaire;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.evtanix.sat.ErrorActivity;
import com.evtanix.sat.MainActivity;
import com.evtanix.sat.account.TradeAccount;
import com.evtanix.sat.model.AccountInfo;
import com.evtanix.sat.task.ToastTaskHandler;

import java.util.List;

final class QuestionnaireCallback extends ToastTaskHandler {
  final QuestionnairesActivity activity;

  QuestionnaireCallback(QuestionnairesActivity questionnairesActivity, Context context) {
    super(context);
    activity = questionnairesActivity;
  }

  @Override
  public final void onMessage(int taskId, int requestCode, String message) {
    // Loading is hidden first on every outcome; the message text itself is not shown here.
    activity.hideLoading();
    Intent intent = new Intent(activity, ErrorActivity.class);
    activity.startActivityWithAnim(intent);
    activity.finish();
  }

  @Override
  public final void onResult(int requestCode, Object result) {
    activity.hideLoading();
    Intent intent;
    switch (requestCode) {
      case 1:
        // A result that is not a List leaves the screen as it was.
        if (result instanceof List) {
          activity.listContainer.setVisibility(View.VISIBLE);
          activity.errorView.setVisibility(View.GONE);
          // The activity is also the AnswerCallback, so picks lock or unlock its submit button.
          activity.adapter = new OptionsAdapter(activity, (List) result, activity);
          activity.listView.setAdapter(activity.adapter);
          return;
        }
        return;
      case 2:
        AccountInfo accountInfo = TradeAccount.getInstance().currentUser;
        // With no current user the flag is skipped, but the move to MainActivity still happens.
        if (accountInfo != null) {
          accountInfo.isFinishQuestion = true;
          TradeAccount.getInstance().updateUser(accountInfo);
        }
        intent = new Intent(activity, MainActivity.class);
        activity.startActivityWithAnim(intent);
        activity.finish();
        return;
      default:
        return;
    }
  }
}
