/*
 * Screen for setting a new security password: the user requests a verification code, enters it
 * with the new password twice, and submits. onClick checks the inputs in a fixed order and, when
 * all pass, runs ResetPasswordRequest. The code button runs SendCodeRequest and starts a countdown
 * driven by CountdownHandler, which reads and writes the package-visible countdown, sendCodeButton
 * and timerHandler fields. Both requests share one ModifyPwdCallback that is created when first
 * needed.
 */
package com.evtanix.sat.my;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.evtanix.sat.BaseActivity;
import com.evtanix.sat.R;
import com.evtanix.sat.my.request.ResetPasswordRequest;
import com.evtanix.sat.my.request.SendCodeRequest;
import com.evtanix.sat.task.TaskHandler;
import com.evtanix.sat.util.AppUtils;
import com.evtanix.sat.util.NetworkUtil;
import com.evtanix.sat.util.ToastUtil;
import com.evtanix.sat.view.ClearableEditText;

//修改安全密码
public class ModifySecurityPwdActivity extends BaseActivity implements View.OnClickListener {

    Button sendCodeButton;
    /**
     * Seconds left before the code button can be used again; CountdownHandler counts it down and
     * resets it to 60.
     */
    int countdown = 60;
    /**
     * Created along with the activity, so it binds to the activity's main looper, and the
     * countdown messages run there.
     */
    Handler timerHandler = new CountdownHandler(this);
    private ClearableEditText passwordInput;
    private ClearableEditText codeInput;
    private ClearableEditText confirmInput;
    private TaskHandler callback;

    /**
     * Creates the callback on first use, so both requests report to the same handler instance.
     */
    private TaskHandler getCallback() {
        if (callback == null) callback = new ModifyPwdCallback(this, this);
        return callback;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.hold, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        boolean isValid = false;

        if (id == R.id.confirm) {
            //验证验证码，pw,confirm_pw,成功就进行下一步
            String phoneCode = codeInput.getText().toString().trim();
            // The password is trimmed like the confirmation and the value sent.
            String password = passwordInput.getText().toString().trim();
            String confirmPassword = confirmInput.getText().toString().trim();
            // The checks stop at the first failure, and each shows its own toast. The order is:
            // empty code, a code not exactly 6 characters long, a password that
            // AppUtils.isValidPassword rejects, an empty confirmation, then a mismatch. For
            // example, code 12345 fails the length check before the passwords are looked at.
            if (TextUtils.isEmpty(phoneCode)) {
                ToastUtil.showToast(this, R.string.hint_input_phone_code);
            } else if (phoneCode.length() != 6) {
                ToastUtil.showToast(this, R.string.toast_wrong_phone_code);
            } else if (AppUtils.isValidPassword(this, password)) {
                if (TextUtils.isEmpty(confirmPassword)) {
                    ToastUtil.showToast(this, R.string.hint_input_old_pwd);
                } else if (!password.equals(confirmPassword)) {
                    ToastUtil.showToast(this, R.string.toast_pwd_no_mutch);
                } else {
                    isValid = true;
                }
            }

            if (isValid) {
                showLoadingDialog();
                // The code and password are read again with the same trimming, so they equal the
                // values just checked.
                String code = codeInput.getText().toString().trim();
                String newPwd = passwordInput.getText().toString().trim();
                executeTask(new ResetPasswordRequest(getUserId(), newPwd, code), getCallback());
            }
        } else if (id == R.id.back) {
            finish();
        }
        else if (id == R.id.btn_get_phone_code) {
            if (NetworkUtil.isNetworkAvailable(this)) {
                // 发送验证码
                executeTask(new SendCodeRequest(getUserId()), getCallback());
                // The button is disabled and the countdown started as soon as the request is
                // queued, without waiting for its outcome. When there is no network, neither
                // happens.
                sendCodeButton.setClickable(false);
                timerHandler.sendEmptyMessage(1);
            } else {
                ToastUtil.showToast(this, R.string.toast_failed_net);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending messages stops the countdown from touching the button after the
        // activity is destroyed.
        timerHandler.removeMessages(1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_security_pwd);
        findViewById(R.id.confirm).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        sendCodeButton = (Button) findViewById(R.id.btn_get_phone_code);
        sendCodeButton.setOnClickListener(this);
        codeInput = (ClearableEditText) findViewById(R.id.code_input);
        codeInput.setHintResource(R.string.hint_input_phone_code);
        codeInput.setInputKind(2);
        codeInput.limitLength();
        passwordInput = (ClearableEditText) findViewById(R.id.pwd_input);
        passwordInput.setHintResource(R.string.hint_new_pwd);
        passwordInput.setInputKind(1);
        confirmInput = (ClearableEditText) findViewById(R.id.pwd_confirm_input);
        confirmInput.setHintResource(R.string.hint_input_old_pwd);
        confirmInput.setInputKind(1);
    }

}
