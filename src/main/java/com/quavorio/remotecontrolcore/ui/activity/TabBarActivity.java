/*
 * Base activity that builds a bottom tab bar from whatever createTabItems returns and binds the
 * shared overlay panel to the standby stub. Subclasses override createTabItems and can use
 * processorModeViewStub. showStandby and hideStandby forward to the panel. The tick callbacks and
 * the tab-change listener do nothing here.
 */
package com.quavorio.remotecontrolcore.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import app.remote.R;
import app.model.TypedSetting;
import remote.ui.DefaultOverlayPanel;
import remote.ui.OverlayPanel;
import remote.ui.TickListener;
import app.util.DisplayUtils;
import com.hjm.bottomtabbar.BottomTabBar;

import java.util.List;

public class TabBarActivity extends BaseActivity implements View.OnClickListener, TickListener {

    private BottomTabBar tabBar;
    private ViewStub standbyViewStub;
    /**
     * Protected so subclasses can reach it; it is looked up in onCreate.
     */
    protected ViewStub processorModeViewStub;
    private OverlayPanel standbyController;

    private void initStandby(){
        standbyController = DefaultOverlayPanel.getInstance();
        standbyController.setStub(standbyViewStub);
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
        setContentView(R.layout.activity_avr390_main);
        standbyViewStub = findViewById(R.id.standby_layout_viewstub);
        processorModeViewStub = findViewById(R.id.processor_mode_viewstub);
        tabBar = findViewById(R.id.bottom_tab_bar);
        // The bar gets the screen width and height in pixels, 4 sp of tab padding, two tab colours
        // and a divider.
        tabBar.init(getSupportFragmentManager(), DisplayUtils.getScreenWidthPx(this),
                DisplayUtils.getScreenHeightPx(this)).setTabPadding(DisplayUtils.spToPx(this, 4))
                .setChangeColor(Color.parseColor("#3b808f"), Color.DKGRAY).isShowDivider(true)
                .setOnTabChangeListener(new BottomTabBar.OnTabChangeListener() {
                    @Override
                    public void onTabChange(int position, String tabName, View tabView) {

                    }
                });

        // createTabItems is called twice, once for the null check and once for the loop, so an
        // override must return the same items each time; the default null adds no tabs.
        if(createTabItems() != null) {
            for (TypedSetting item : createTabItems()) {
                tabBar.addTabItem(item.getName(), item.getId(), item.getType());
            }
        }
        // Runs after setContentView so the stub has been found; hideStandby and
        // showStandby depend on it.
        initStandby();
    }

    /**
     * Needs onCreate to have run, since standbyController stays null until initStandby.
     */
    public void hideStandby() {
        standbyController.hide();
    }

    public void showStandby() {
        standbyController.show();
    }

    @Override
    public void onFirstTick() {

    }

    @Override
    public void onTick() {

    }

    protected List<TypedSetting> createTabItems() {
        return null;
    }
}
