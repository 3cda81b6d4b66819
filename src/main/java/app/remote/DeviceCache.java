/*
 * Keeps a map from device key to DeviceDetails2 and saves it to one file under the app's files
 * directory, using Java object serialization. The public add, remove and fetch methods only queue
 * a task on a five-thread pool and return at once. Each task reloads the file into `devices`
 * before it reads or changes the map, and after a change it writes the whole map back. The
 * `devices` field and the file are the shared state, and the code that touches them holds the
 * instance lock. getInstance builds one instance, and the context from the first call fixes the
 * storage path.
 */
package app.remote;

import android.content.Context;

import app.model.DeviceDetails2;
import app.util.DebugLog;
import app.util.UpdateFileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DeviceCache {
    private static final String TAG = "d";
    private static final String DEVICES_FILE_NAME = "remote_control_previously_connected_devices.txt";
    /**
     * volatile lets the unlocked first check in getInstance see a fully built instance made by
     * another thread.
     */
    private static volatile DeviceCache instance;
    private String storagePath;
    /**
     * Replaced as a whole by loadDevices whenever a read succeeds, so no caller should hold on to
     * an earlier reference to it.
     */
    private Map<String, DeviceDetails2> devices = new HashMap<>();
    private Context context;
    /**
     * Tasks queued here can run on different threads, so two addDevice or removeDevice calls may
     * take the lock in either order.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(5);

    private DeviceCache() {
    }

    private DeviceCache(Context context) {
        initStorage(context);
    }

    /**
     * Only the first call uses its context. Later calls return the same instance and ignore the
     * argument.
     */
    public static DeviceCache getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceCache.class) {
                if (instance == null) {
                    instance = new DeviceCache(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when the file is absent. If the reload fails, the lookup falls back to whatever
     * `devices` already held.
     */
    private synchronized DeviceDetails2 getDevice(String deviceId) {
        if (!UpdateFileUtils.fileExists(storagePath + DEVICES_FILE_NAME)) {
            return null;
        }
        loadDevices();
        return devices.get(deviceId);
    }

    private synchronized void initStorage(Context context) {
        this.context = context;
        // The path ends in a slash, so DEVICES_FILE_NAME is appended directly. The return value of
        // mkdirs is not checked.
        storagePath = context.getFilesDir().getAbsolutePath() + "/ARCAM_REMOTE_CONTROL/";
        File storage = new File(storagePath);
        if (!storage.exists()) {
            storage.mkdirs();
        }
        DebugLog.logInfo(TAG, " file path: " + storagePath);
    }

    /**
     * Overwrites the file with the whole map. It takes no lock itself, but putDevice and
     * deleteDevice call it while holding the instance lock.
     */
    private void saveDevices() {
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(storagePath + DEVICES_FILE_NAME));
            out.writeObject(devices);
            out.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns false on any IOException or ClassNotFoundException, and `devices` keeps its old
     * contents. A missing file gives FileNotFoundException. An empty file, such as the one
     * storeDevice creates, makes the ObjectInputStream constructor throw EOFException.
     */
    @SuppressWarnings("unchecked")
    private boolean loadDevices() {
        try (FileInputStream file = new FileInputStream(storagePath + DEVICES_FILE_NAME)) {
            ObjectInputStream in = new ObjectInputStream(file);
            HashMap<String, DeviceDetails2> hm = (HashMap<String, DeviceDetails2>) in.readObject();
            if (hm != null) {
                devices = hm;
            }
            in.close();
            return true;
        } catch (IOException | ClassNotFoundException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Reloads first so that entries saved by earlier runs are merged in and not overwritten. For a
     * new empty file the reload fails, the in-memory map gets the new entry, and the save then
     * writes it out.
     */
    private synchronized void putDevice(String deviceId, DeviceDetails2 deviceDetails) {
        if (UpdateFileUtils.fileExists(storagePath + DEVICES_FILE_NAME)) {
            loadDevices();
        }
        devices.put(deviceId, deviceDetails);
        saveDevices();
    }

    private synchronized void clearDevices() {
        devices.clear();
        if (UpdateFileUtils.fileExists(storagePath + DEVICES_FILE_NAME)) {
            new File(storagePath + DEVICES_FILE_NAME).deleteOnExit();
        }
    }

    /**
     * Runs on a pool thread without the lock until putDevice. If another thread creates the file
     * first, createNewFile just returns false.
     */
    private void storeDevice(String deviceId, final DeviceDetails2 deviceDetails) {
        if (deviceDetails == null) return;
        if (!UpdateFileUtils.fileExists(storagePath + DEVICES_FILE_NAME)) {
            try {
                File f = new File(storagePath + DEVICES_FILE_NAME);
                File dirs = f.getParentFile();
                if (!dirs.exists()) {
                    dirs.mkdirs();
                }
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        putDevice(deviceId, deviceDetails);
    }

    /**
     * The lock covers only the queueing; the write happens later on the pool. A null key or null
     * details is dropped without any callback.
     */
    public synchronized void addDevice(final String key, final DeviceDetails2 deviceDetails) {
        if (deviceDetails == null || key == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                storeDevice(key, deviceDetails);
            }
        });
    }

    /**
     * A null callback means nothing is queued.
     */
    public synchronized void fetchDevices(final DeviceCacheCallback callback) {
        if (callback == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The callback runs on an executor thread and gets the live map, not a copy, under
                // the lock that the store and delete take. onEmpty covers both an empty map and a
                // failed load.
                synchronized (DeviceCache.this) {
                    if (loadDevices()) {
                        if (devices.size() > 0) {
                            callback.onLoaded(devices);
                        } else {
                            callback.onEmpty();
                        }
                    } else {
                        callback.onEmpty();
                    }
                }
            }
        });
    }

    public synchronized void removeDevice(final String key) {
        if (key == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                deleteDevice(key);
            }
        });
    }

    /**
     * Removing a key that is not present still rewrites the file. If the file is absent, the save
     * creates it from the current map.
     */
    private synchronized void deleteDevice(String key) {
        if (UpdateFileUtils.fileExists(storagePath + DEVICES_FILE_NAME)) {
            loadDevices();
        }
        devices.remove(key);
        saveDevices();
    }

    /**
     * Each fetchDevices task calls exactly one of these two methods.
     */
    public interface DeviceCacheCallback {
        void onLoaded(Map<String, DeviceDetails2> devices);

        void onEmpty();
    }
}
