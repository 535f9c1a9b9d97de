/*
 * Shared base for the app's activities. Each instance adds itself to a static list in onCreate and
 * removes itself in onDestroy, so logout can finish every live activity, empty the cache directory
 * and reset the TradeAccount singleton. It also wraps session access through TradeAccount, slide
 * animations when starting activities, and fragment swaps into fragment_container. A lazily built
 * loading dialog is tied to task execution: executeTask records the task as currentTask, and
 * cancelling the dialog cancels that task through onCancel.
 */
package com.evtanix.sat;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.evtanix.sat.account.TradeAccount;
import com.evtanix.sat.model.AccountInfo;
import com.evtanix.sat.model.BrokerInfo;
import com.evtanix.sat.task.Task;
import com.evtanix.sat.task.TaskExecutor;
import com.evtanix.sat.task.TaskHandler;
import com.evtanix.sat.util.PrefsUtil;
import com.evtanix.sat.util.StringCipher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：Activity基类 <br/>
 */
public class BaseActivity extends FragmentActivity implements DialogInterface.OnCancelListener {

    /**
     * Built on the first showLoading call and reused after that. onDestroy dismisses it if it is
     * showing.
     */
    private Dialog loadingDialog;
    private TaskExecutor taskManager;
    /**
     * Holds the most recent task passed to executeTask; an earlier task can no longer be cancelled
     * from the dialog.
     */
    private Task currentTask;

    /**
     * Static, so one list is shared by every activity in the process; it holds the activities
     * between their onCreate and onDestroy.
     */
    private static List activities = new ArrayList();

    protected static void setSession(AccountInfo user) {
        TradeAccount.getInstance().updateUser(user);
    }

    public static void logout() {
        // 退出之前需要先退出所有的activity
        int size = activities.size();
        // The size is read once. Indexed iteration still works because finish only requests
        // destruction, and removal from the list happens later in onDestroy.
        for (int i = 0; i < size; i++) {
            FragmentActivity activity = (FragmentActivity) activities.get(i);
            if (activity != null) {
                activity.finish();
            }
        }

        File cacheDir = SatApplication.getInstance().getCacheDir();
        if (cacheDir.exists()) {
            // Only direct children of the cache directory are deleted; the directory itself is
            // deleted after them.
            File cacheFiles[] = cacheDir.listFiles();
            for (int i = 0; i < cacheFiles.length; i++) {
                cacheFiles[i].delete();
            }
            cacheDir.delete();
        }
        TradeAccount.clearInstance();
    }

    protected static AccountInfo getSession() {
        return TradeAccount.getInstance().currentUser;
    }

    /**
     * Returns null when there is no current user or the user has no broker list. selectedIndex
     * must lie inside that list, or get throws.
     */
    public static BrokerInfo getCurrentBroker() {
        BrokerInfo broker = null;

        AccountInfo userInfo = TradeAccount.getInstance().currentUser;
        if (userInfo != null) {
            List brokers = userInfo.brokers;
            if (brokers != null) {
                broker = (BrokerInfo) brokers.get(userInfo.selectedIndex);
            }
        }

        return broker;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        taskManager = TaskExecutor.getInstance();

        activities.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        // Removal keeps the static list from holding destroyed activities and lets them be
        // reclaimed.
        activities.remove(this);
    }

    public final void startActivityWithAnim(Intent intent) {
        startActivity(intent);
        // Called right after startActivity so that the transition it sets applies to this launch.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public final void startActivityForResultWithAnim(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * 设置当前要显示的Fragment
     */
    public final void switchFragment(Fragment fragment, boolean addToBackStack) {
        FragmentManager fm = getSupportFragmentManager();
        // Returns early when the same fragment instance is already in the container. This avoids a
        // redundant replace and, with addToBackStack, a duplicate back-stack entry.
        if (fm.findFragmentById(R.id.fragment_container) == fragment) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();

        ft.replace(R.id.fragment_container, fragment);
        if (addToBackStack) {
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    /**
     * 执行任务
     */
    public final void executeTask(Task task, TaskHandler handler) {
        /**
         * onCancel方法里边会直接使用currentTask, 所以直接把currentTask引用赋值为新任务, 应该是没问题的
         */
        currentTask = task;
        // The handler is attached before execution starts, so it is in place for everything the
        // task reports.
        task.setListener(handler);
        taskManager.execute(task);
    }

    /**
     * 显示加载对话框, cancelable 表示能否取消
     */
    public final void showLoading(boolean cancelable) {
        if (loadingDialog == null) {
            // The dialog uses the transparent full-screen style. Touches outside it never cancel
            // it, and cancelling it calls onCancel below.
            loadingDialog = new Dialog(this, R.style.TransparentFullScreenDialog);
            loadingDialog.setContentView(R.layout.dialog_loading);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setOnCancelListener(this);
        }

        // Applied on every call because the same dialog is reused with different cancelable
        // settings.
        loadingDialog.setCancelable(cancelable);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * 返回用户id, 如果为空, 那么默认是用户还未登录
     */
    public final String getUserId() {
        String userId = "";
        // The id is stored encrypted under key "userid" in the "sp_sat" preferences and decrypted
        // on every call.
        String encryptStr = PrefsUtil.getPrefString(this, "sp_sat", "userid");
        userId = StringCipher.decryptString(encryptStr);
        return userId;
    }

    public final void showLoadingDialog() {
        showLoading(true);
    }

    public final void hideLoading() {
        // Skips the dismiss while the activity is finishing; onDestroy dismisses the dialog at
        // that point.
        if (!isFinishing()) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Does nothing when executeTask has never run.
        if (currentTask != null) {
            currentTask.cancel();
        }
    }
}
