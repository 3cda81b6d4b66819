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

/**
 * Base page that subscribes to device data on create, unsubscribes in e0, and forwards every
 * message through handleResponse on the handler's thread. needsReload records whether onConnected
 * was last called without a matching onDisconnected.
 */
public class BaseFragment extends b.l.b.c_2 {
    protected CommandSender deviceManager = null;
    protected boolean needsReload = false;
    protected boolean viewCreated = false;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewCreated = true;
        return inflater.inflate(R.layout.fragment_base, container, false);
    }

    @Override
    public void b(@g0 Bundle outState) {
        super.b(outState);
    }

    @Override
    public void c(@g0 Bundle savedInstanceState) {
        super.c(savedInstanceState);
        // Registration happens in c, so deviceManager stays null until then. e0 would throw if c
        // never ran.
        deviceManager = CommandRouter.getDispatcher();
        deviceManager.setTarget(dataListener);
    }

    @Override
    public void e(Bundle savedInstanceState) {
        super.e(savedInstanceState);
    }

    @Override
    public void e0() {
        // Unregisters before the superclass teardown, so no further data callbacks post to this
        // fragment.
        deviceManager.removeTarget(dataListener);
        super.e0();
    }

    @Override
    public void g0() {
        super.g0();
        // Cleared so that l() ignores visibility changes until a view exists again.
        viewCreated = false;
    }

    @Override
    public void h0() {
        super.h0();
    }

    @Override
    public void i0() {

        // Pairs with j0: undoes an onConnected left active by a start or visibility change.
        if (c0() || needsReload) {
            onDisconnected();
            needsReload = false;
        }
        super.i0();
    }

    @Override
    public void j0() {
        super.j0();

        if (R() && !T()) {
            onConnected();
            needsReload = true;
        }
    }

    @Override
    public void k0() {
        super.k0();
    }

    @Override
    public void l(boolean toShowPowerOn) {
        super.l(toShowPowerOn);

        // Ignored before view creation, because subclasses touch views in
        // onConnected/onDisconnected.
        if (!viewCreated) return;

        // The needsReload guard keeps onConnected and onDisconnected strictly alternating, even if
        // this fires repeatedly with the same state.
        if (K()) {
            if (!needsReload) {
                needsReload = true;
                onConnected();
            }
        } else {
            if (needsReload) {
                needsReload = false;
                onDisconnected();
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

    /**
     * Device callbacks may arrive off the main thread; posting as message 2025 moves handling onto
     * the handler's thread, where views can be updated.
     */
    private ByteArrayCallback dataListener = new ByteArrayCallback() {
        @Override
        public void onData(byte[] data) {
            // hand the received bytes over to the main thread
            handler.sendMessage(handler.obtainMessage(2025, data));
        }
    };

    @Override
    public void a(boolean isVisibleToUser) {
        super.a(isVisibleToUser);
        // Here hiding calls onConnected and showing calls onDisconnected, the reverse of l().
        // needsReload is set directly without the alternation guard.
        if (!isVisibleToUser) {
            onConnected();
            needsReload = true;
        } else {
            onDisconnected();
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
            super.handleMessage(msg);
            handleResponse(msg);
        }
    };

    public void onReady() {

    }

    protected void onConnected() {

    }

    protected void onDisconnected() {

    }

    protected void onRefresh() {

    }

    protected void handleResponse(Message msg) {

    }
}
