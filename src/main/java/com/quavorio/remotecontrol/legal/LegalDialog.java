/*
 * The dialog builds its title and message from fragment arguments rather than from fields, so both
 * survive when the fragment is recreated. setTitleId and setFile must be called before the dialog
 * is shown. A text fetched into the app's files takes precedence over the bundled asset of the
 * same name.
 */
package com.quavorio.remotecontrol.legal;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import app.util.DebugLog;

/**
 * Shows a legal text under its title. The named file is read from the app's files, where
 * LegalRepository stores the texts it fetched, else from the bundled assets.
 */
public class LegalDialog extends DialogFragment {

  public static final String EULA_TAG = "LegalDialog";
  private static final String ARG_TITLE_ID = "titleId";
  private static final String ARG_FILE = "file";

  /**
   * Creates an empty Bundle on first use, so the two setters and onCreateDialog work in any order
   * without a null check.
   */
  private Bundle args() {
    if (getArguments() == null) {
      setArguments(new Bundle());
    }
    return getArguments();
  }

  public void setTitleId(int titleId) {
    args().putInt(ARG_TITLE_ID, titleId);
  }

  public void setFile(String file) {
    args().putString(ARG_FILE, file);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    return new AlertDialog.Builder(getActivity())
        .setTitle(args().getInt(ARG_TITLE_ID))
        .setMessage(readText(getActivity(), args().getString(ARG_FILE)))
        .setPositiveButton(android.R.string.ok, null)
        .create();
  }

  /**
   * Any IOException, including a file missing from both places, is logged, and the dialog shows an
   * empty message instead of failing.
   */
  private static String readText(Context context, String file) {
    File stored = new File(context.getFilesDir(), file);
    try {
      InputStream in = stored.exists() ? new FileInputStream(stored) : context.getAssets().open(file);
      // readAll closes the stream in both branches.
      return new String(LegalRepository.readAll(in), "UTF-8");
    } catch (IOException e) {
      DebugLog.logWarning(EULA_TAG, "cannot read " + file + ": " + e);
      return "";
    }
  }
}
