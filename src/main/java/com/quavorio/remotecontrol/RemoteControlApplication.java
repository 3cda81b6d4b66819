/*
 * Runs app-wide setup when the process starts: it keeps a static application context, initializes
 * AppContext, Crashlytics (through Fabric) and GoogleAnalytics, then starts the EULA check. An
 * analytics tracker is created lazily on first request.
 */
package com.quavorio.remotecontrol;

import android.app.Application;
import android.content.Context;

import app.remote.AppContext;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import com.quavorio.remotecontrol.legal.LegalApi;

import io.fabric.sdk.android.Fabric;

public class RemoteControlApplication extends Application {

  private static Context context;

  private static GoogleAnalytics analytics;
  private static Tracker tracker;

  public static Context getContext() {

    return context;
  }

  /**
   * Synchronized so that concurrent first calls create only one tracker. It needs onCreate to have
   * set analytics first.
   */
  synchronized public Tracker getTracker() {
    if (tracker == null) {
      tracker = analytics.newTracker(TrackingIds.PRIMARY_TRACKING_ID);
    }
    return tracker;
  }

  @Override
  public void onCreate() {

    // Assigned before AppContext.init and eulaInit run, so code they reach can call getContext.
    context = this;
    AppContext.init(this);
    super.onCreate();
    Fabric.with(this, new Crashlytics());

    analytics = GoogleAnalytics.getInstance(this);
    LegalApi.instance.eulaInit(context, null);
  }
}
