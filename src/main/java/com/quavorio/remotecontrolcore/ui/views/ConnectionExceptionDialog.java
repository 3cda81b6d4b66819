/*
 * Shows a modal message, chosen by a string resource id, with one confirm control that closes the
 * dialog and then notifies an optional listener. The caller sets the resource id before showing.
 * onCreateView restores the id from saved state after recreation, and onViewCreated binds the
 * views. onResume pushes the id into the message text, and onStart sizes the window to at most
 * 310dp wide, with its height following the content.
 */
package com.quavorio.remotecontrolcore.ui.views;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.remote.AppContext;
import app.remote.core.R;
import app.util.DisplayUtils;

public class ConnectionExceptionDialog extends DialogFragment implements View.OnClickListener {

    public static final String TAG = ConnectionExceptionDialog.class.getSimpleName();
    private TextView messageText;
    private TextView confirmButton;
    private OnConfirmListener listener;
    /**
     * -1 means no message was set. onResume passes the value to setText unchanged, so callers set
     * a real string resource id before the dialog resumes.
     */
    private int messageResId = -1;

    public void setMessageResId(int messageResId) {
        this.messageResId = messageResId;
    }

    public interface OnConfirmListener {
        public void onConfirm();
    }

    private void bindViews(View view) {
        confirmButton = view.findViewById(R.id.friendly_name_confirm);
        messageText = view.findViewById(R.id.rename_dialog_rules);
        // Only the confirm control gets this click handler, so onClick sees just that one id.
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.friendly_name_confirm) {
            // Dismissal is requested before the callback, so the listener runs once the close has
            // already been started.
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A transparent window background lets only the inflated layout's own background show.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The saved id replaces the field after recreation. If the key is absent, the current
        // value is kept as the fallback.
        if (savedInstanceState != null) messageResId = savedInstanceState.getInt("messageResId", messageResId);
        return inflater.inflate(R.layout.connection_exception, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, after onViewCreated has bound messageText, so the view is
        // available here.
        messageText.setText(messageResId);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A fragment recreated by the system comes back through the no-argument constructor.
        outState.putInt("messageResId", messageResId);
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
            // For example, a 300dp-wide screen gets its full pixel width, while a 400dp screen
            // gets 310dp converted to pixels. The height then wraps the content.
            dialog.getWindow().setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    /**
     * The listener is not written to the saved state, so after system recreation it stays null
     * until set again.
     */
    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }
}
