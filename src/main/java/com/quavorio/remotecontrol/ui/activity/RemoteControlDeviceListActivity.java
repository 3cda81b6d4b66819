/*
 * Adds legal gating, a version label and menu actions to the core device list screen. On create it
 * switches off the shared logging flag, runs the base setup, and shows the EULA pre-page unless
 * the stored "LEGAL_PERSIST" flag is true. It then turns on the adapter's app-info rows and
 * refreshes the list. Each menu hook runs the base handler first, then opens the matching legal
 * page, the acknowledgements dialog or a support email.
 */
package com.quavorio.remotecontrol.ui.activity;

import android.os.Bundle;
import android.view.View;

import app.remote.AppContext;
import app.remote.RemoteConstants;
import device.command.PrefsStore;
import app.ui.fragment.AcknowledgementsFragment;
import app.remote.core.util.MailUtils;
import com.quavorio.marklevinson.R;
import com.quavorio.remotecontrol.legal.LegalAcceptListener;
import com.quavorio.remotecontrol.legal.LegalApi;
import com.quavorio.remotecontrolcore.ui.activity.DeviceListActivity;

public class RemoteControlDeviceListActivity extends DeviceListActivity {

	/**
	 * Returns at once when the stored flag is true, so the pre-page appears only while that flag
	 * is not set.
	 */
	private void showLegalIfNeeded() {
		if (PrefsStore.getBoolean(this, "LEGAL_PERSIST")) {
			return;
		} else {
			LegalApi.instance.showEULAPrePage(this, new LegalAcceptListener() {

				@Override
				public void onResult(int result) {
				}
			});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Cleared before super.onCreate so the base class setup already sees logging turned off.
		RemoteConstants.LOGGING_ENABLED = false;
		super.onCreate(savedInstanceState);
		showLegalIfNeeded();
		// The app info rows are set on the adapter before refresh so the first refresh already shows them.
		adapter.setShowAppInfo(true);
		adapter.refresh();
	}

	@Override
	protected void setUpVersionText() {
		versionText.setVisibility(View.VISIBLE);
		// The integer version code is appended to "" so it is passed to the format resource as a
		// string.
		versionText.setText(getString(R.string.dashboard_version_str,
				AppContext.getVersionName(), AppContext.getVersionCode()
						+ ""));
	}

	@Override
	protected void onAcknowledgementsClicked() {
		super.onAcknowledgementsClicked();
		AcknowledgementsFragment fragment = new AcknowledgementsFragment();
		fragment.show(getSupportFragmentManager(),
				AcknowledgementsFragment.TAG);
	}

	@Override
	protected void onLicenseAgreementClicked() {
		super.onLicenseAgreementClicked();
		LegalApi.instance.showEula(this);
	}

	@Override
	protected void onEmailSupportClicked() {
		super.onEmailSupportClicked();
		MailUtils.sendSupportEmail(this);
	}

	@Override
	protected void onPrivacyPolicyClicked() {
		super.onPrivacyPolicyClicked();
		LegalApi.instance.showPrivacyPolicy(this);
	}
}
