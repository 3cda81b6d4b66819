/*
 * Phone remote screen built on TabBarActivity, with a single amp tab that shows RemoteFragment.
 * Between onStart and onStop it listens on the default EventBus for BooleanSetting events, and
 * shows or hides a processor-mode view inflated from the base class's processorModeViewStub.
 * onDestroy resets the shared overlay panel.
 */
package com.quavorio.remotecontrolcore.ui.activity;

import android.view.View;

import app.remote.R;
import app.model.BooleanSetting;
import app.model.TypedSetting;
import app.ui.fragment.RemoteFragment;
import remote.ui.DefaultOverlayPanel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Phone remote with a single amp tab. The processor-mode view is shown or hidden through
 * BooleanSetting events.
 */
public class No5805MainActivity extends TabBarActivity implements View.OnClickListener{

    /**
     * Null until the first enabled event inflates the stub; kept afterwards because a ViewStub can
     * be inflated only once.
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
        // Events are ignored when the base class has no stub.
        if(processorModeViewStub == null) return;
        if(booleanSetting.getEnabled()){
            if(processorModeView == null){
                processorModeView = processorModeViewStub.inflate();
            }else{
                processorModeView.setVisibility(View.VISIBLE);
            }
        }else{
            // A disabled event that arrives before any inflation does nothing.
            if(processorModeView != null && processorModeView.getVisibility() ==View.VISIBLE){
                processorModeView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Because of this pairing, events arrive only while the screen is started, and always on
        // the main thread.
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
        tabItems.add(new TypedSetting(getString(R.string.amp), R.drawable.volume_tab, RemoteFragment.class));

        return tabItems;
    }
}
