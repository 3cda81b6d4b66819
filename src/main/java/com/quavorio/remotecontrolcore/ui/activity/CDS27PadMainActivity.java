/*
 * Lays out a single screen with an info panel, a playback panel chosen by device model, and a
 * navigation pad. The pad maps five indices to model-specific commands sent through the shared
 * command dispatcher. The playback fragment reports standby through onChanged. Entering standby
 * shows the overlay panel, disables the pad and dims the info panel; leaving standby reverses
 * this. The overlay's own standby listener also re-enables navigation. The overlay singleton
 * receives this activity's view stub in onCreate and is reset in onDestroy.
 */
package com.quavorio.remotecontrolcore.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import app.remote.R;
import device.command.CommandBuilder;
import device.command.CommandRouter;
import device.command.CommandSender;
import app.listener.BooleanCallback;
import app.model.ProductModel;
import remote.ui.DefaultOverlayPanel;
import app.ui.fragment.Cds27PlaybackFragment;
import app.ui.fragment.CdsPlaybackFragment;
import app.ui.fragment.ControlFragment;
import app.ui.fragment.FragmentNavigator;
import app.ui.fragment.InfoFragment;
import app.ui.fragment.PlaybackFragment;
import app.util.DebugLog;
import app.util.DeviceUtils;
import com.quavorio.remotecontrolcore.ui.views.NavigationView;

public class CDS27PadMainActivity extends BaseActivity implements View.OnClickListener, BooleanCallback {

	private ViewStub standbyStub;
	private View infoView;
	private NavigationView navigationView;

	/**
	 * Needs navigationView and infoView found in onCreate before it runs.
	 */
	private void enableNavigation() {
		navigationView.setAvailable(true);
		infoView.setAlpha(1.0f);
	}

	private void disableNavigation() {
		navigationView.setAvailable(false);
		infoView.setAlpha(0.5f);
	}

	private FragmentNavigator fragmentLoader;
	private CommandSender commandSender;
	/**
	 * Read once in onCreate; pad clicks compare against this cached model, not a fresh lookup.
	 */
	private ProductModel deviceModel = null;

	@Override
	public void onClick(View view) {
		// Both the title view and the cancel button back out, which in BaseActivity also
		// disconnects the dispatcher.
		if (view.getId() == R.id.close) {
			onBackPressed();
		} else if (view.getId() == R.id.remote_control_dashbord_cancel) {
			onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cds27_pad_main);

		standbyStub = findViewById(R.id.standby_layout_viewstub);
		// The stub must reach the overlay before standby changes can ask it to show.
		DefaultOverlayPanel.getInstance().setStub(standbyStub);
		DefaultOverlayPanel.getInstance().setStandbyListener(new DefaultOverlayPanel.StandbyListener() {
			@Override
			public void onStandby() {
				enableNavigation();
			}
		});

		infoView = findViewById(R.id.info_con);
		// One dispatcher instance is captured for every pad command.
		commandSender = CommandRouter.getDispatcher();
		deviceModel = DeviceUtils.getCurrentDevice();

		navigationView = findViewById(R.id.navigationView);
		navigationView.setOnNavClickListener(new NavigationView.NavClickListener() {

			@Override
			public void onNavClick(int index) {
				DebugLog.logInfo("", "click " + index);
				// CDS27, CDS50 and No5101 share one command set, UDP411 uses its own
				switch (index) {
				case 0:
					if (deviceModel == ProductModel.CDS27 || deviceModel == ProductModel.CDS50 || deviceModel == ProductModel.No5101) {
						commandSender.sendBytes(CommandBuilder.buildNavDown());
					} else if (deviceModel == ProductModel.UDP411) {
						commandSender.sendBytes(CommandBuilder.buildUdp411NavDown());
					}
					break;
				case 1:
					if (deviceModel == ProductModel.CDS27 || deviceModel == ProductModel.CDS50 || deviceModel == ProductModel.No5101) {
						commandSender.sendBytes(CommandBuilder.buildNavLeft());
					} else if (deviceModel == ProductModel.UDP411) {
						commandSender.sendBytes(CommandBuilder.buildUdp411NavLeft());
					}
					break;
				case 2:
					if (deviceModel == ProductModel.CDS27 || deviceModel == ProductModel.CDS50 || deviceModel == ProductModel.No5101) {
						commandSender.sendBytes(CommandBuilder.buildNavUp());
					} else if (deviceModel == ProductModel.UDP411) {
						commandSender.sendBytes(CommandBuilder.buildUdp411NavUp());
					}
					break;
				case 3:
					if (deviceModel == ProductModel.CDS27 || deviceModel == ProductModel.CDS50 || deviceModel == ProductModel.No5101) {
						commandSender.sendBytes(CommandBuilder.buildNavRight());
					} else if (deviceModel == ProductModel.UDP411) {
						commandSender.sendBytes(CommandBuilder.buildUdp411NavRight());
					}
					break;
				case 4:
					if (deviceModel == ProductModel.CDS27 || deviceModel == ProductModel.CDS50 || deviceModel == ProductModel.No5101) {
						commandSender.sendBytes(CommandBuilder.buildNavEnter());
					} else if (deviceModel == ProductModel.UDP411) {
						commandSender.sendBytes(CommandBuilder.buildUdp411NavEnter());
					}
					break;
				}
			}
		});

		fragmentLoader = FragmentNavigator.getInstance();
		fragmentLoader.setFragmentManager(getSupportFragmentManager());
		fragmentLoader.showTypedFragment(InfoFragment.class, R.id.info_con, InfoFragment.TAG, false);

		ProductModel productModel = DeviceUtils.getCurrentDevice();

		// Stays null for models without a branch below, and then no fragment reports standby to
		// this screen.
		ControlFragment controlFragment = null;
		if (productModel == ProductModel.CDS27) {
			controlFragment = fragmentLoader.showTypedFragment(Cds27PlaybackFragment.class,
					R.id.playback_con, Cds27PlaybackFragment.TAG, false);
		} else if (productModel == ProductModel.UDP411) {
			controlFragment = fragmentLoader.showTypedFragment(PlaybackFragment.class,
					R.id.playback_con, PlaybackFragment.TAG, false);
		} else if (productModel == ProductModel.CDS50 || productModel == ProductModel.No5101) {
			controlFragment = fragmentLoader.showTypedFragment(CdsPlaybackFragment.class,
					R.id.playback_con, PlaybackFragment.TAG, false);
		}
		// The null check covers unlisted models, which get no playback panel.
		if (null != controlFragment) {
			controlFragment.setStandbyCallback(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DefaultOverlayPanel.getInstance().reset();
	}

	@Override
	public void onChanged(boolean standby) {
		// true means standby: show the overlay and lock the pad; false hides it and unlocks the
		// pad.
		if (standby) {
			DefaultOverlayPanel.getInstance().show();
			disableNavigation();
		} else {
			DefaultOverlayPanel.getInstance().hide();
			enableNavigation();
		}
	}
}
