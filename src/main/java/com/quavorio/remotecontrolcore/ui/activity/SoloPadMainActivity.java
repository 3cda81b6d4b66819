/*
 * Tablet screen that hosts subwoofer, source, info and audio fragments in fixed containers and
 * greys part of itself out during standby. The subwoofer fragment reports standby to onChanged,
 * which shows the shared overlay panel, dims the info container to half opacity and disables the
 * source and audio fragments. Leaving standby, or the panel's standby listener firing, restores
 * them. Both close buttons go back.
 */
package com.quavorio.remotecontrolcore.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import app.remote.R;
import app.listener.BooleanCallback;
import remote.ui.DefaultOverlayPanel;
import app.ui.fragment.AudioFragment;
import app.ui.fragment.FragmentNavigator;
import app.ui.fragment.SoloInfoFragment;
import app.ui.fragment.SoloSubwooferFragment;
import app.ui.fragment.SourceFragment;

public class SoloPadMainActivity extends BaseActivity implements View.OnClickListener, BooleanCallback {

    private FragmentNavigator fragmentHelper = null;
    private ViewStub standbyViewStub;
    private View infoView;
    private SourceFragment sourceFragment;
    private AudioFragment audioFragment;

    /**
     * Restores full opacity and re-enables source and audio; needs all
     * three fields set in onCreate.
     */
    private void enableSourceAndAudio() {
        infoView.setAlpha(1f);
        sourceFragment.setEnabledState(true);
        audioFragment.setPlaybackEnabled(true);
    }

    /**
     * Opposite of enableSourceAndAudio; the 0.5 alpha applies to the whole info container,
     * including the info fragment placed inside it.
     */
    private void disableSourceAndAudio() {
        infoView.setAlpha(0.5f);
        sourceFragment.setEnabledState(false);
        audioFragment.setPlaybackEnabled(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            onBackPressed();
        }else if(v.getId() == R.id.remote_control_dashbord_cancel){
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avr390_pad_main);
        infoView = findViewById(R.id.info_con);
        standbyViewStub = findViewById(R.id.standby_layout_viewstub);
        DefaultOverlayPanel.getInstance().setStub(standbyViewStub);
        DefaultOverlayPanel.getInstance().setStandbyListener(new DefaultOverlayPanel.StandbyListener() {
            @Override
            public void onStandby() {
                // The panel's standby callback restores the controls the same way that leaving
                // standby does.
                enableSourceAndAudio();
            }
        });

        fragmentHelper = FragmentNavigator.getInstance();
        fragmentHelper.setFragmentManager(getSupportFragmentManager());

        SoloSubwooferFragment subwooferFragment = fragmentHelper.showTypedFragment(SoloSubwooferFragment.class,
                R.id.subwoofer_con, SoloSubwooferFragment.TAG, false);
        subwooferFragment.setStandbyCallback(this);

        // The source fragment gets its zone through its arguments, under the key zone_num with the
        // byte value 1.
        Bundle zone1Bundle = new Bundle();
        zone1Bundle.putByte("zone_num", (byte) 1);
        sourceFragment = fragmentHelper.showTypedFragmentWithArgs(SourceFragment.class,
                zone1Bundle, R.id.source_con, SourceFragment.TAG, false);

        fragmentHelper.showTypedFragment(SoloInfoFragment.class,
                R.id.info_con, SoloInfoFragment.TAG, false);

        // audioFragment is assigned last, so onChanged must not arrive before onCreate finishes,
        // or enableSourceAndAudio and disableSourceAndAudio would reach a null field.
        audioFragment = fragmentHelper.showTypedFragment(AudioFragment.class,
                R.id.audio_con, AudioFragment.TAG, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DefaultOverlayPanel.getInstance().reset();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onChanged(boolean standby) {

        // true shows the overlay before disabling the controls; false hides it before re-enabling
        // them.
        if(standby){ // show standby screen.
            DefaultOverlayPanel.getInstance().show();
            disableSourceAndAudio();
        }else{ // clear standby screen.
            DefaultOverlayPanel.getInstance().hide();
            enableSourceAndAudio();
        }
    }
}
