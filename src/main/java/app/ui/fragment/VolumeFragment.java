package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.remote.core.R;

/**
 * Shows the volume layout only; it calls no super, so the base layout is not inflated.
 */
public class VolumeFragment extends BaseRemoteFragment {
	public static final String TAG = VolumeFragment.class.getSimpleName();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_volume, container, false);
	}

}
