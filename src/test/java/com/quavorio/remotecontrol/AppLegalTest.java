/*
 * Drives the app's launcher screen under Robolectric to check the first-start EULA page, the legal
 * rows of the device list, acknowledgements and email support. Class setup saves two system
 * properties and points the legal config URL at a closed local port, so the app has no config to
 * fetch unless a test starts a LegalConfigServer. Before each test a fresh local UDP port becomes
 * the UPnP search address; after each test any server is stopped and the dead URL is set again.
 * The helpers launch the manifest's launcher activity, find the showing pages and dialogs, tap
 * rows by their text, and run or poll the main looper.
 */
package com.quavorio.remotecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.remote.RemoteConstants;
import app.ui.fragment.AcknowledgementsFragment;
import com.example.remotecontrol.R;
import com.quavorio.remotecontrol.legal.DismissListener;
import com.quavorio.remotecontrol.legal.LegalApi;
import com.quavorio.remotecontrol.legal.LegalDialog;
import com.quavorio.remotecontrol.legal.LegalDialogFragment;
import device.command.PrefsStore;
import legalconfig.LegalConfigServer;
import start.AppStart;

import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs 1 and 7: the start with its EULA accept page, and the legal rows of the device list (a tall
 * phone, so that the footer rows are on screen).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class AppLegalTest {

    /**
     * Matched by index with saved: slot 0 is the config URL and slot 1 is the UPnP search address.
     */
    private static final String[] PROPERTIES = {"legal.config.url", "upnp.search.address"};
    /**
     * Values from before the class ran. Null means the property was unset, and restore repeats
     * that by clearing it.
     */
    private static final String[] saved = new String[2];
    /**
     * Set only by the test that serves a config; stop() shuts it down when it is non-null.
     */
    private LegalConfigServer server;

    @BeforeClass
    public static void save() throws Exception {
        for (int i = 0; i < 2; i++) {
            saved[i] = System.getProperty(PROPERTIES[i]);
        }
        // Runs here, before any test launches the app, and again after each test, so the URL is
        // dead unless a test replaces it.
        deadConfigUrl();
    }

    @AfterClass
    public static void restore() {
        for (int i = 0; i < 2; i++) {
            if (saved[i] == null) {
                System.clearProperty(PROPERTIES[i]);
            } else {
                System.setProperty(PROPERTIES[i], saved[i]);
            }
        }
    }

    private static void deadConfigUrl() throws Exception {
        // the application's start fetches the config too: point it where nothing answers
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("legal.config.url", "http://127.0.0.1:" + s.getLocalPort() + "/legal/config.json");
        }
    }

    @Before
    public void phone() throws Exception {
        // The same approach over UDP: a port taken and released gives the UPnP search a local
        // address with no listener.
        try (DatagramSocket s = new DatagramSocket()) {
            System.setProperty("upnp.search.address", "127.0.0.1:" + s.getLocalPort());
        }
        AppStart.wifiUp();
        AppStart.bindUpnp();
    }

    @After
    public void stop() throws Exception {
        if (server != null) {
            server.stop();
        }
        deadConfigUrl();
    }

    @Test
    public void startShowsDeviceListAndEulaPageUntilAccepted() {
        // The manifest's application class is in use, so its start-up code has run before the
        // launch.
        assertTrue(RuntimeEnvironment.getApplication() instanceof RemoteControlApplication);
        ActivityController<? extends Activity> first = launch();
        Activity list = first.get();
        assertEquals("Version 2.2.0 (33)", ((TextView) list.findViewById(R.id.version_tv)).getText().toString());
        View root = list.getWindow().getDecorView();
        for (String row : new String[] {"Searching for devices…", "Demo mode", "App information", "Email support",
                "User license agreement", "Privacy statement", "Acknowledgements"}) {
            assertNotNull(row, AppStart.findText(root, row));
        }
        View page = eulaPage(list).getView();
        View accept = page.findViewById(R.id.txtEulaButton);
        // Alpha 0.5 marks the accept button as inactive. It reaches 1 only once both the EULA box
        // and the privacy box are ticked.
        assertEquals(0.5f, accept.getAlpha(), 0f);
        page.findViewById(R.id.ll_check_eula).performClick();
        assertEquals(0.5f, accept.getAlpha(), 0f);
        page.findViewById(R.id.ll_check_privacy).performClick();
        assertEquals(1f, accept.getAlpha(), 0f);
        accept.performClick();
        // idleFor advances the main looper clock by 400 ms, so delayed work posted by the accept
        // click also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertNull(eulaPage(list));
        // The acceptance is stored under LEGAL_PERSIST, which the relaunch below reads.
        assertTrue(PrefsStore.getBoolean(list, "LEGAL_PERSIST"));

        // A full destroy and a fresh launch show that the stored flag, not the live activity,
        // keeps the page away.
        first.pause().stop().destroy();
        assertNull(eulaPage(launch().get()));
    }

    @Test
    public void eulaPageHoldsUntilBothBoxesAndTellsTheLatestCaller() {
        FragmentActivity list = (FragmentActivity) launch().get();
        LegalDialogFragment page = eulaPage(list);
        View view = page.getView();
        View accept = view.findViewById(R.id.txtEulaButton);
        view.findViewById(R.id.ll_check_eula).performClick();
        // With only one box ticked, the accept click is expected to do nothing: the page stays up
        // and no acceptance is stored.
        accept.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue("one box ticked: the page stays", page.getDialog().isShowing());
        assertFalse(PrefsStore.getBoolean(list, "LEGAL_PERSIST"));
        view.findViewById(R.id.ll_check_privacy).performClick();
        // Ticking privacy and then unticking the EULA box leaves one box ticked again, so the
        // button dims back.
        view.findViewById(R.id.ll_check_eula).performClick();
        assertEquals("unticking dims the button again", 0.5f, accept.getAlpha(), 0f);
        // dispatchKeyEvent returns true when back is handled, and the next check shows the page
        // did not close.
        assertTrue("back is consumed", page.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(page.getDialog().isShowing());

        AtomicInteger result = new AtomicInteger(-1);
        // A second request while the page is already showing is expected to reuse that page and
        // report to this newer listener.
        LegalApi.instance.showEULAPrePage(list, new DismissListener() {
            @Override
            public void onResult(int ok) {
                result.set(ok);
            }
        });
        idle();
        // Counting LegalDialogFragment instances, rather than looking up by tag, would also catch
        // a second page added under another tag.
        int pages = 0;
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            pages += f instanceof LegalDialogFragment ? 1 : 0;
        }
        assertEquals("no second page", 1, pages);
        view.findViewById(R.id.ll_check_eula).performClick();
        accept.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // The counter starts at -1, so a listener that was never called fails here; acceptance is
        // expected to report 0.
        assertEquals(0, result.get());
        assertNull(eulaPage(list));
    }

    @Test
    public void legalRowsShowTheConfigTextsAndAChangedVersionAsksAgain() throws Exception {
        server = LegalConfigServer.start(0);
        // Overrides the dead URL until stop() sets it again after the test.
        System.setProperty("legal.config.url", server.getConfigUrl());
        // Stores an earlier acceptance of privacy version 0.9.0, so no page shows at launch, while
        // the served config carries 1.0.0.
        PrefsStore.putBooleanDefault("LEGAL_PERSIST", true);
        PrefsStore.putBooleanDefault("Has_Legal_First_Showed", true);
        PrefsStore.putStringDefault("PrivacyPolicy", "0.9.0");
        ActivityController<? extends Activity> controller = launch();
        FragmentActivity list = (FragmentActivity) controller.get();
        assertNull(eulaPage(list));

        tap(list, "Privacy statement");
        AlertDialog privacy = awaitLegalDialog(list);
        assertEquals("Privacy Statement", shadowOf(privacy).getTitle().toString());
        assertTrue(shadowOf(privacy).getMessage().toString().startsWith("Privacy policy (from the legal-config stand-in)"));
        // Opening the statement records the served version and clears the stored acceptance.
        assertEquals("1.0.0", PrefsStore.getStringDefault("PrivacyPolicy"));
        assertFalse("a new version asks for a new acceptance", PrefsStore.getBoolean(list, "LEGAL_PERSIST"));
        dismissLegalDialog(list);

        tap(list, "User license agreement");
        AlertDialog eula = awaitLegalDialog(list);
        assertEquals("End User License Agreement", shadowOf(eula).getTitle().toString());
        assertTrue(shadowOf(eula).getMessage().toString().startsWith("Licence agreement (from the legal-config stand-in)"));

        controller.pause().stop().destroy();
        // The relaunch finds LEGAL_PERSIST false and shows the page again, now with the
        // updated-terms title.
        LegalDialogFragment page = eulaPage(launch().get());
        assertEquals("Our terms have been updated",
                ((TextView) page.getView().findViewById(R.id.legal_landing_title_tv)).getText().toString());
    }

    @Test
    public void offlineTheBundledTextsShowOnceEach() {
        // Marks the terms as accepted so that no EULA page covers the list.
        PrefsStore.putBooleanDefault("LEGAL_PERSIST", true);
        FragmentActivity list = (FragmentActivity) launch().get();
        ConnectivityManager cm = (ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline, so the dialogs are expected to use
        // the bundled texts.
        shadowOf(cm).setActiveNetworkInfo(null);

        tap(list, "Privacy statement");
        // The row is tapped twice on purpose; the count below expects a single legal dialog.
        tap(list, "Privacy statement");
        AlertDialog privacy = awaitLegalDialog(list);
        assertTrue(shadowOf(privacy).getMessage().toString().startsWith("Privacy policy (bundled copy)"));
        int legalDialogs = 0;
        // ShadowDialog lists every dialog that was shown, so only the ones still showing are
        // counted.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            legalDialogs += d instanceof AlertDialog && d.isShowing() ? 1 : 0;
        }
        assertEquals("a second tap adds no second dialog", 1, legalDialogs);
        dismissLegalDialog(list);

        tap(list, "User license agreement");
        assertTrue(shadowOf(awaitLegalDialog(list)).getMessage().toString().startsWith("Licence agreement (bundled copy)"));
    }

    @Test
    public void acknowledgementsAndEmailSupport() {
        PrefsStore.putBooleanDefault("LEGAL_PERSIST", true);
        FragmentActivity list = (FragmentActivity) launch().get();
        tap(list, "Acknowledgements");
        DialogFragment acks = (DialogFragment) list.getSupportFragmentManager().findFragmentByTag(AcknowledgementsFragment.TAG);
        assertTrue(acks.getDialog().isShowing());
        View view = acks.getView();
        assertEquals("Acknowledgements", ((TextView) view.findViewById(R.id.text_title)).getText().toString());
        RecyclerView notices = view.findViewById(R.id.fragment_content_text_recycler_view);
        assertEquals(16, notices.getAdapter().getItemCount());
        assertNotNull(AppStart.findText(view, "Crashlytics"));
        // Back closes the fragment, and idle lets its removal finish before the lookup.
        view.findViewById(R.id.back_btn).performClick();
        idle();
        assertNull(list.getSupportFragmentManager().findFragmentByTag(AcknowledgementsFragment.TAG));

        tap(list, "Email support");
        // getNextStartedActivity returns the intent recorded by the tap, without starting any mail
        // app.
        Intent mail = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + RemoteConstants.SUPPORT_EMAIL, mail.getDataString());
    }

    /** The launcher activity named in the manifest. */
    private static ActivityController<? extends Activity> launch() {
        // The launcher activity is resolved through the package manager from the manifest, so its
        // class is not named in this test.
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        String name = context.getPackageManager().resolveActivity(main, 0).activityInfo.name;
        try {
            ActivityController<? extends Activity> c = Robolectric.buildActivity(
                    Class.forName(name).asSubclass(Activity.class), new Intent().setClassName(context, name)).setup();
            idle();
            return c;
        } catch (ClassNotFoundException e) {
            // A manifest class that cannot be loaded fails the test.
            throw new AssertionError(e);
        }
    }

    private static LegalDialogFragment eulaPage(Activity activity) {
        LegalDialogFragment page = (LegalDialogFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag(LegalDialogFragment.TAG);
        // Returns null both when the fragment is absent and when its dialog is not showing, so
        // callers can assertNull after a dismissal.
        return page != null && page.getDialog() != null && page.getDialog().isShowing() ? page : null;
    }

    private static void tap(Activity activity, String text) {
        View v = AppStart.findText(activity.getWindow().getDecorView(), text);
        assertNotNull(text, v);
        // findText may return a text inside a row, so the loop walks up the parents to the first
        // clickable view, the one that handles the tap.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }

    private static AlertDialog awaitLegalDialog(FragmentActivity activity) {
        return await(() -> {
            // The privacy and licence dialogs are both found under EULA_TAG, so one lookup serves
            // both rows.
            LegalDialog d = (LegalDialog) activity.getSupportFragmentManager().findFragmentByTag(LegalDialog.EULA_TAG);
            return d != null && d.getDialog() != null && d.getDialog().isShowing() ? (AlertDialog) d.getDialog() : null;
        });
    }

    private static void dismissLegalDialog(FragmentActivity activity) {
        ((LegalDialog) activity.getSupportFragmentManager().findFragmentByTag(LegalDialog.EULA_TAG)).dismiss();
        // Idle so that the fragment is gone before the next tap looks for a new dialog.
        idle();
    }

    /**
     * Polls for up to 15 s. Each round runs the main looper, tries the lookup, then sleeps 20 ms
     * so that work on other threads can progress.
     */
    private static <T> T await(Supplier<T> found) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            T t = found.get();
            // On timeout t is still null, so assertNotNull fails with "timed out"; otherwise the
            // check passes and t is returned.
            if (t != null || System.currentTimeMillis() > end) {
                assertNotNull("timed out", t);
                return t;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void idle() {
        // idle runs only tasks that are already due and does not advance the clock, unlike
        // idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
