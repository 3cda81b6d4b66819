package app.remote.core.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.remote.RemoteConstants;

/**
 * Opens the mail app to write to the support address.
 */
public class MailUtils {

    public static void sendSupportEmail(Activity activity) {
        // SENDTO with a mailto URI offers only mail apps. With none installed, startActivity
        // throws ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + RemoteConstants.SUPPORT_EMAIL));
        activity.startActivity(intent);
    }
}
