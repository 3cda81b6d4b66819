// Stand-in for an analytics tracker: sends nothing.
package com.google.android.gms.analytics;

/**
 * Has no send method, unlike the real tracker.
 */
public class Tracker {
}
