/*
 * Tablet remote screen that hosts RemoteFragment in the amp container, together with a standby
 * overlay and a processor-mode stub. onCreate gives the standby stub to the DefaultOverlayPanel
 * singleton, then points FragmentNavigator at this activity's fragment manager before the fragment
 * is shown. The fragment reports standby through onChanged, which shows or hides the overlay.
 * BooleanSetting events, received between onStart and onStop, inflate or hide the processor-mode
 * view.
 */
package com.quavorio.remotecontrolcore.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import app.remote.R;
import app.listener.BooleanCallback;
import app.model.BooleanSetting;
import app.ui.fragment.ControlFragment;
import app.ui.fragment.FragmentNavigator;
import app.ui.fragment.RemoteFragment;
import app.ui.fragment.Sa1020AmpFragment;
import remote.ui.DefaultOverlayPanel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class No5805PadMainActivity extends BaseActivity implements BooleanCallback{

    private ViewStub standbyStub;
    private ViewStub processorStub;
    private View processorView;

    private FragmentNavigator fragmentHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no5805_pad_main);

        standbyStub = findViewById(R.id.standby_layout_viewstub);
        processorStub=findViewById(R.id.processor_mode_viewstub);

        // The panel needs this stub before onChanged can show it; onDestroy resets the panel.
        DefaultOverlayPanel.getInstance().setStub(standbyStub);
        DefaultOverlayPanel.getInstance().setStandbyListener(new DefaultOverlayPanel.StandbyListener() {
            @Override
            public void onStandby() {
                onStandbyEnded();
            }
        });

        fragmentHelper = FragmentNavigator.getInstance();
        // FragmentNavigator is a shared instance, so its fragment manager has to be set from this
        // activity before showTypedFragment runs.
        fragmentHelper.setFragmentManager(getSupportFragmentManager());

        // show amp fragment
        ControlFragment fragment = fragmentHelper.showTypedFragment(
                RemoteFragment.class, R.id.amp_fragment_container, Sa1020AmpFragment.TAG, false);
        // The fragment is shown under Sa1020AmpFragment.TAG. Registering this activity as its
        // BooleanCallback sends standby changes to onChanged.
        fragment.setStandbyCallback(No5805PadMainActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DefaultOverlayPanel.getInstance().reset();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BooleanSetting booleanSetting){
        if(booleanSetting == null) return;

        if(processorStub == null) return;
        if(booleanSetting.getEnabled()){
            if(processorView == null){
                // Inflated on the first enabled event; after that only its visibility changes,
                // because a ViewStub inflates only once.
                processorView = processorStub.inflate();
            }else{
                processorView.setVisibility(View.VISIBLE);
            }
        }else{
            if(processorView != null && processorView.getVisibility() == View.VISIBLE){
                processorView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onChanged(boolean standby) {
        // true shows the overlay; false hides it and then runs onStandbyEnded, the same method the
        // panel's standby listener calls.
        if (standby) {
            DefaultOverlayPanel.getInstance().show();
            showProcessorMode();
        } else {
            DefaultOverlayPanel.getInstance().hide();
            onStandbyEnded();
        }

    }

    private void showProcessorMode() {
    }

    private void onStandbyEnded(){

    }
}
