/*
 * Builds two tabs, navigation then media. The navigation fragment depends on the current device
 * model: CDS50 and No5101 get one navigation fragment, and every other model gets the CDS27 one.
 * When the activity is destroyed, the shared overlay panel singleton is reset.
 */
package com.quavorio.remotecontrolcore.ui.activity;

import android.view.View;

import app.remote.R;
import app.model.ProductModel;
import app.model.TypedSetting;
import remote.ui.DefaultOverlayPanel;
import app.ui.fragment.Cds27NavigationFragment;
import app.ui.fragment.Cds50NavigationFragment;
import app.ui.fragment.MediaFragment;
import app.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class CDS27MainActivity extends TabBarActivity implements View.OnClickListener {

	private ProductModel deviceModel;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DefaultOverlayPanel.getInstance().reset();
	}

	@Override
	protected List<TypedSetting> createTabItems() {
		deviceModel = DeviceUtils.getCurrentDevice();
		List<TypedSetting> pairs = new ArrayList<TypedSetting>();
        deviceModel = DeviceUtils.getCurrentDevice();

        // For example, a UDP411 is in neither listed model, so it falls to the else branch and
        // gets the CDS27 navigation fragment.
        if (deviceModel == ProductModel.CDS50 || deviceModel == ProductModel.No5101) {
            pairs.add(new TypedSetting(getString(R.string.navigation), R.drawable.navigation_tab,
                    Cds50NavigationFragment.class));

        } else {
        	pairs.add(new TypedSetting(getString(R.string.navigation), R.drawable.navigation_tab,
                    Cds27NavigationFragment.class));
        }
        pairs.add(new TypedSetting(getString(R.string.media), R.drawable.transport_tab, MediaFragment.class));
		return pairs;
	}
}
