/*
 * Shows the EULA and privacy policy texts in dialogs, and sets up the locally stored legal
 * versions. eulaInit must run first: it writes default versions into PrefsStore, then asks
 * LegalRepository to load the remote legal config. When a network is connected, showEula and
 * showPrivacyPolicy also load that config. A listener then picks the entry whose name matches and
 * shows that entry's file. Offline, they show fixed bundled file names instead. All text dialogs
 * share one fragment tag, so only one is shown at a time.
 */
package com.quavorio.remotecontrol.legal

import android.content.Context
import android.net.ConnectivityManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.util.DebugLog
import com.quavorio.marklevinson.R
import device.command.PrefsStore

object LegalApi {
    /**
     * Lets Java callers reach the singleton as a static field.
     */
    @JvmField val instance = this

    class PrivacyListener(private val activity: FragmentActivity) : LegalListener {
        override fun onItems(list: List<LegalData>) {
            // Every entry whose name equals "PrivacyPolicy", ignoring case, is passed to
            // showLegalDialog; entries with other names are ignored.
            list.iterator().forEach {
                if (it.name.equals("PrivacyPolicy", true)) {
                    showLegalDialog(activity, R.string.kSettings_Privacy_Statement, it.file)
                }
            }
        }
    }

    class EulaListener(private val activity: FragmentActivity) : LegalListener {
        override fun onItems(list: List<LegalData>) {
            list.iterator().forEach {
                if (it.name.equals("EULA_MusicLife", true)) {
                    showLegalDialog(activity, R.string.kEULA_Str, it.file)
                }
            }
        }
    }

    /** Seeds default local legal versions, then loads the remote legal config. */
    fun eulaInit(context: Context, listener: LegalListener?) {
        DebugLog.logInfo("LegalApi", "eula init")
        // Only a missing or empty value is replaced, so a version already stored is never reset to
        // "1.0.0".
        if (PrefsStore.getStringDefault("EULA_MusicLife") == null || PrefsStore.getStringDefault(
                "EULA_MusicLife"
            )!!.isEmpty()
        ) {
            PrefsStore.putStringDefault("EULA_MusicLife", "1.0.0")
            DebugLog.logInfo("LegalApi", "init local EULA version 1.0.0")
        }
        if (PrefsStore.getStringDefault("PrivacyPolicy") == null || PrefsStore.getStringDefault(
                "PrivacyPolicy")!!.isEmpty()
        ) {
            PrefsStore.putStringDefault("PrivacyPolicy", "1.0.0")
            DebugLog.logInfo("LegalApi", "init local policy version 1.0.0")
        }
        // The listener may be null and is passed on unchanged.
        LegalRepository.loadLegalData(context, LegalConfigUrl.getConfigUrl(), listener)
    }

    fun showEULAPrePage(context: FragmentActivity, listener: DismissListener) {
        // If a LegalDialog is already showing under the shared tag, the pre-page is not opened on
        // top of it.
        var acceptDialog: DialogFragment? = context.supportFragmentManager.findFragmentByTag(LegalDialog.EULA_TAG) as? LegalDialog
        if (acceptDialog?.dialog != null) {
            return
        }

        acceptDialog = context.supportFragmentManager.findFragmentByTag(LegalDialogFragment.TAG) as? LegalDialogFragment
        // An existing pre-page gets the new listener instead of a second dialog being shown.
        if (acceptDialog?.dialog != null) {
            acceptDialog.setListener(listener)
            return
        }

        val acceptDialog2 = LegalDialogFragment()
        acceptDialog2.show(context.supportFragmentManager, LegalDialogFragment.TAG)
        acceptDialog2.setListener(listener)
    }

    fun showPrivacyPolicy(context: FragmentActivity) {
        // With no connection, the bundled file is shown without trying to load the remote config.
        if (isConnectionAvailable(context)) {
            LegalRepository.loadLegalData(context, LegalConfigUrl.getConfigUrl(), PrivacyListener(context))
        } else {
            showLegalDialog(context, R.string.kSettings_Privacy_Statement, "PrivacyPolicy.txt")
        }
    }

    fun showEula(context: FragmentActivity) {
        if (isConnectionAvailable(context)) {
            LegalRepository.loadLegalData(context, LegalConfigUrl.getConfigUrl(), EulaListener(context))
        } else {
            showLegalDialog(context, R.string.kEULA_Str, "EULA_MusicLife_Android.txt")
        }
    }

    private fun showLegalDialog(activity: FragmentActivity, titleId: Int, file: String) {
        val fragment = activity.supportFragmentManager.findFragmentByTag(LegalDialog.EULA_TAG)
        // Returns early while a text dialog is visible under the shared tag, whether it shows the
        // EULA or the privacy text.
        if (fragment != null && (fragment as LegalDialog).dialog != null) {
            return
        }
        val eula = LegalDialog()
        eula.setTitleId(titleId)
        eula.setFile(file)
        eula.show(activity.supportFragmentManager, LegalDialog.EULA_TAG)
    }

    private fun isConnectionAvailable(context: Context): Boolean {
        return try {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // A null active network counts as offline, and so does any exception thrown while
            // querying.
            cm.activeNetworkInfo?.isConnected ?: false
        } catch (ignore: Exception) {
            ignore.printStackTrace()
            false
        }
    }
}
