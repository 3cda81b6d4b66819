/*
 * Shows a bottom sheet with a scrolling wheel of strings and reports the chosen position and text
 * when done is pressed. The caller supplies the items and, optionally, a starting index and
 * listener before showing. bindViews hands these to the wheel and tracks each selection,
 * converting the wheel's padded index back to a list position. Cancel, an outside tap and done all
 * close the sheet, and only done calls the listener, with the last valid selection.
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

import androidx.annotation.Nullable;

import java.util.List;

import app.remote.AppContext;
import app.remote.core.R;
import app.ui.fragment.BaseDialogFragment;
import app.util.DebugLog;

public class WheelPickerDialog extends BaseDialogFragment implements View.OnClickListener {
    public static final String TAG = WheelPickerDialog.class.getSimpleName();
    /**
     * Number of padding rows the wheel is given. Its callback indices are shifted by this amount.
     */
    private static final int WHEEL_OFFSET = 2;
    private List<String> items;
    private WheelView wheelView;

    /**
     * A position in items, not the wheel's own index. It starts at 0 and is what done reports.
     */
    private int selectedIndex;

    public interface OnItemSelectedListener {
        public void onItemSelected(int position, String name);
    }

    private OnItemSelectedListener listener;
    private View cancelButton;
    private View doneButton;

    private void bindViews(View contentView) {
        cancelButton = contentView.findViewById(R.id.wheelview_dialog_cancel);
        doneButton = contentView.findViewById(R.id.wheelview_dialog_done);
        wheelView = contentView.findViewById(R.id.wheel_view_dialog_wheel_view);
        wheelView.setOffset(WHEEL_OFFSET);
        // Items are read here when views are bound, so setItems must come first. Calling setItems
        // later does not reach the wheel.
        wheelView.setItems(items);
        wheelView.setSelection(selectedIndex);

        wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onItemSelected(int index, String item) {
                // Wheel indices include the offset padding rows
                index -= WHEEL_OFFSET;
                DebugLog.logInfo(TAG, "[Dialog]index: " + index + ", item: " + item);
                // Wheel index 2 maps to item 0. Wheel index 1 maps to -1, which is ignored, so
                // selectedIndex keeps its last value.
                if (index >= items.size() || index < 0) {
                    return ;
                }
                selectedIndex = index;
            }
        });

        cancelButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        // Before the views exist, only the field is stored and bindViews applies it later. After
        // binding, the wheel is moved as well.
        if (wheelView != null) {
            wheelView.setSelection(selectedIndex);
        }
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar);
        ColorDrawable cd = new ColorDrawable(getResources().getColor(R.color.colorBlack));
        dialog.getWindow().setBackgroundDrawable(cd);
        dialog.getWindow().getAttributes().windowAnimations = R.style.BottomDialogAnimation;

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();

        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.volume_bottom_dialog_wheel_view_height);
        params.gravity = Gravity.BOTTOM;
        params.windowAnimations = R.style.BottomDialogAnimation;

        // An outside tap closes the sheet without calling the listener, like cancel.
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
            if (listener != null) {
                // Reports the stored position together with its string, e.g. (1, items.get(1)),
                // after dismiss has been requested.
                listener.onItemSelected(selectedIndex, items.get(selectedIndex));
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_wheelview_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }
}
