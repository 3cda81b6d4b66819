/*
 * Phone remote screen on TabBarActivity, with an amp tab and a settings tab. Between onStart and
 * onStop it subscribes to the default EventBus. On each BooleanSetting event, handled on the main
 * thread, it inflates the base class's processor-mode stub the first time or toggles the inflated
 * view's visibility; onDestroy resets the shared overlay panel.
 */
package com.quavorio.remotecontrolcore.ui.activity;

import android.view.View;

import app.remote.R;
import app.model.BooleanSetting;
import app.model.TypedSetting;
import app.ui.fragment.Sa1020AmpFragment;
import app.ui.fragment.SettingsFragment;
import remote.ui.DefaultOverlayPanel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Phone remote with amp and settings tabs. Its processor-mode view works the same way as in
 * No5805MainActivity.
 */
public class SA1020MainActivity extends TabBarActivity implements View.OnClickListener{

    /**
     * Null until the first enabled event; reused after that because a ViewStub inflates only once.
     */
    private View processorModeView;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DefaultOverlayPanel.getInstance().reset();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BooleanSetting booleanSetting){
        if(booleanSetting == null) return;
        if(processorModeViewStub == null) return;
        if(booleanSetting.getEnabled()){
            if(processorModeView == null){
                processorModeView = processorModeViewStub.inflate();
            }else{
                processorModeView.setVisibility(View.VISIBLE);
            }
        }else{
            // A disabled event that arrives before any inflation leaves nothing to hide.
            if(processorModeView != null && processorModeView.getVisibility() ==View.VISIBLE){
                processorModeView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so BooleanSetting events never reach a stopped screen.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected List<TypedSetting> createTabItems() {
        List<TypedSetting> tabItems = new ArrayList<TypedSetting>();
        // Tabs follow list order: amp first, then settings.
        tabItems.add(new TypedSetting(getString(R.string.amp), R.drawable.volume_tab, Sa1020AmpFragment.class));
        tabItems.add(new TypedSetting(getString(R.string.settings), R.drawable.settings_tab, SettingsFragment.class));

        return tabItems;
    }
}
