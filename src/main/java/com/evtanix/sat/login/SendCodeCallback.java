/*
 * Handles the server reply to a BindMobileTask: a JSON code of 0 stores the mobile, check code and
 * target from the result object in BindMobileActivity and moves on to the SMS step, while code 1
 * asks the user through a dialog, wired to ResendClickListener, whether to resend.
 */
package com.evtanix.sat.login;

import android.content.Context;
import android.content.res.Resources;

import com.evtanix.sat.R;
import com.evtanix.sat.task.ToastTaskHandler;
import com.evtanix.sat.view.ScrollDialog;

import org.json.JSONObject;

final class SendCodeCallback extends ToastTaskHandler {
	final MobileInputFragment fragment;

	SendCodeCallback(MobileInputFragment fragment, Context context) {
		super(context);
		this.fragment = fragment;
	}

	@Override
	public final void onResult(int requestCode, Object result) {
		if (fragment.isAdded()) {
			fragment.hideLoading();
			if (result instanceof JSONObject) {
				JSONObject jsonObject = (JSONObject) result;
				// optInt yields 0 when "code" is missing, so such a reply takes the success
				// branch; codes other than 0 and 1 do nothing beyond hiding the loading dialog.
				int errno = jsonObject.optInt("code");
				if (errno == 0) { // 成功获取绑定信息
					JSONObject data = jsonObject.optJSONObject("result");
					BindMobileActivity activity = (BindMobileActivity) fragment.getActivity();
					activity.setMobile(data.optString("mobile"));
					activity.setCheckCode(data.optString("checkcode"));
					activity.setTarget(data.optString("target"));
					activity.showSmsStep();
				} else if (errno == 1) { // 弹出确认对话框
					if (fragment.isAdded()) {
						ScrollDialog dialog = new ScrollDialog(fragment.getActivity(), false);
						Resources resources = fragment.getActivity().getResources();
						String message = resources.getString(R.string.resend_sms_message);
						dialog.hideTitle();
						dialog.setMessage(message);
						dialog.setPositiveButton(R.string.btn_ok, new ResendClickListener(fragment, dialog));
						dialog.show();
					}
				}
			}
		}
	}
}
