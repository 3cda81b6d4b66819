/*
 * Supplies the three tabs that TabBarActivity places on its bottom bar: amp, navigation and media,
 * each given as a label, an icon and the fragment class it shows. onDestroy resets the shared
 * overlay panel.
 */
package com.quavorio.remotecontrolcore.ui.activity;

import android.view.View;

import app.remote.R;
import app.model.TypedSetting;
import remote.ui.DefaultOverlayPanel;
import app.ui.fragment.AmpFragment;
import app.ui.fragment.AvrSoloMediaFragment;
import app.ui.fragment.SoloNavigationFragment;

import java.util.ArrayList;
import java.util.List;

public class SoloMainActivity extends TabBarActivity implements View.OnClickListener{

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
    protected List<TypedSetting> createTabItems() {
        // TabBarActivity calls this twice during onCreate, so each call builds a new list; the
        // tabs are added in this order.
        List<TypedSetting> list = new ArrayList<TypedSetting>();
        list.add(new TypedSetting(getString(R.string.amp),
                R.drawable.volume_tab, AmpFragment.class));
        list.add(new TypedSetting(getString(R.string.navigation),
                R.drawable.navigation_tab, SoloNavigationFragment.class));
        list.add(new TypedSetting(getString(R.string.media),
                R.drawable.transport_tab, AvrSoloMediaFragment.class));
        return list;
    }
}
