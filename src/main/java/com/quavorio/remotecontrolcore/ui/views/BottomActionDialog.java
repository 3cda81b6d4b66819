/*
 * Builds a bottom-anchored action sheet: a separately styled inner Dialog holds a title, a
 * subtitle, a vertical RecyclerView of action titles and a bottom container, all wired once in
 * initViews, which every constructor calls. Callers fill it with setTitle, setSubtitle and
 * setActionItems, then call showDialog and hideDialog, which act on that inner dialog rather than
 * on this Dialog itself. A tap on a list row reaches the ActionListener as onActionClick with the
 * row position, and a tap on the bottom container reaches it as onCancel; with no listener set,
 * both taps are only logged.
 */
package com.quavorio.remotecontrolcore.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.remote.core.R;
import app.util.DebugLog;
import app.remote.list.ActionListAdapter;

/**
 * The dialog which slide up from the bottom of screen,
 * and display as a number of action list.
 */
public class BottomActionDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = BottomActionDialog.class.getSimpleName();
    /**
     * Inner dialog that carries the inflated content and is shown and dismissed; this class gives
     * its own window no content.
     */
    private Dialog dialog;
    private TextView titleView;
    private TextView subtitleView;
    private View bottomContainer;
    private RecyclerView recyclerView;

    private ActionListAdapter adapter;

    /**
     * Read at click time rather than captured, so setEventListener may be called before or after
     * the dialog is shown.
     */
    private ActionListener listener;

    public BottomActionDialog(@NonNull Context context) {
        super(context);
        // Each constructor ends here, so every view field and the adapter are set before any
        // public method can run.
        initViews();
    }

    public BottomActionDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        initViews();
    }

    protected BottomActionDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initViews();
    }

    private void initViews() {
        // Uses its own fixed style, independent of any theme passed to this object's constructor.
        dialog = new Dialog(getContext(), R.style.HarmanBottomDialogStyle);

        // Inflated without a parent, so the root's layout_ attributes are not applied; the window
        // attributes set below decide the width and position.
        View containerDialogAlert = LayoutInflater.from(getContext()).inflate(R.layout.layout_ui_alert_controller, null);

        titleView = containerDialogAlert.findViewById(R.id.ui_alert_controller_title_tv);
        subtitleView = containerDialogAlert.findViewById(R.id.ui_alert_controller_subtitle_tv);
        bottomContainer = containerDialogAlert.findViewById(R.id.ui_alert_controller_bottom_container);
        // The whole bottom container acts as the cancel button; onClick matches its id.
        bottomContainer.setOnClickListener(this);

        recyclerView = containerDialogAlert.findViewById(R.id.ui_alert_controller_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        adapter = new ActionListAdapter();
        adapter.setOnActionClickListener(new ActionListAdapter.OnActionClickListener() {
            @Override
            public void onActionClick(final int position, String title) {
                // The adapter's title argument is dropped, and only the row position reaches the
                // listener, so callers map it back to the list they passed to setActionItems.
                if (listener != null) {
                    listener.onActionClick(position);
                } else {
                    DebugLog.logWarning(TAG, "mEventListener null when " + position + "action button clicked");
                }
            }
        });
        recyclerView.setAdapter(adapter);

        dialog.setContentView(containerDialogAlert);
        Window window = dialog.getWindow();
        // With BOTTOM gravity, lp.y below is an offset upward from the bottom edge of the screen.
        window.setGravity(Gravity.BOTTOM);
        //set width to 95% of the screen
        WindowManager.LayoutParams lp = window.getAttributes();
        // Uses the default display width: on a 1080 px wide display this gives (int) 1026.0 = 1026
        // px.
        lp.width = (int) (((window.getWindowManager().getDefaultDisplay().getWidth()) * 0.95));
        //set a space bottom the dialog window
        lp.y = 20;
        window.setAttributes(lp);
    }

    public void showDividers() {
        adapter.setShowDivider(true);
    }

    public void hideDialog() {
        if (dialog == null) {
            DebugLog.logWarning(TAG, "mDialog == null on hideDialog");
            return;
        }
        // Only dismisses the inner dialog, so a later showDialog can display it again with the
        // same views and items.
        dialog.dismiss();
    }

    public void hideSubtitle() {
        if (subtitleView == null) {
            DebugLog.logWarning(TAG, "mSubTitleTv null when hideTitle");
            return;
        }
        subtitleView.setVisibility(View.GONE);
    }

    public void hideTitle() {
        if (titleView == null) {
            DebugLog.logWarning(TAG, "mTitleTv null when hideTitle");
            return;
        }
        titleView.setVisibility(View.GONE);
    }

    public void showDialog() {
        if (dialog == null) {
            DebugLog.logWarning(TAG, "mDialog == null on showDialog");
            return;
        }
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // The id check means only the bottom container turns a click into onCancel.
        if (v.getId() == R.id.ui_alert_controller_bottom_container) {
            if (listener != null) {
                listener.onCancel();
            } else {
                DebugLog.logWarning(TAG, "mEventListener null when cancel button clicked");
            }
        }
    }

    public void setActionItems(List<String> titles) {
        if (adapter == null) {
            DebugLog.logWarning(TAG, "mAdapter null when setActionListData");
            return;
        }
        // Titles must not be null because size() is called on them. Dividers are switched on for
        // two or more items but are never switched off here, so a later call with a single item
        // keeps them.
        if(titles.size()>1){
            showDividers();
        }
        adapter.setItems(titles);
    }

    public void setTitle(String title) {
        if (titleView == null) {
            DebugLog.logWarning(TAG, "mTitleTv null when setTitleString");
            return;
        }
        titleView.setText(title);
        // Makes the title visible again, undoing an earlier hideTitle.
        titleView.setVisibility(View.VISIBLE);
    }

    public void setSubtitle(String subTitle) {
        if (subtitleView == null) {
            DebugLog.logWarning(TAG, "mSubTitleTv null when setSubTitleString");
            return;
        }
        subtitleView.setText(subTitle);
        // Makes the subtitle visible again, undoing an earlier hideSubtitle.
        subtitleView.setVisibility(View.VISIBLE);
    }

    public void setEventListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Event listener interface for user actions.
     */
    public interface ActionListener {
        /**
         * Callback when cancel button clicked.
         */
        void onCancel();

        /**
         * Callback when action button clicked at the index of list.
         *
         * @param index int value in the range between 0 and the total item count in list
         */
        void onActionClick(int index);
    }
}
