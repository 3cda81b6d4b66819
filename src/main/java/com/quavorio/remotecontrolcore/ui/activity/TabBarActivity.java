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

/**
 * Base tab activity: builds the bottom tab bar from createTabItems and owns the standby overlay
 * handle.
 */
public class TabBarActivity extends BaseActivity implements View.OnClickListener, TickListener {

    private BottomTabBar tabBar;
    private ViewStub standbyViewStub;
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
        standbyViewStub = (ViewStub) findViewById(R.id.standby_layout_viewstub);
        processorModeViewStub = (ViewStub) findViewById(R.id.processor_mode_viewstub);
        tabBar = (BottomTabBar) findViewById(R.id.bottom_tab_bar);
        // Sizes the bar from screen pixels and sets a 4sp value, a selected and an unselected
        // colour, and an empty tab-select callback.
        tabBar.a(getSupportFragmentManager(), DisplayUtils.getScreenWidthPx(this),
                DisplayUtils.getScreenHeightPx(this)).a((double) DisplayUtils.spToPx(this, 4))
                .a(Color.parseColor("#3b808f"), Color.DKGRAY).a(true)
                .a(new BottomTabBar.b_2() {
                    @Override
                    public void a(int position, String tabName, View tabView) {

                    }
                });

        // createTabItems is called twice, for the check and for the loop, so subclasses should
        // return an equal list each time. The null default means no tabs.
        if(createTabItems() != null) {
            for (TypedSetting item : createTabItems()) {
                tabBar.a(item.getName(), item.getId(), item.getType());
            }
        }
        // Runs after setContentView so the stub has been found; createGradientBackground and
        // showStandby depend on it.
        initStandby();
    }

    /**
     * Despite its name, this only hides the standby overlay.
     */
    public void createGradientBackground() {
        standbyController.hide();
    }

    public void showStandby() {
        standbyController.show();
    }

    /**
     * The tab fragments' names for the two overlay calls: power-on hides the standby overlay,
     * standby and power-off show it.
     */
    public void powerOn() {
        createGradientBackground();
    }

    public void onPowerOn() {
        createGradientBackground();
    }

    public void exitStandby() {
        createGradientBackground();
    }

    public void powerOff() {
        showStandby();
    }

    public void standby() {
        showStandby();
    }

    public void onStandBy() {
        showStandby();
    }

    public void enterStandby() {
        showStandby();
    }

    @Override
    public void onFirstTick() {

    }

    @Override
    public void onTick() {

    }

    /**
     * Subclasses override to supply tabs; null means none.
     */
    protected List<TypedSetting> createTabItems() {
        return null;
    }
}
