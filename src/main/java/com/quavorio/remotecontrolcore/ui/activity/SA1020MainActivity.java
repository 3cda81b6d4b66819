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
 * Phone remote with amp and settings tabs. Its standby overlay works the same way as in
 * No5805MainActivity.
 */
public class SA1020MainActivity extends TabBarActivity implements View.OnClickListener{

    private View standbyView;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared overlay singleton when this screen ends.
        DefaultOverlayPanel.getInstance().reset();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BooleanSetting booleanSetting){
        if(booleanSetting == null) return;
        if(processorModeViewStub == null) return;
        // The stub inflates only on the first enabled event. Later events toggle the visibility of
        // the view kept from that inflate.
        if(booleanSetting.getEnabled()){
            if(standbyView == null){
                standbyView = processorModeViewStub.inflate();
            }else{
                standbyView.setVisibility(View.VISIBLE);
            }
        }else{
            if(standbyView != null && standbyView.getVisibility() ==View.VISIBLE){
                standbyView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while the screen is started, and unregistered in onStop.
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
        tabItems.add(new TypedSetting(getString(R.string.amp), R.drawable.volume_tab, Sa1020AmpFragment.class));
        tabItems.add(new TypedSetting(getString(R.string.settings), R.drawable.settings_tab, SettingsFragment.class));

        return tabItems;
    }
}
