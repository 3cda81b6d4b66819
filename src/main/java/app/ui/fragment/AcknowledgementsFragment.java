/*
 * Shows a full-screen dialog that lists acknowledgements for third-party libraries used by the
 * app. When the view is created, initViews builds a fixed list of entries, each marked as a title
 * or a content line, and hands it to a vertically scrolling list through TextItemAdapter.
 * onCreateDialog supplies the window: a black background, no title bar, full width and height, and
 * a custom window animation. The back button closes the dialog, and so does a touch outside it.
 */
package app.ui.fragment;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.remote.R;
import app.model.SourceEntry;
import app.remote.list.TextItemAdapter;

public class AcknowledgementsFragment extends BaseDialogFragment implements View.OnClickListener {
    public static final String TAG = AcknowledgementsFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    /**
     * Filled only by populateLicenses and passed to the adapter, which shows the entries in list
     * order.
     */
    private List<SourceEntry> licenseItems;

    private RecyclerView.LayoutManager layoutManager;
    private TextItemAdapter licenseAdapter;

    private TextView titleText;
    private View backButton;

    /**
     * Builds four groups, each one Title entry followed by three Content entries (notice, license
     * name, license address), so the adapter receives sixteen entries in this order. Each call
     * assigns a new list, so calling it twice does not duplicate entries.
     */
    private void populateLicenses(){
        licenseItems = new ArrayList<>();
        licenseItems.add(new SourceEntry("Crashlytics", TextItemAdapter.ItemType.Title));
        licenseItems.add(new SourceEntry("Fabric: Copyright 2016 Twitter, Inc. All Rights Reserved.", TextItemAdapter.ItemType.Content));
        licenseItems.add(new SourceEntry("license: Apache-2.0", TextItemAdapter.ItemType.Content));
        licenseItems.add(new SourceEntry("https://fabric.io/terms", TextItemAdapter.ItemType.Content));

        licenseItems.add(new SourceEntry("BottomTabBar", TextItemAdapter.ItemType.Title));
        licenseItems.add(new SourceEntry("Copyright (c) 2018 Jordan Example", TextItemAdapter.ItemType.Content));
        licenseItems.add(new SourceEntry("license: Apache-2.0", TextItemAdapter.ItemType.Content));
        licenseItems.add(new SourceEntry("http://www.apache.org/licenses/LICENSE-2.0", TextItemAdapter.ItemType.Content));

        licenseItems.add(new SourceEntry("Cling", TextItemAdapter.ItemType.Title));
        licenseItems.add(new SourceEntry("Copyright 2017, 4th Line GmbH, Switzerland", TextItemAdapter.ItemType.Content));
        licenseItems.add(new SourceEntry("GNU Lesser General Public License (LGPL) version 2.1", TextItemAdapter.ItemType.Content));
        licenseItems.add(new SourceEntry("https://www.gnu.org/licenses/old-licenses/lgpl-2.1.html", TextItemAdapter.ItemType.Content));

        licenseItems.add(new SourceEntry("EventBus", TextItemAdapter.ItemType.Title));
        licenseItems.add(new SourceEntry("Copyright (C) 2012-2017 Alex Sample", TextItemAdapter.ItemType.Content));
        licenseItems.add(new SourceEntry("Apache License Version 2.0", TextItemAdapter.ItemType.Content));
        licenseItems.add(new SourceEntry("http://www.apache.org/licenses/LICENSE-2.0", TextItemAdapter.ItemType.Content));
    }

    /**
     * The order matters: populateLicenses must run before the adapter is built, because the
     * adapter takes licenseItems when it is constructed. The title comes from a string resource,
     * not from the layout.
     */
    private void initViews(View rootView){
        recyclerView = rootView.findViewById(R.id.fragment_content_text_recycler_view);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        titleText = rootView.findViewById(R.id.text_title);
        backButton = rootView.findViewById(R.id.back_btn);

        recyclerView.setLayoutManager(layoutManager);
        populateLicenses();
        licenseAdapter = new TextItemAdapter(getActivity(), licenseItems);
        recyclerView.setAdapter(licenseAdapter);
        titleText.setText(getString(R.string.acknowledgements));
        backButton.setOnClickListener(this);
    }

    @Override
    public void onReady() {
        super.onReady();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, because the dialog window created in onCreateDialog hosts the
        // returned view.
        View rootView = inflater.inflate(R.layout.fragment_content_text, null);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Theme_Black_NoTitleBar removes the title bar, and the width and height set below make
        // the window fill the screen.
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar);
        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.colorBlack));
        dialog.getWindow().setBackgroundDrawable(colorDrawable);
        dialog.getWindow().getAttributes().windowAnimations = R.style.EULADialogStyle;

        // lp refers to the window's attributes object, so these writes change how the dialog
        // window is laid out: it fills the screen in both directions and is centred.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.FILL_PARENT;
        lp.gravity = Gravity.CENTER;
        lp.windowAnimations = R.style.EULADialogStyle;

        // A touch outside the window cancels the dialog, which is a second way out besides the
        // back button.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Only the back button is given this listener, so every other id falls through without
        // doing anything.
        int id = v.getId();
        if(id == R.id.back_btn){
            // Back closes the dialog, as the other dialogs do.
            dismiss();
        }
    }

}
