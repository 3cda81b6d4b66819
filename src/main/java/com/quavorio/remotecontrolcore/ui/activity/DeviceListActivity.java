/*
 * Lists controllable devices and opens a connection to the one the user picks. Devices come from
 * two sources: entries saved in DeviceCache, which findPreviousDevices loads and posts to handler,
 * and UPnP devices that DeviceDiscoveryListener finds once the bound WireUpnpService connects and
 * starts a search. A tap picks a CommandSender through CommandRouter, stores the choice in
 * RemoteConstants and connects. The sender reports back through handler, which either shows a
 * timeout dialog or opens the remote screen and caches the device. A network receiver clears
 * discovered devices when the connection drops, and a RESULT_OK from the remote screen closes this
 * list.
 */
package com.quavorio.remotecontrolcore.ui.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.remote.R;
import app.remote.DeviceCache;
import app.remote.RemoteConstants;
import device.command.CommandRouter;
import device.command.CommandSender;
import app.model.DeviceDetails2;
import app.model.DeviceItem;
import app.model.ProductModel;
import ui.ActivityIntentFactory;
import app.remote.list.DeviceListAdapter;
import app.util.DebugLog;
import app.util.DeviceUtils;
import app.util.DisplayUtils;
import remote.ui.DefaultOverlayPanel;
import remote.ui.SwipeButtonCallback;

import com.quavorio.remotecontrolcore.service.WireUpnpService;
import com.quavorio.remotecontrolcore.ui.views.RenameDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.registry.DefaultRegistryListener;
import org.fourthline.cling.registry.Registry;

public class DeviceListActivity extends AppCompatActivity {
    public static final String TAG = DeviceListActivity.class.getSimpleName();
    /**
     * Built on the first error and reused for every later error; see showErrorDialog.
     */
    private RenameDialog dialog;

    protected TextView versionText;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private SwipeButtonCallback swipeHelper;
    protected DeviceListAdapter adapter;

    /**
     * Sender for the most recent tap, or null until a device is chosen; onResume points its
     * handler back at this activity.
     */
    private CommandSender currentConnection = null;

    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected, so it is null while the
     * service is not connected.
     */
    AndroidUpnpService upnpService;
    private DeviceDiscoveryListener registryListener;

    // network state
    BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            DebugLog.logWarning("", "actioin:"+action);
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {// WIFI开关

                // -1 is the fallback when the extra is missing; it matches no case and falls to
                // default.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
                DebugLog.logWarning("WIFI状态", "wifiState:" + wifiState);

                switch (wifiState) {
                    case WifiManager.WIFI_STATE_DISABLED:
                        DebugLog.logWarning("WIFI状态", "wifiState:WIFI_STATE_DISABLED");
                        break;
                    case WifiManager.WIFI_STATE_DISABLING:
                        DebugLog.logWarning("WIFI状态", "wifiState:WIFI_STATE_DISABLING");
                        break;
                    case WifiManager.WIFI_STATE_ENABLED:
                        DebugLog.logWarning("WIFI状态", "wifiState:WIFI_STATE_ENABLED");
                        break;
                    case WifiManager.WIFI_STATE_ENABLING:
                        DebugLog.logWarning("WIFI状态", "wifiState:WIFI_STATE_ENABLING");
                        break;
                    case WifiManager.WIFI_STATE_UNKNOWN:
                        DebugLog.logWarning("WIFI状态", "wifiState:WIFI_STATE_UNKNOWN");
                        break;

                    default:
                        break;
                }


            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {// 网络状态

                // 获取联网状态的NetWorkInfo对象
                NetworkInfo networkInfo = intent
                        .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // 获取的State对象则代表着连接成功与否等状态
                State state = networkInfo.getState();

                if (state == State.DISCONNECTED) {
                    DebugLog.logWarning("net状态", "DISCONNECTED");
                } else if (state == State.DISCONNECTING) {
                    DebugLog.logWarning("net状态", "DISCONNECTING");
                }

                // Every state is passed on, not only disconnects, so an override sees all
                // transitions.
                onNetworkStateChanged(state);
            }

        }
    };

    // called when network state changed
    protected void onNetworkStateChanged(State state) {
        // Only DISCONNECTED and DISCONNECTING clear the adapter's devices; every other state
        // leaves the list as it is.
        if ((state == State.DISCONNECTED)
                || (state == State.DISCONNECTING)) {
            adapter.clearDevices();
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder service) {
            upnpService = (AndroidUpnpService) service;

            // Getting ready for future device advertisements
            adapter.clearDevices();
            // registryListener is assigned in onCreate before bindService is called, so it is
            // already non-null when this runs.
            upnpService.getRegistry().addListener(registryListener);

            // Search asynchronously for all devices
            upnpService.getControlPoint().search();
        }

        public void onServiceDisconnected(ComponentName className) {
            upnpService = null;
        }
    };

    // add previous devices to the list
    private void findPreviousDevices() {
        // fetchDevices answers through the callback. onLoaded copies the map's values into a list
        // and hands it to handler, so the adapter is changed in handleMessage on the main thread,
        // where handler was created.
        DeviceCache deviceCache = DeviceCache.getInstance(this);
        deviceCache.fetchDevices(new DeviceCache.DeviceCacheCallback() {

            @Override
            public void onLoaded(Map<String, DeviceDetails2> deviceMap) {
                ArrayList<DeviceDetails2> deviceList = new ArrayList<DeviceDetails2>();

                Message msg = new Message();
                Set<String> keys = deviceMap.keySet();
                // The list follows whatever order deviceMap's key set iterates in.
                for (String key : keys) {
                    deviceList.add(deviceMap.get(key));
                }

                msg.obj = deviceList;
                msg.what = RemoteConstants.EVENT_PREVIOUS_DEVICES;
                handler.sendMessage(msg);

            }

            @Override
            public void onEmpty() {
                // Only logs, so the adapter's saved-device section stays as it was.
                DebugLog.logInfo(TAG, "error--findPreviousDeviceInfos--exception occured or data null");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQUEST_REMOTE_SCREEN is handled: RESULT_OK from the remote screen closes this list
        // too, and any other result keeps it open for another pick.
        switch (requestCode) {
            case RemoteConstants.REQUEST_REMOTE_SCREEN:
                if(resultCode== RESULT_OK){
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // set portrait mode
        if (!DisplayUtils.isTablet(this)) {
            // Requested before super.onCreate and only on non-tablets; tablets are left unlocked.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_device_list);

        versionText = findViewById(R.id.version_tv);

        // The close control is visible only when RemoteConstants.LOGGING_ENABLED is true;
        // INVISIBLE still keeps its space in the layout.
        findViewById(R.id.close_layout).setVisibility(
                RemoteConstants.LOGGING_ENABLED ? View.VISIBLE : View.INVISIBLE);

        findViewById(R.id.close_layout).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        // set recycler view
        recyclerView = findViewById(R.id.remote_control_dashbord_rc_view);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new DeviceListAdapter(this);
        adapter.setListener(new DeviceListAdapter.DeviceListListener() {

            @Override
            public void onDeviceClick(int position, DeviceDetails2 deviceInfo) {
                // Leaves demo mode and records the device globally before the connection starts.
                // Other screens read RemoteConstants.selectedDevice, and cacheSelectedDevice caches
                // it.
                RemoteConstants.SIMULATE_MODE = false;
                RemoteConstants.selectedDevice = deviceInfo;
                // selectDispatcher chooses the sender from deviceInfo, and any earlier
                // currentConnection is simply replaced.
                currentConnection = CommandRouter.selectDispatcher(deviceInfo);
                // The handler must be set before connect so the 2019 and 2020 results reach this
                // activity.
                currentConnection.setHandler(handler);
                currentConnection.connect(RemoteConstants.selectedDevice.getHost2());

            }

            @Override
            public void onPreviousDeviceClick(int position, DeviceDetails2 deviceInfo) {
                // Same flow as onDeviceClick, for an entry from the saved list.
                RemoteConstants.SIMULATE_MODE = false;
                RemoteConstants.selectedDevice = deviceInfo;
                currentConnection = CommandRouter.selectDispatcher(deviceInfo);
                currentConnection.setHandler(handler);
                currentConnection.connect(RemoteConstants.selectedDevice.getHost2());
            }

            @Override
            public void onDemoClick() {
                // Demo mode does not connect. It sets SIMULATE_MODE, stores a demo DeviceDetails2
                // and opens the remote screen at once. It uses the same request code, so RESULT_OK
                // closes this list here too.
                RemoteConstants.SIMULATE_MODE = true;
                RemoteConstants.selectedDevice = DeviceDetails2.createNo5101Demo();
                startActivityForResult(ActivityIntentFactory.getActivityIntent(DeviceListActivity.this), RemoteConstants.REQUEST_REMOTE_SCREEN);
                overridePendingTransition(R.anim.activity_bottom_up, R.anim.activity_nothing_anim);
            }

            @Override
            public void onFooterClick(DeviceListAdapter.FooterAction action) {
                // Each footer action goes to a protected hook that is empty in this class, so a
                // tap does nothing unless a subclass overrides the hook.
                switch (action) {
                    case EMAIL_ARCAM_SUPPORT:
                        onEmailSupportClicked();
                        break;
                    case PRIVACY_POLICY:
                        onPrivacyPolicyClicked();
                        break;
                    case LICENSE_AGREEMENT:
                        onLicenseAgreementClicked();
                        break;
                    case ACKNOWLEDGEMENTS:
                        onAcknowledgementsClicked();
                        break;
                }
            }
        });

        recyclerView.setAdapter(adapter);
        DividerItemDecoration itemDecor = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(itemDecor);

        // Sets up swipe helper to process swipe event
        swipeHelper = new SwipeButtonCallback(this, recyclerView, adapter) {
            @Override
            public void collectButtons(RecyclerView.ViewHolder viewHolder, List<SwipeButtonCallback.SwipeButton> buttons) {
                // Each row gets one red delete button. Its click removes a saved device from
                // DeviceCache and then from the adapter.
                buttons.add(new SwipeButtonCallback.SwipeButton(DeviceListActivity.this.getString(R.string.swipe_delete),
                        0, ContextCompat.getColor(DeviceListActivity.this, R.color.colorRed),
                        new SwipeButtonCallback.ButtonClickListener() {
                            @Override
                            public void onButtonClick(int pos) {
                                if (adapter == null) {
                                    return;
                                }

                                // A null entry at pos ends the click without touching DeviceCache
                                // or the adapter.
                                DeviceDetails2 deviceInfo = adapter.getPreviousDevice(pos);
                                if (deviceInfo == null) {
                                    return;
                                }

                                // The cache is updated first and keyed by getModelNumber2, the
                                // same key that cacheSelectedDevice stores under.
                                DeviceCache.getInstance(DeviceListActivity.this).removeDevice(deviceInfo.getModelNumber2());
                                adapter.removePreviousDevice(pos);
                            }
                        }
                ));
            }
        };

        swipeHelper.setSwipeEnabled(true);
        // The adapter reports the swipe range to the swipe helper, which lets the helper manage the open
        // swipe buttons.
        adapter.setSwipeHelper(swipeHelper);

        // Saved devices are requested before UPnP binding starts; adapter is already attached to
        // recyclerView, so both sources can fill it.
        findPreviousDevices();

        // setup upnp
        registryListener = new DeviceDiscoveryListener();
        // Bound through the application context with BIND_AUTO_CREATE, which creates the service
        // if needed; onDestroy must unbind through that same context.
        getApplicationContext().bindService(new Intent(this, WireUpnpService.class), serviceConnection, Context.BIND_AUTO_CREATE);

        setUpVersionText();

        // network listener
        IntentFilter wifiFilter = new IntentFilter();
        wifiFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);

        // The filter holds one action, so only network-state broadcasts arrive. The receiver stays
        // registered until onDestroy, including while the activity is paused.
        registerReceiver(networkReceiver, wifiFilter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The platform tracks a binding per context, so the unbind goes through the application
        // context that did the binding.
        getApplicationContext().unbindService(serviceConnection);
        unregisterReceiver(networkReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the activity comes to the front again, the last sender is pointed back at this
        // handler, so connection events are delivered here.
        if(currentConnection != null){
            currentConnection.setHandler(handler);
        }

        if (adapter != null) {
            // Refreshes the shown names each time the activity resumes.
            adapter.updateDeviceNames();
        }

    }

    /**
     * add supplemental default devices
     */
    private void addDefaultDevices() {
        // Builds fixed entries whose friendly name, model name and model number are the same
        // string, each with its own host. Each one goes through addDevice, so it joins the list
        // the same way as a discovered device.
        DeviceDetails2 deviceAvr380 = new DeviceDetails2();
        deviceAvr380.setFriendlyName("AVR380");

        deviceAvr380.setModelName("AVR380");

        deviceAvr380.setModelNumber("AVR380");

        deviceAvr380.setHost("192.168.1.0");

        addDevice(deviceAvr380);


        DeviceDetails2 deviceCds50 = new DeviceDetails2();
        deviceCds50.setFriendlyName("CDS50");
        deviceCds50.setModelName("CDS50");
        deviceCds50.setModelNumber("CDS50");
        deviceCds50.setHost("192.168.1.1");
        addDevice(deviceCds50);

        DeviceDetails2 deviceSa10 = new DeviceDetails2();
        deviceSa10.setFriendlyName("SA10");
        deviceSa10.setModelName("SA10");
        deviceSa10.setModelNumber("SA10");
        deviceSa10.setHost("192.168.1.2");
        addDevice(deviceSa10);

        DeviceDetails2 deviceSoloMovie = new DeviceDetails2();
        deviceSoloMovie.setFriendlyName("SOLO MOVIE");
        deviceSoloMovie.setModelName("SOLO MOVIE");
        deviceSoloMovie.setModelNumber("SOLO MOVIE");
        deviceSoloMovie.setHost("192.168.1.3");
        addDevice(deviceSoloMovie);

        DeviceDetails2 deviceSoloMusic = new DeviceDetails2();
        deviceSoloMusic.setFriendlyName("SOLO MUSIC");
        deviceSoloMusic.setModelName("SOLO MUSIC");
        deviceSoloMusic.setModelNumber("SOLO MUSIC");
        deviceSoloMusic.setHost("192.168.1.4");
        addDevice(deviceSoloMusic);

        DeviceDetails2 deviceUdp411 = new DeviceDetails2();
        deviceUdp411.setFriendlyName("UDP411");
        deviceUdp411.setModelName("UDP411");
        deviceUdp411.setModelNumber("UDP411");
        deviceUdp411.setHost("192.168.1.5");
        addDevice(deviceUdp411);

        DeviceDetails2 deviceAvr390 = new DeviceDetails2();
        deviceAvr390.setFriendlyName("AVR390");
        deviceAvr390.setModelName("AVR390");
        deviceAvr390.setModelNumber("AVR390");
        deviceAvr390.setHost("192.168.1.6");
        addDevice(deviceAvr390);

        DeviceDetails2 deviceCds27 = new DeviceDetails2();
        deviceCds27.setFriendlyName("CDS27");
        deviceCds27.setModelName("CDS27");
        deviceCds27.setModelNumber("CDS27");
        deviceCds27.setHost("192.168.1.7");
        addDevice(deviceCds27);

        DeviceDetails2 deviceSa20 = new DeviceDetails2();
        deviceSa20.setFriendlyName("SA20");
        deviceSa20.setModelName("SA20");
        deviceSa20.setModelNumber("SA20");
        deviceSa20.setHost("192.168.1.8");
        addDevice(deviceSa20);

        DeviceDetails2 deviceNo5101 = new DeviceDetails2();
        deviceNo5101.setFriendlyName("No5101");
        deviceNo5101.setModelName("No5101");
        deviceNo5101.setModelNumber("No5101");
        deviceNo5101.setHost("192.168.1.9");
        addDevice(deviceNo5101);

        DeviceDetails2 deviceNo5802 = new DeviceDetails2();
        deviceNo5802.setFriendlyName("No5802");
        deviceNo5802.setModelName("No5802");
        deviceNo5802.setModelNumber("No5802");
        deviceNo5802.setHost("192.168.1.101");
        addDevice(deviceNo5802);

        DeviceDetails2 deviceNo5805 = new DeviceDetails2();
        deviceNo5805.setFriendlyName("No5805");
        deviceNo5805.setModelName("No5805");
        deviceNo5805.setModelNumber("No5805");
        deviceNo5805.setHost("192.168.1.11");
        addDevice(deviceNo5805);

    }

    // called when acknowledgements is clicked
    protected void onAcknowledgementsClicked() {
    }

    // called when license agreement is clicked
    protected void onLicenseAgreementClicked() {
    }

    // called when email support is clicked
    protected void onEmailSupportClicked() {
    }

    // called when privacy policy is clicked
    protected void onPrivacyPolicyClicked() {
    }

    protected void setUpVersionText() {
        // Hidden here; the method is protected, so a subclass may replace this.
        versionText.setVisibility(View.GONE);
    }

    protected void showErrorDialog(int stringId, RenameDialog.ConfirmListener listener) {
        // Nothing is shown once the activity is finishing or destroyed, since there is no live
        // window to attach a dialog to.
        if (isFinishing() || isDestroyed()) {
            // Do nothing.
        } else {
            // The listener and text are set only when the dialog is first built. Later calls
            // re-show that same dialog, with the text and listener from the first call.
            if (dialog == null) {
                dialog = new RenameDialog(this);
                dialog.setConfirmListener(listener);
                dialog.setRules(stringId);
                dialog.show();
            } else {
                if(!dialog.isShowing()) dialog.show();
            }
        }
    }

    public void addDevice(final DeviceDetails2 device) {
        // Posted to the UI thread because DeviceDiscoveryListener calls this from registry
        // callbacks, which may run off the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Rare but possible. Remove the previous item and insert in
                // order.
                int index = adapter.indexOfDevice(device);

                // An index of 0 or more means an equal entry is already listed. Removing it and
                // inserting at that index replaces it in place; for example, a device at index 2
                // stays at index 2 with the new details. A new device is appended.
                if (index >= 0) {
                    adapter.removeDevice(device);
                    adapter.insertDevice(device, index);
                } else {
                    adapter.addDevice(device);
                }
            }
        });
    }

    /*
     * mainHandler function present the business logic of the remote control
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Timeout and connected events come from currentConnection; previous-devices events
            // come from findPreviousDevices.
            switch (msg.what) {

                case RemoteConstants.EVENT_CONNECT_TIMEOUT:// connect timeout
                    // A null listener leaves the dialog without a confirm action.
                    showErrorDialog(R.string.attempt_timed_out, null);
                    break;

                case RemoteConstants.EVENT_CONNECTED:
                    // to the selected remote control type
                    Intent nextIntent = ActivityIntentFactory.getActivityIntent(DeviceListActivity.this);
                    // The intent depends on the selected device. When the factory returns null, no
                    // screen opens, but the transition, caching and overlay setup below still run.
                    if(nextIntent != null){
                        startActivityForResult(nextIntent, RemoteConstants.REQUEST_REMOTE_SCREEN);
                    }
                    overridePendingTransition(R.anim.activity_bottom_up,
                            R.anim.activity_nothing_anim);

                    // cache the selected device
                    cacheSelectedDevice();
                    // The overlay panel singleton gets the same product model that
                    // cacheSelectedDevice checks.
                    DefaultOverlayPanel.getInstance().setModel(DeviceUtils.getCurrentDevice());

                    break;

                case RemoteConstants.EVENT_PREVIOUS_DEVICES:
                    // previous devices found
                    Object obj = msg.obj;
                    if (obj != null) {
                        // Unchecked cast: in this class only findPreviousDevices sends this event,
                        // and it always puts an ArrayList of DeviceDetails2 in obj.
                        List<DeviceDetails2> deviceList = (List<DeviceDetails2>) obj;
                        if (deviceList != null) {
                            adapter.setPreviousDevices(deviceList);
                        }
                    }
                    break;
            }

        }

    };

    // cache the selected device
    private void cacheSelectedDevice(){
        ProductModel device = DeviceUtils.getCurrentDevice();
        // Nothing is cached while no current product model is known.
        if(device == null) return;

        DeviceDetails2 deviceInfo = RemoteConstants.selectedDevice;
        // Keyed by getModelNumber2, the key that the swipe delete removes by.
        DeviceCache.getInstance(this).addDevice(deviceInfo.getModelNumber2(), deviceInfo);

    }

    /**
     * Added to the registry in onServiceConnected. It feeds remote devices into the adapter; local
     * devices and the other callbacks are only logged.
     */
    public class DeviceDiscoveryListener extends DefaultRegistryListener {

        @Override
        public void remoteDeviceDiscoveryStarted(Registry registry, RemoteDevice device) {
            DebugLog.logInfo("clingdiscover remoteDeviceDiscoveryStarted", device.toString());
        }

        @Override
        public void remoteDeviceDiscoveryFailed(Registry registry, RemoteDevice device, Exception ex) {
            DebugLog.logInfo("clingdiscover remoteDeviceDiscoveryFailed", device.toString());
        }

        @Override
        public void remoteDeviceAdded(Registry registry, RemoteDevice device) {
            DebugLog.logInfo("clingdiscover remoteDeviceAdded", device.toString());
            // Only devices that DeviceUtils.isLegacyModel accepts are listed; any other device is
            // only logged.
            if (!DeviceUtils.isLegacyModel(device)) return;

            DeviceDetails2 deviceInfo = DeviceDetails2.fromDevice(device);
            addDeviceInfo(deviceInfo);
        }

        @Override
        public void remoteDeviceRemoved(Registry registry, RemoteDevice device) {
            // Unlike remoteDeviceAdded, removal has no isLegacyModel check.
            removeRemoteDevice(device);
            DebugLog.logInfo("clingdiscover", "remoteDeviceRemoved device idtity = " + device.getIdentity());
        }

        @Override
        public void localDeviceAdded(Registry registry, LocalDevice device) {
            // Local devices are wrapped only so their identity can be logged; they never enter the
            // adapter.
            DeviceItem di = new DeviceItem(device, device.getDetails()
                    .getFriendlyName(), device.getDisplayString(), "(REMOTE) "
                    + device.getType().getDisplayString());
            DebugLog.logInfo("clingdiscover", "localDeviceAdded device idtity = "
                    + di.getDevice().getIdentity());
        }

        @Override
        public void localDeviceRemoved(Registry registry, LocalDevice device) {
            DeviceItem di = new DeviceItem(device, device.getDisplayString());
            DebugLog.logInfo("clingdiscover", "localDeviceRemoved device idtity = "
                    + di.getDevice().getIdentity());

        }

        @Override
        public void beforeShutdown(Registry registry) {
            super.beforeShutdown(registry);
            DebugLog.logInfo("clingdiscover beforeShutdown", "beforeShutdown");
        }

        @Override
        public void afterShutdown() {
            super.afterShutdown();
            DebugLog.logInfo("clingdiscover afterShutdown", "afterShutdown");
        }

        @Override
        public void deviceAdded(Registry registry, Device device) {
            super.deviceAdded(registry, device);
            DebugLog.logInfo("clingdiscover deviceAdded", device.toString());

        }

        @Override
        public void deviceRemoved(Registry registry, Device device) {
            super.deviceRemoved(registry, device);
            DebugLog.logInfo("clingdiscover deviceRemoved", device.toString());

        }

        @Override
        public void remoteDeviceUpdated(Registry registry, RemoteDevice device) {

            super.remoteDeviceUpdated(registry, device);

        }

        /**
         * add found device to devices list
         *
         * @param deviceInfo
         */
        public void addDeviceInfo(DeviceDetails2 deviceInfo) {
            // Goes through the activity's addDevice, which switches to the UI thread and replaces
            // an equal entry that is already listed.
            DeviceListActivity.this.addDevice(deviceInfo);
        }


        /**
         * remove device from device list
         *
         * @param device
         */
        public void removeRemoteDevice(RemoteDevice device) {
            // Converted with the same fromDevice call as in remoteDeviceAdded and before posting,
            // so the adapter can match it against the entry added earlier.
            final DeviceDetails2 deviceDisplay = DeviceDetails2.fromDevice(device);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DeviceListActivity.this.adapter.removeDevice(deviceDisplay);
                }
            });
        }

    }


}
