package com.quavorio.remotecontrol.legal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import app.util.DebugLog;
import device.command.PrefsStore;

/**
 * Loads the legal config, a JSON array of entries {"name", "version", "url", "file"}, off the main
 * thread. Each entry's text is fetched from its url into the app's files under its file name, where
 * LegalDialog reads it. On the main thread a version that differs from the stored one is stored and
 * asks for a new acceptance, then the entries go to the listener, if any.
 */
public class LegalRepository {

  private static final String TAG = "LegalRepository";

  public static void loadLegalData(final Context context, final String url, final LegalListener listener) {
    // The thread keeps only the application context, not the caller's context.
    final Context appContext = context.getApplicationContext();
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    new Thread(new Runnable() {

      @Override
      public void run() {
        try {
          // Any failure in the config or in a single text ends the whole load. The listener is
          // then not called, and texts written before the failure stay on disk.
          final List<LegalData> items = parse(new String(fetch(url), "UTF-8"));
          for (LegalData item : items) {
            OutputStream out = new FileOutputStream(new File(appContext.getFilesDir(), item.getFile()));
            try {
              out.write(fetch(item.getUrl()));
            } finally {
              out.close();
            }
          }
          // deliver runs on the main thread only after every text has been written, so LegalDialog
          // can read them.
          mainHandler.post(new Runnable() {

            @Override
            public void run() {
              deliver(items, listener);
            }
          });
        } catch (Exception e) {
          DebugLog.logWarning(TAG, "legal config not loaded: " + e);
        }
      }
    }, TAG).start();
  }

  private static List<LegalData> parse(String json) throws Exception {
    JSONArray array = new JSONArray(json);
    List<LegalData> items = new ArrayList<>();
    for (int i = 0; i < array.length(); i++) {
      JSONObject o = array.getJSONObject(i);
      // getString throws when a key is missing, so one incomplete entry rejects the whole config.
      items.add(new LegalData(o.getString("name"), o.getString("version"), o.getString("url"),
          o.getString("file")));
    }
    return items;
  }

  private static void deliver(List<LegalData> items, LegalListener listener) {
    for (LegalData item : items) {
      String local = PrefsStore.getStringDefault(item.getName());
      // An entry with no stored version is neither stored nor clears acceptance. Only a change
      // from an existing stored version does.
      if (local != null && !local.equals(item.getVersion())) {
        PrefsStore.putStringDefault(item.getName(), item.getVersion());
        // A single changed entry clears LEGAL_PERSIST, which is one flag shared by all entries.
        PrefsStore.putBooleanDefault("LEGAL_PERSIST", false);
      }
    }
    if (listener != null) {
      listener.onItems(items);
    }
  }

  private static byte[] fetch(String url) throws IOException {
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    // Each timeout is 10 s, so a stalled server fails a fetch instead of hanging the thread.
    connection.setConnectTimeout(10000);
    connection.setReadTimeout(10000);
    try {
      // Any response code other than 200 throws, and the code is included in the message.
      if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
        throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
      }
      return readAll(connection.getInputStream());
    } finally {
      // The connection is disconnected whether the read succeeds or throws.
      connection.disconnect();
    }
  }

  /** Reads the stream to its end and closes it. */
  static byte[] readAll(InputStream in) throws IOException {
    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      for (int n; (n = in.read(buffer)) != -1; ) {
        bytes.write(buffer, 0, n);
      }
      return bytes.toByteArray();
    } finally {
      in.close();
    }
  }
}
