package app.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.remote.core.R;
import app.remote.RemoteConstants;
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
public class BaseRemoteFragment extends androidx.fragment.app.Fragment {
	/**
	 * Null until onCreate; subclasses that send commands, and onDestroy, depend on onCreate having
	 * run first.
	 */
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

			// Runs on the looper of the thread that constructed the fragment, since the handler is
			// created at field initialisation.
			handleResponse(msg);
		}
	};

	/**
	 * Listener for handling commands device response
	 */
	private ByteArrayCallback responseListener = new ByteArrayCallback() {

		@Override
		public void onData(byte[] data) {
			// 2025: message code for device response data
			responseHandler.sendMessage(responseHandler.obtainMessage(RemoteConstants.EVENT_REPLY, data));
		}
	};

	/**
	 * Restores full opacity and clickability for every registered view; null entries are skipped.
	 */
	protected void enableViews() {
		for (View view : viewsToToggle) {
			if (view == null) {
				continue;
			}
			view.setAlpha(1.0f);
			view.setClickable(true);
		}
	}

	/**
	 * setOnClickListener makes a view clickable again, so a listener set after this call lifts the
	 * tap block while the view stays dimmed.
	 */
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
		if (getActivity() instanceof TabBarActivity) {
			return (TabBarActivity) getActivity();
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		viewCreated = true;

		return inflater.inflate(R.layout.fragment_base, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle outState) {
		super.onActivityCreated(outState);
	}

	/**
	 * The listener is attached here and removed on destroy, so responses arrive only between these two
	 * calls.
	 */
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		commandChannel = CommandRouter.getDispatcher();
		commandChannel.addListener(responseListener);
	}

	protected void registerView(View view) {
		// Nulls are dropped here so a failed findViewById never enters the set.
		if (view == null) {
			return;
		}

		viewsToToggle.add(view);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		// Throws NullPointerException if onCreate never assigned commandChannel; removal comes
		// before super so no further responses are routed to this fragment.
		commandChannel.removeListener(responseListener);
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		viewCreated = false;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onPause() {
		// Reports hidden before the superclass call, and only if visible was reported or
		// isVisible() holds.
		if (isVisible() || shownFlag) {
			onHidden();
			// Cleared with the onHidden call, so onHiddenChanged(true) afterwards does not report
			// hidden again.
			shownFlag = false;
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reports visible only when isAdded() holds and isHidden() does not, so a fragment resumed
		// while hidden stays quiet until onHiddenChanged reports it.
		if (isAdded() && !isHidden()) {
			onVisible();
			// Set after onVisible so a following onHiddenChanged(false) does not report visible
			// twice.
			shownFlag = true;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		// Hidden changes before the view exists are ignored, and viewCreated is cleared again in
		// onDestroyView.
		if (!viewCreated) {
			return;
		}
		// Compares against shownFlag so repeated calls with the same state do not fire onVisible
		// or onHidden twice.
		if (!isHidden()) {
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
	public void onStop() {
		super.onStop();

	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Set here too, as subclasses build their own views without calling super.onCreateView.
		viewCreated = true;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// true reports visible and false reports hidden.
		if (isVisibleToUser) {
			// Unlike onHiddenChanged, shownFlag is not consulted, so repeated calls with the same
			// value repeat the callback.
			onVisible();
			shownFlag = true;
		} else {
			onHidden();
			shownFlag = false;
		}
	}

}
