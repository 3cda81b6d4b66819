/*
 * Presents a full-width sheet anchored to the bottom, holding a count picker. The picker's current
 * value is mirrored into a text label and forwarded to an optional listener as it changes. The
 * caller sets the starting value and listener before showing. onCreateDialog builds and positions
 * the window, onCreateView inflates the layout, and onViewCreated binds the views and seeds both
 * picker and label with the stored value. Both buttons just dismiss; the caller learns the value
 * only through the change callbacks.
 */
package com.quavorio.remotecontrolcore.ui.views;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.remote.AppContext;
import app.remote.core.R;
import app.ui.fragment.BaseDialogFragment;

public class CountPickerDialog extends BaseDialogFragment implements View.OnClickListener {
    public static final String TAG = CountPickerDialog.class.getSimpleName();
    private View cancelButton;
    /**
     * This starting value is pushed into the picker and label when the views are bound. Calling
     * setValue afterwards does not reach the views, and picker changes are not written back here.
     */
    private int value = 0;
    /**
     * The caller's listener is read on each change, so it can be set or replaced while the dialog
     * is showing.
     */
    private CountView.ValueChangedListener valueChangedListener;
    private View doneButton;
    private CountView countView;
    private TextView valueView;

    private void bindViews(View contentView) {
        cancelButton = contentView.findViewById(R.id.wheelview_dialog_cancel);
        doneButton = contentView.findViewById(R.id.wheelview_dialog_done);
        countView = contentView.findViewById(R.id.wheel_view_dialog_wheel_view);
        valueView = contentView.findViewById(R.id.value_view);

        cancelButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        // This wrapper updates the label first, then passes the change on, so the label stays in
        // step with the picker.
        countView.setValueChangedListener(new CountView.ValueChangedListener() {
            @Override
            public void onValueChanged(int value) {
                if (valueView != null) {
                    // Concatenating with an empty string turns the int into text, e.g. 7 becomes
                    // "7". A bare int would be taken by setText as a resource id.
                    valueView.setText("" + value);
                }
                if (valueChangedListener != null) {
                    valueChangedListener.onValueChanged(value);
                }
            }
        });

        // Seeds both views from the same field, so setValue(3) before showing makes the label and
        // the picker start at 3.
        if (valueView != null) {
            valueView.setText("" + value);
        }

        if (countView != null) {
            countView.setValue(value);
        }
    }

    public CountView.ValueChangedListener getValueChangedListener() {
        return valueChangedListener;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is built here with a no-title theme so its window can be sized and anchored
        // below.
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar);
        ColorDrawable cd = new ColorDrawable(getResources().getColor(R.color.colorBlack));
        dialog.getWindow().setBackgroundDrawable(cd);
        dialog.getWindow().getAttributes().windowAnimations = R.style.BottomDialogAnimation;

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();

        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The window is full width, with a fixed height from a dimension resource, and its gravity
        // is set to the bottom edge.
        params.height = AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.volume_bottom_dialog_wheel_view_height);
        params.gravity = Gravity.BOTTOM;
        params.windowAnimations = R.style.BottomDialogAnimation;

        // A tap outside closes the sheet just like the cancel button, without any callback from
        // this class.
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.wheelview_dialog_cancel) {
            dismiss();
        } else if (id == R.id.wheelview_dialog_done) {
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_count_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    public void setValueChangedListener(CountView.ValueChangedListener valueChangedListener) {
        this.valueChangedListener = valueChangedListener;
    }
}
