/*
 * Hosts an amplifier fragment and a settings fragment on one screen and keeps them in step with
 * standby. The amp fragment reports standby changes to onChanged. onChanged shows or hides the
 * shared overlay panel and deactivates or reactivates the settings fragment, and the panel's own
 * standby listener also reactivates it. Separately, BooleanSetting events that arrive on the main
 * thread while the activity is started inflate, show or hide a processor-mode view. onDestroy
 * resets the shared panel.
 */
package com.quavorio.remotecontrolcore.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import app.remote.R;
import app.listener.BooleanCallback;
import app.model.BooleanSetting;
import remote.ui.DefaultOverlayPanel;
import app.ui.fragment.FragmentNavigator;
import app.ui.fragment.Sa1020AmpFragment;
import app.ui.fragment.SettingsFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SA1020PadMainActivity extends BaseActivity implements BooleanCallback {

    private ViewStub standbyViewStub;
    private ViewStub processorModeViewStub;
    /**
     * Null until the first enabled event inflates the stub; after that, events only toggle its
     * visibility, because a ViewStub can be inflated just once.
     */
    private View processorModeView;

    private FragmentNavigator fragmentHelper = null;

    private SettingsFragment settingInfoFragment = null;

    /**
     * Must not run before onCreate has assigned settingInfoFragment.
     */
    private void enableSettingInfo() {
        settingInfoFragment.setActive(true);
    }

    private void disableSettingInfo() {
        settingInfoFragment.setActive(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sa1020_pad_main);
        standbyViewStub = findViewById(R.id.standby_layout_viewstub);
        processorModeViewStub = findViewById(R.id.processor_mode_viewstub);

        // The overlay panel comes from getInstance, so it is handed this activity's stub here and
        // reset again in onDestroy.
        DefaultOverlayPanel.getInstance().setStub(standbyViewStub);
        DefaultOverlayPanel.getInstance().setStandbyListener(new DefaultOverlayPanel.StandbyListener() {
            @Override
            public void onStandby() {
                enableSettingInfo();
            }
        });

        fragmentHelper = FragmentNavigator.getInstance();
        fragmentHelper.setFragmentManager(getSupportFragmentManager());

        Sa1020AmpFragment ampFragment = fragmentHelper.showTypedFragment(Sa1020AmpFragment.class,
                R.id.amp_fragment_container, Sa1020AmpFragment.TAG, false);

        // Standby changes from the amp fragment come back to this activity through onChanged.
        ampFragment.setStandbyCallback(this);

        settingInfoFragment = fragmentHelper.showTypedFragment(SettingsFragment.class,
                R.id.setting_info_fragment_container, SettingsFragment.TAG, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DefaultOverlayPanel.getInstance().reset();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BooleanSetting setting) {
        // Events are dropped when the setting is null or the stub was not found in the layout.
        if (setting != null && processorModeViewStub != null) {
            if (setting.getEnabled()) {
                if (processorModeView == null) {
                    processorModeView = processorModeViewStub.inflate();
                }else{
                    processorModeView.setVisibility(View.VISIBLE);
                }
            } else {
                // A disabled event that arrives before anything was inflated does nothing.
                if (processorModeView != null && processorModeView.getVisibility() == View.VISIBLE){
                    processorModeView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so events posted while the activity is
        // stopped are not received here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onChanged(boolean standby) {
        if(standby){ // show standby screen.
            DefaultOverlayPanel.getInstance().show();
            disableSettingInfo();
        }else{ // clear standby screen.
            DefaultOverlayPanel.getInstance().hide();
            enableSettingInfo();
        }
    }
}
