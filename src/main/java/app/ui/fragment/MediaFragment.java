/*
 * Builds the media screen for the current device. FragmentNavigator places an InfoFragment in the
 * information container and a model-specific playback fragment in the playback container, both in
 * this fragment's child manager. While the screen is visible, DefaultOverlayPanel sends its
 * messages to this fragment's handler. A standby message then dims or restores both this
 * fragment's registered views and the playback fragment's views.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.remote.core.R;
import app.remote.RemoteConstants;
import app.model.ProductModel;
import remote.ui.DefaultOverlayPanel;
import app.util.DeviceUtils;

public class MediaFragment extends BaseRemoteFragment {
	public static final String TAG = MediaFragment.class.getSimpleName();

	private View rootView = null;

	private View informationView;

	private FragmentNavigator fragmentSwitcher;

	private BaseRemoteFragment playbackFragment;

	private void showInfoFragment() {
		androidx.fragment.app.FragmentManager fragmentManager = getChildFragmentManager();
		androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.info, new AvrInfoFragment());
		// executePendingTransactions makes the replace take effect before the method returns,
		// instead of at a later frame.
		transaction.commit();
		fragmentManager.executePendingTransactions();
	}

	@Override
	protected void onVisible() {
		super.onVisible();
		// Once visible, the overlay panel posts to this responseHandler, which is how
		// EVENT_STANDBY messages reach handleResponse below.
		DefaultOverlayPanel.getInstance().setHandler(responseHandler);
		DefaultOverlayPanel.getInstance().isShown();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_cds27_media, container, false);
		fragmentSwitcher = FragmentNavigator.getInstance();
		// The navigator is a shared instance, so it has to be rebound to this child manager before
		// showing the child fragments.
		fragmentSwitcher.setFragmentManager(getChildFragmentManager());
		fragmentSwitcher.showTypedFragmentWithArgs(InfoFragment.class, null, R.id.information, InfoFragment.TAG,
				false);
		ProductModel product = DeviceUtils.getCurrentDevice();

		// Any model other than these four gets no playback fragment, and playbackFragment stays
		// null. That is why handleResponse checks it before use.
		if (product == ProductModel.CDS27) {
			playbackFragment = fragmentSwitcher.showTypedFragmentWithArgs(Cds27PlaybackFragment.class,
					null, R.id.playback, Cds27PlaybackFragment.TAG,
					false);
		} else if (product == ProductModel.UDP411) {
			playbackFragment = fragmentSwitcher.showTypedFragmentWithArgs(PlaybackFragment.class, null,
					R.id.playback, PlaybackFragment.TAG,
					false);
		} else if (product == ProductModel.CDS50 || product == ProductModel.No5101) {
			playbackFragment = fragmentSwitcher.showTypedFragmentWithArgs(CdsPlaybackFragment.class,
					null, R.id.playback, PlaybackFragment.TAG,
					false);
		}
		informationView = rootView.findViewById(R.id.information);

		// Only the information container is registered, so it is the only view this fragment
		// itself dims on standby.
		registerView(informationView);
		return rootView;
	}

	@Override
	protected void handleResponse(Message msg) {
		super.handleResponse(msg);

		if (msg.what == RemoteConstants.EVENT_STANDBY) {
			// For EVENT_STANDBY the object is unboxed as a Boolean; true dims the views and false
			// restores them.
			boolean standby = (boolean) msg.obj;
			if (standby) {
				if (playbackFragment != null) {
					playbackFragment.disableViews();
				}
				disableViews();
			} else {
				if (playbackFragment != null) {
					playbackFragment.enableViews();
				}
				enableViews();
			}
		}
	}
}
