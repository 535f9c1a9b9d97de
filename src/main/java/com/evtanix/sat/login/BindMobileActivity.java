/*
 * Hosts a two-step mobile binding flow: it opens on the number-entry fragment, and once the
 * send-code reply arrives, the SMS fragment reads the mobile, check code and target that
 * SendCodeCallback stored here through the setters. Both fragments are created lazily and kept, so
 * moving back and forth between the steps reuses the same instances.
 */
package com.evtanix.sat.login;

import android.os.Bundle;

import com.evtanix.sat.BaseActivity;
import com.evtanix.sat.R;

public class BindMobileActivity extends BaseActivity {

	private MobileInputFragment mobileFragment;
	private SmsSendFragment smsFragment;

	private String mobile;
	private String checkCode;
	private String target;

	public final void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public final void setCheckCode(String checkCode) {
		this.checkCode = checkCode;
	}

	public final void setTarget(String target) {
		this.target = target;
	}

	@Override
	public void finish() {
		super.finish();
		// Activity切换动画
		overridePendingTransition(R.anim.alpha_from_zero, R.anim.alpha_to_zero);
	}
	
	public final String getMobile() {
		return mobile;
	}

	public final String getCheckCode() {
		return checkCode;
	}

	public final String getTarget() {
		return target;
	}

	public final void showMobileStep() {
		if (mobileFragment == null) {
			mobileFragment = new MobileInputFragment();
		}
		switchFragment(mobileFragment, true);
	}

	/**
	 * On a repeat visit the kept fragment already has its views, so refreshViews pulls the latest
	 * values; on the first visit its own onCreateView does that.
	 */
	public final void showSmsStep() {
		if (smsFragment == null) {
			smsFragment = new SmsSendFragment();
		} else {
			smsFragment.refreshViews();
		}
		switchFragment(smsFragment, true);
	}

	@Override
	public void onBackPressed() {
		finishWithOk();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_activity_content);
		showMobileStep();
	}

	public final void finishWithOk() {
		setResult(RESULT_OK);
		finish();
	}
}
