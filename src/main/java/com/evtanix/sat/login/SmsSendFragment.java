/*
 * Second binding step: shows the mobile and check code held by BindMobileActivity and lets the
 * user open an SMS app with the code prefilled, addressed to the target number. refreshViews
 * copies target and check code into fields because onClick uses them later; it runs from
 * onCreateView on first display and from the activity on repeat visits.
 */
package com.evtanix.sat.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evtanix.sat.BaseFragment;
import com.evtanix.sat.R;

public final class SmsSendFragment extends BaseFragment implements
		View.OnClickListener {

	private String target;
	private String checkCode;

	private TextView phoneText;
	private TextView codeText;
	private Button sendButton;

	public final void refreshViews() {
		// Skipped while detached; it also needs onCreateView to have run, since it writes into the
		// views.
		if (isAdded()) {
			BindMobileActivity activity = (BindMobileActivity) getActivity();
			target = activity.getTarget();
			checkCode = activity.getCheckCode();
			phoneText.setText(activity.getMobile());
			codeText.setText(checkCode);
			sendButton.setText("发送至 " + target);
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(
				R.layout.share_sms_content, container, false);

		View backButton = view.findViewById(R.id.back);
		backButton.setOnClickListener(this);

		phoneText = (TextView) view.findViewById(R.id.mobile);
		codeText = (TextView) view.findViewById(R.id.code);
		sendButton = (Button) view.findViewById(R.id.send);
		sendButton.setOnClickListener(this);

		refreshViews();
		return view;
	}

	@Override
	public final void onClick(View v) {
		if (isAdded()) {
			int id = v.getId();
			if (id == R.id.back) {
				BindMobileActivity activity = (BindMobileActivity) getActivity();
				activity.showMobileStep();
			} else if (id == R.id.send) {
				Context context = getActivity();
				// 打开短信界面，把校验码发送到目标号码
				if (context != null) {
					// An ACTION_SENDTO intent with a smsto: URI opens a messaging app on that
					// number, and the sms_body extra prefills the text with the check code.
					Intent intent = new Intent(Intent.ACTION_SENDTO);
					intent.setData(Uri.parse("smsto:" + target));
					intent.putExtra("sms_body", checkCode);
					context.startActivity(intent);
				}
			}
		}
	}
}
