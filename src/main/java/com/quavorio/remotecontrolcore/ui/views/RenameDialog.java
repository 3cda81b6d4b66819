/*
 * Shows a width-capped confirmation dialog whose rules text comes from a string resource id passed
 * to setRules. onCreate makes the window background transparent, inflates the layout, sizes the
 * window and then binds the views, so setRules must be called before the dialog is first shown.
 * Pressing the confirm view dismisses the dialog and then calls the optional ConfirmListener.
 */
package com.quavorio.remotecontrolcore.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.remote.AppContext;
import app.remote.core.R;
import app.util.DisplayUtils;

public class RenameDialog extends Dialog implements View.OnClickListener {
    public static final String TAG = RenameDialog.class.getSimpleName();
    /**
     * Holds a string resource id; -1 marks it as unset and is not a valid resource, so setRules
     * must replace it before onCreate runs.
     */
    private int rules = -1;

    public RenameDialog(@NonNull Context context) {
        super(context);
    }

    private TextView confirmView;
    private TextView rulesView;

    private void bindViews(View view) {
        confirmView = view.findViewById(R.id.friendly_name_confirm);
        rulesView = view.findViewById(R.id.rename_dialog_rules);
        // setText(int) looks the value up as a resource id, and this runs only from onCreate, so
        // calling setRules after the first show does not refresh the text.
        rulesView.setText(rules);
        confirmView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.friendly_name_confirm) {
            // The dialog closes whether or not a listener is set.
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = View.inflate(getContext(), R.layout.connection_exception, null);
        setContentView(view);
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics); // 获取屏幕宽、高用
        float widthDp = DisplayUtils.getScreenWidthDp(AppContext.get());
        int width;
        // Caps the width at 310 dp: a 360 dp screen at density 3 gets 930 px, while a 300 dp
        // screen gets its full pixel width.
        if (widthDp < 310) {
            width = DisplayUtils.getScreenWidthPx(AppContext.get());
        } else {
            width = DisplayUtils.dpToPx(AppContext.get(), 310f);
        }
        getWindow()
                .setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        bindViews(view);
    }

    public void setConfirmListener(ConfirmListener listener) {
        this.listener = listener;
    }

    private ConfirmListener listener;

    public interface ConfirmListener {
        void onConfirm();
    }

    public void setRules(int rules) {
        this.rules = rules;
    }


}
