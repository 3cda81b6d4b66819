/*
 * Collects a short name in a dialog with a live byte counter and a confirm control that is greyed
 * out while the field is empty. Input is filtered as it is typed: a text watcher records the text
 * before each edit. It restores that text if the result fails the uppercase-alphanumeric check or
 * exceeds ten bytes; otherwise it refreshes the counter and the confirm state. An optional initial
 * name, normalized by setInitialName, is inserted when the dialog becomes visible, along with
 * focus and a forced soft keyboard. Confirm passes the field text to the listener and cancel
 * notifies it; each then dismisses.
 */
package com.quavorio.remotecontrolcore.ui.views;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.remote.AppContext;
import app.remote.core.R;
import app.ui.fragment.BaseDialogFragment;
import app.util.DeviceUtils;
import app.util.DisplayUtils;

public class FriendlyNameDialog extends BaseDialogFragment implements View.OnClickListener {
    public static final String TAG = FriendlyNameDialog.class.getSimpleName();
    /**
     * The limit counts bytes from getBytes() in the default charset, not characters. The counter
     * shows the same measure.
     */
    private static final int MAX_NAME_BYTES = 10;

    /**
     * Stored already stripped of hyphens and uppercased. It stays null unless setInitialName
     * received non-empty text.
     */
    private String initialName;

    public interface OnNameInputListener {

        public void onConfirm(String newName);
        public void onCancel();
    }

    private OnNameInputListener listener;
    private View cancelButton;
    private TextView confirmButton;
    private EditText nameEditText;
    private TextView rulesText;
    /**
     * Snapshot from beforeTextChanged that afterTextChanged restores when an edit is rejected.
     */
    private String lastText;

    private void bindViews(View view) {
        nameEditText = view.findViewById(R.id.rename_edit_text);
        cancelButton = view.findViewById(R.id.friendly_name_cancel);
        confirmButton = view.findViewById(R.id.friendly_name_confirm);
        rulesText = view.findViewById(R.id.rename_dialog_rules);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        installTextWatcher();
    }


    private void installTextWatcher() {
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Recorded before each change. The setText rollbacks below re-enter this watcher,
                // and their nested pass checks the restored text.
                lastText = s == null ? "" : s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) {
                    return;
                }
                String currentText = s.toString();
                int currentBytes = currentText.getBytes().length;
                // Number of characters this edit added (negative for a deletion). It is used to
                // put the cursor back where it stood before the edit.
                int countDiff = currentText.length() - lastText.length();

                // Restore the previous text when the input is rejected
                if (currentText.length() > 0 && !DeviceUtils.isUpperAlphanumeric(currentText)) {
                    nameEditText.setText(lastText);
                    // Typing a rejected character at the end of "AB" gives a current length of 3
                    // and countDiff of 1. The cursor therefore returns to 2, the end of the
                    // restored "AB".
                    nameEditText.setSelection(currentText.length() - countDiff);
                    return;
                }

                // An 11-byte result is reverted. Exactly 10 bytes is accepted and counted as 10 of
                // 10.
                if (currentBytes > MAX_NAME_BYTES) {
                    if (lastText == null) {
                        nameEditText.setText("");
                    } else {
                        nameEditText.setText(lastText);
                        nameEditText.setSelection(currentText.length() - countDiff);
                    }
                } else {
                    // Only text that passed both checks reaches the counter and the confirm state.
                    updateRules(currentBytes);
                }
            }
        });
    }

    private void disableConfirm() {
        // Turning off clickability stops taps from reaching onClick while the listener stays
        // attached. The grey colour shows the disabled state.
        confirmButton.setClickable(false);
        confirmButton.setTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.colorDeepGray));
    }

    private void enableConfirm() {
        confirmButton.setClickable(true);
        confirmButton.setTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.colorDeepBlue));
    }

    private void updateRules(int currentBytes) {
        if (currentBytes > 0) {
            enableConfirm();
        } else {
            disableConfirm();
        }

        // The format receives both counts as strings, e.g. "4" and "10" for a four-letter name.
        rulesText.setText(getString(R.string.friendly_name_rules, "" + currentBytes, "" + MAX_NAME_BYTES));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.friendly_name_confirm) {
            if (listener != null) {
                Editable newName = nameEditText.getText();
                // Sends the field text as it stands. Taps only get here while confirm is
                // clickable, which needs at least one byte.
                listener.onConfirm(newName == null ? null : newName.toString());
            }
            dismiss();
        } else if (id == R.id.friendly_name_cancel) {
            if (listener != null) {
                listener.onCancel();
            }
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getDialog() must already exist here. The transparent background lets the layout's own
        // shape show, and the style sets the window's enter and exit animations.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().getAttributes().windowAnimations = R.style.BottomDialogAnimation;
        return inflater.inflate(R.layout.layout_friendly_name_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    public void setListener(OnNameInputListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Focus plus an always-visible soft keyboard let the user start typing at once.
        nameEditText.setFocusable(true);
        nameEditText.setFocusableInTouchMode(true);
        nameEditText.requestFocus();
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        int currentBytes = 0;
        if (initialName != null && initialName.length() > 0) {
            // Setting the text runs the watcher, so an initial name that fails its checks is
            // rolled back to the empty text. The byte count is read from what the field then
            // holds.
            nameEditText.setText(initialName);
            // Puts the cursor after the last character so typing appends.
            nameEditText.setSelection(nameEditText.getText().length());
            currentBytes = nameEditText.getText().toString().getBytes().length;
        }
        updateRules(currentBytes);

        Editable name = nameEditText.getText();
        if (name == null || name.toString().length() == 0) {
            disableConfirm();
        } else {
            enableConfirm();
        }
    }

    public void setInitialName(String initialName) {
        // Null or empty input returns early and leaves any earlier name in place.
        if (initialName == null || TextUtils.isEmpty(initialName)) {
            return ;
        }
        // For example, "ab-12" is stored as "AB12".
        this.initialName = initialName.replaceAll("-", "").toUpperCase();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Full screen width on screens narrower than 310dp, else 310dp
            int dialogWidth = DisplayUtils.getScreenWidthDp(AppContext.getContext()) < 310.0F ? DisplayUtils.getScreenWidthPx(AppContext.getContext())
                    : DisplayUtils.dpToPx(AppContext.getContext(), 310.0F);
            dialog.getWindow().setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
