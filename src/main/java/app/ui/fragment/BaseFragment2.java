package app.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.g0;

import app.remote.core.R;
import device.command.CommandRouter;
import device.command.CommandSender;
import app.listener.ByteArrayCallback;
import app.model.ProductModel;
import app.util.DeviceUtils;
import com.quavorio.remotecontrolcore.ui.activity.TabBarActivity;

import java.util.HashSet;
import java.util.Set;

/**
 * Base fragment for remote screens that routes device responses to the main thread and tracks
 * whether the screen is currently shown to the user.
 */
public class BaseFragment2 extends b.l.b.d_2 {
	protected CommandSender commandChannel = null;

	/**
	 * True between an onVisible call and the matching onHidden call, so each transition is
	 * reported only once.
	 */
	protected boolean shownFlag = false;
	protected boolean viewCreated = false;
	/**
	 * Views dimmed and made unclickable together; a set, so registering a view twice keeps one
	 * entry.
	 */
	protected Set<View> viewsToToggle = new HashSet<View>();
	/**
	 * Handler for command response data
	 */
	Handler responseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			handleResponse(msg);
		}
	};

	/**
	 * Listener for handling commands device response
	 */
	private ByteArrayCallback responseListener = new ByteArrayCallback() {

		@Override
		public void onDataReceived(byte[] data) {
			// 2025: message code for device response data
			responseHandler.sendMessage(responseHandler.obtainMessage(2025, data));
		}
	};

	protected void enableViews() {
		for (View view : viewsToToggle) {
			if (view == null) {
				continue;
			}
			view.setAlpha(1.0f);
			view.setClickable(true);
		}
	}

	protected void disableViews() {
		for (View view : viewsToToggle) {
			if (view == null) {
				continue;
			}
			view.setAlpha(0.5f);
			view.setClickable(false);
		}
	}

	/**
	 * Returns null when the host is missing or is not a TabBarActivity, so callers must check.
	 */
	protected TabBarActivity getRemoteActivity() {
		if (f() instanceof TabBarActivity) {
			return (TabBarActivity) f();
		}

		return null;
	}

	protected ProductModel getDeviceModel() {
		return DeviceUtils.getCurrentDevice();
	}

	protected void onVisible() {

	}

	protected void onHidden() {

	}

	protected void onDeviceConnected() {

	}

	protected void onDeviceDisconnected() {

	}

	protected void handleResponse(Message msg) {

	}

	@Override
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		viewCreated = true;

		View view = inflater.inflate(R.layout.fragment_base, container, false);

		return view;
	}

	@Override
	public void b(@g0 Bundle outState) {
		super.b(outState);
	}

	/**
	 * The listener is attached here and removed in e0, so responses arrive only between these two
	 * calls.
	 */
	@Override
	public void c(@g0 Bundle savedInstanceState) {
		super.c(savedInstanceState);

		commandChannel = CommandRouter.getDispatcher();
		commandChannel.setTarget(responseListener);
	}

	protected void registerView(View view) {
		if (view == null) {
			return;
		}

		viewsToToggle.add(view);
	}

	@Override
	public void e(Bundle outState) {
		super.e(outState);
	}

	@Override
	public void e0() {
		commandChannel.removeTarget(responseListener);
		super.e0();
	}

	@Override
	public void g0() {
		super.g0();

		viewCreated = false;
	}

	@Override
	public void h0() {
		super.h0();
	}

	@Override
	public void i0() {
		// Reports hidden before the superclass call, and only if visible was reported or c0()
		// holds.
		if (c0() || shownFlag) {
			onHidden();
			shownFlag = false;
		}
		super.i0();
	}

	@Override
	public void j0() {
		super.j0();

		// Reports visible only when R() holds and T() does not, so a fragment resumed while hidden
		// stays quiet until l reports it.
		if (R() && !T()) {
			onVisible();
			shownFlag = true;
		}
	}

	@Override
	public void k0() {
		super.k0();
	}

	@Override
	public void l(boolean hidden) {
		super.l(hidden);

		// Hidden changes before the view exists are ignored, and viewCreated is cleared again in
		// g0.
		if (!viewCreated) {
			return;
		}
		// Compares against shownFlag so repeated calls with the same state do not fire onVisible
		// or onHidden twice.
		if (K()) {
			if (!shownFlag) {
				shownFlag = true;
				onVisible();
			}
		} else {
			if (shownFlag) {
				shownFlag = false;
				onHidden();
			}
		}
	}

	@Override
	public void l0() {
		super.l0();

	}

	@Override
	public void a(Context context) {
		super.a(context);
	}

	@Override
	public void a(View view, @g0 Bundle savedInstanceState) {
		super.a(view, savedInstanceState);
	}

	@Override
	public void a(boolean isVisibleToUser) {
		super.a(isVisibleToUser);

		// The argument is inverted here: false reports visible and true reports hidden.
		if (!isVisibleToUser) {
			onVisible();
			shownFlag = true;
		} else {
			onHidden();
			shownFlag = false;
		}
	}

}
