/*
 * Lays out a single screen with subwoofer, source, info and audio panels, each loaded into a fixed
 * container by the shared fragment navigator. The subwoofer fragment reports standby changes
 * through onChanged. Entering standby shows the shared overlay panel, dims the info panel and
 * disables source and playback controls; leaving standby reverses each step. The overlay's own
 * standby listener also restores the panels. The overlay singleton receives this activity's view
 * stub in onCreate and is reset in onDestroy.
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
import app.ui.fragment.AvrInfoFragment;
import app.ui.fragment.SourceFragment;
import app.ui.fragment.SubwooferFragment;

public class AVR390PadMainActivity extends BaseActivity implements View.OnClickListener, BooleanCallback {

    private ViewStub standbyStub;
    private View infoView;
    
    /**
     * Needs infoView and both fragments assigned in onCreate; calling it earlier throws a
     * NullPointerException.
     */
    private void showPanels() {
    	infoView.setAlpha(1.0f);

        sourceFragment.setEnabledState(true);
        audioFragment.setPlaybackEnabled(true);
    }
    
    private void hidePanels() {
    	// Half alpha only dims the info panel; source and audio fragments are disabled through
    	// their own setters.
    	infoView.setAlpha(0.5f);
        sourceFragment.setEnabledState(false);
        audioFragment.setPlaybackEnabled(false);
    }

    private FragmentNavigator fragmentLoader;
    private SourceFragment sourceFragment;
    private AudioFragment audioFragment;

    @Override
    public void onClick(View view) {
        // Both the title view and the cancel button back out, which in BaseActivity also
        // disconnects the command dispatcher.
        if (view.getId() == R.id.close) {
        	onBackPressed();
        } else if (view.getId() == R.id.remote_control_dashbord_cancel) {
        	onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avr390_pad_main);

        infoView = findViewById(R.id.info_con);
        standbyStub = findViewById(R.id.standby_layout_viewstub);
        // The stub must reach the overlay before any standby change can ask it to show.
        DefaultOverlayPanel.getInstance().setStub(standbyStub);
        DefaultOverlayPanel.getInstance().setStandbyListener(new DefaultOverlayPanel.StandbyListener() {
            @Override
            public void onStandby() {
                showPanels();
            }
        });

        fragmentLoader = FragmentNavigator.getInstance();
        fragmentLoader.setFragmentManager(getSupportFragmentManager());
        
        // This screen takes its standby state from the subwoofer fragment only.
        fragmentLoader.showTypedFragment(SubwooferFragment.class, R.id.subwoofer_con, SubwooferFragment.TAG, false).setStandbyCallback(this);

        Bundle args = new Bundle();
        // Zone number 1 is passed as a byte under "zone_num" so the source fragment targets that
        // zone.
        args.putByte("zone_num", (byte) 0x01);
        sourceFragment = fragmentLoader.showTypedFragmentWithArgs(SourceFragment.class, args, R.id.source_con, SourceFragment.TAG, false);
        fragmentLoader.showTypedFragment(AvrInfoFragment.class, R.id.info_con, AvrInfoFragment.TAG, false);
        audioFragment = fragmentLoader.showTypedFragment(AudioFragment.class, R.id.audio_con, AudioFragment.TAG, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DefaultOverlayPanel.getInstance().reset();
    }

	@Override
	public void onChanged(boolean standby) {
		// true means the device went into standby: show the overlay and lock the panels; false
		// hides it and unlocks them.
		if (standby) {
			DefaultOverlayPanel.getInstance().show();
			hidePanels();
		} else {
			DefaultOverlayPanel.getInstance().hide();
			showPanels();
		}
	}
}
