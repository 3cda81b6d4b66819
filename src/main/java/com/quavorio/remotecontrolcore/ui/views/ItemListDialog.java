/*
 * Turns an array of named codes into a bottom action list and reports which entry the user picked,
 * or that the list was dismissed. setItems registers this object as the action handler and shows
 * each item's name as a row, so a row index matches the same array position. reset clears rows,
 * items and listener before the dialog is reused.
 */
package com.quavorio.remotecontrolcore.ui.views;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import app.model.NamedCode;

public class ItemListDialog extends BottomActionDialog implements BottomActionDialog.ActionListener {

    private ItemListDialog.OnItemListener listener;
    private NamedCode[] items;

    public ItemListDialog(@NonNull Context context) {
        super(context);
    }

    public ItemListDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public ItemListDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public interface OnItemListener {
        public void onItemSelected(NamedCode item);
        public void onDismissed();
    }

    @Override
    public void onCancel() {
        // With no listener, a cancel returns here and hideDialog is not called.
        if (listener == null) {
            return ;
        }
        hideDialog();
        listener.onDismissed();
    }

    @Override
    public void onActionClick(int index) {
        // The tapped row index is used directly as the array position, so row 2 reports items[2].
        if (listener != null && items != null && items.length >= index) {
            hideDialog();
            listener.onItemSelected(items[index]);
        }
    }

    public void setListener(ItemListDialog.OnItemListener listener) {
        this.listener = listener;
    }

    /**
     * Empties the rows and drops the items and listener, before the dialog is refilled.
     */
    public void reset() {
        listener = null;
        items = null;
        setActionItems(new ArrayList<String>());
    }

    public void setItems(NamedCode items[]) {
        // The handler is registered on every setItems call, so row clicks route here even after
        // reset.
        setEventListener(this);
        this.items = items;
        List<String> itemNames = new ArrayList<>();
        // Names are added in array order, which keeps row indices aligned with items. The array
        // must be non-null.
        for (NamedCode item : items) {
            itemNames.add(item.name);
        }
        this.setActionItems(itemNames);
    }
}
