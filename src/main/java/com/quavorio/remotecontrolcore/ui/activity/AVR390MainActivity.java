/*
 * Builds four tabs for amplifier, zone 2, navigation and media. Each tab pairs a label string and
 * a tab icon with the fragment class the tab bar shows. When the activity is destroyed, the shared
 * overlay panel singleton is reset.
 */
package com.quavorio.remotecontrolcore.ui.activity;

import android.view.View;

import app.remote.R;
import app.model.TypedSetting;
import remote.ui.DefaultOverlayPanel;
import app.ui.fragment.AmpFragment;
import app.ui.fragment.AvrSoloMediaFragment;
import app.ui.fragment.NavigationFragment;
import app.ui.fragment.Zone2Fragment;

import java.util.ArrayList;
import java.util.List;

public class AVR390MainActivity extends TabBarActivity implements View.OnClickListener {

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DefaultOverlayPanel.getInstance().reset();
    }

    /**
     * Only calls through to the parent.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected List<TypedSetting> createTabItems() {
        // The order of the adds below sets the tab order.
        List<TypedSetting> pairs = new ArrayList<TypedSetting>();
        pairs.add(new TypedSetting(getString(R.string.amp), R.drawable.volume_tab, AmpFragment.class));
        pairs.add(new TypedSetting(getString(R.string.zone2), R.drawable.zone2_tab, Zone2Fragment.class));
        pairs.add(new TypedSetting(getString(R.string.navigation), R.drawable.navigation_tab, NavigationFragment.class));
        pairs.add(new TypedSetting(getString(R.string.media), R.drawable.transport_tab, AvrSoloMediaFragment.class));
        return pairs;
    }
}
