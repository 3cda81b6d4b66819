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

/**
 * Base page that subscribes to device data on create, unsubscribes on destroy, and forwards every
 * message through handleResponse on the handler's thread. needsReload records whether onVisible
 * was last called without a matching onHidden.
 */
public class BaseDialogFragment extends androidx.fragment.app.DialogFragment {
    protected CommandSender deviceManager = null;
    protected boolean needsReload = false;
    protected boolean viewCreated = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only this onCreateView sets the flag, so a subclass that overrides it without calling
        // super leaves onHiddenChanged ignoring every change.
        viewCreated = true;
        return inflater.inflate(R.layout.fragment_base, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle outState) {
        super.onActivityCreated(outState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens in onCreate, so deviceManager stays null until then. onDestroy
        // would throw if onCreate never ran.
        deviceManager = CommandRouter.getDispatcher();
        deviceManager.addListener(dataListener);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Unregisters before the superclass teardown, so no further data callbacks post to this
        // fragment.
        deviceManager.removeListener(dataListener);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that onHiddenChanged() ignores visibility changes until a view exists again.
        viewCreated = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {

        // Pairs with onResume: undoes an onVisible left active by a start or visibility change.
        if (isVisible() || needsReload) {
            onHidden();
            // Cleared together with the onHidden call, so a later onHiddenChanged(true) does not
            // report hidden a second time.
            needsReload = false;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reports visible only when attached and not hidden; a fragment resumed while hidden waits
        // for onHiddenChanged(false).
        if (isAdded() && !isHidden()) {
            onVisible();
            // Set after onVisible so a following onHiddenChanged(false) does not call onVisible
            // again.
            needsReload = true;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Ignored before view creation, because subclasses touch views in
        // onVisible/onHidden.
        if (!viewCreated) return;

        // The needsReload guard keeps onVisible and onHidden strictly alternating, even if
        // this fires repeatedly with the same state.
        if (!isHidden()) {
            if (!needsReload) {
                needsReload = true;
                onVisible();
            }
        } else {
            if (needsReload) {
                needsReload = false;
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
    }

    /**
     * Device callbacks may arrive off the main thread; posting as message 2025 moves handling onto
     * the handler's thread, where views can be updated.
     */
    private ByteArrayCallback dataListener = new ByteArrayCallback() {
        @Override
        public void onData(byte[] data) {
            // hand the received bytes over to the main thread
            handler.sendMessage(handler.obtainMessage(RemoteConstants.EVENT_REPLY, data));
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Showing calls onVisible and hiding calls onHidden, as onHiddenChanged() does.
        // needsReload is set directly without the alternation guard.
        if (isVisibleToUser) {
            onVisible();
            needsReload = true;
        } else {
            onHidden();
            needsReload = false;
        }
    }
    /**
     * Created at field initialisation, so it binds to the looper of the thread that constructs the
     * fragment.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message posted to this handler reaches handleResponse, whatever its what code;
            // subclasses do the filtering.
            super.handleMessage(msg);
            handleResponse(msg);
        }
    };

    public void onReady() {

    }

    /**
     * Hook called from onResume, onHiddenChanged and setUserVisibleHint; the default does nothing.
     */
    protected void onVisible() {

    }

    /**
     * Hook called from onPause, onHiddenChanged and setUserVisibleHint; the default does nothing.
     */
    protected void onHidden() {

    }

    protected void onRefresh() {

    }

    /**
     * Runs on the handler's looper thread; when what is EVENT_REPLY, msg.obj is the byte array
     * posted by dataListener.
     */
    protected void handleResponse(Message msg) {

    }
}
