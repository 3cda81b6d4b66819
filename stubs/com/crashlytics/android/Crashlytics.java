// Stand-in for the crash-reporting kit: reports nothing.
package com.crashlytics.android;

/**
 * Has none of the real kit's logging methods.
 */
public class Crashlytics {
}
