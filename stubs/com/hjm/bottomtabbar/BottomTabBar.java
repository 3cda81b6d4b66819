// Stand-in for the third-party bottom tab bar: a content area over a row of tabs, each showing its fragment.
package com.hjm.bottomtabbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public class BottomTabBar extends LinearLayout {

    /** Told each time a tab is chosen. */
    public interface OnTabChangeListener {
        void onTabChange(int position, String tabName, View tabView);
    }

    /** Fixed id of the content area, so fragments restored after a recreation find it again. */
    private static final int CONTENT_ID = 0x00b7ab01;
    private static final String TAG_PREFIX = "BottomTabBar:";

    private final FrameLayout content;
    private final View divider;
    private final LinearLayout tabRow;
    private final List<TextView> tabs = new ArrayList<>();
    private final List<Class> fragmentClasses = new ArrayList<>();
    private FragmentManager fragmentManager;
    private int iconSize;
    private int iconGap;
    private int selectedColor = Color.WHITE;
    private int unselectedColor = Color.GRAY;
    private int current = -1;
    private OnTabChangeListener listener;

    public BottomTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        content = new FrameLayout(context);
        content.setId(CONTENT_ID);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        divider = new View(context);
        divider.setBackgroundColor(Color.LTGRAY);
        divider.setVisibility(GONE);
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        tabRow = new LinearLayout(context);
        tabRow.setBackgroundColor(Color.WHITE);
        addView(tabRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Takes the manager that shows the tabs' fragments; icons are sized from the screen's pixels. */
    public BottomTabBar init(FragmentManager fragmentManager, int screenWidth, int screenHeight) {
        this.fragmentManager = fragmentManager;
        iconSize = Math.min(screenWidth, screenHeight) / 14;
        return this;
    }

    /**
     * A tab's padding in pixels: above its icon, between icon and name, and below the name; tabs
     * added before the call get only the gap between icon and name.
     */
    public BottomTabBar setTabPadding(double gap) {
        iconGap = (int) gap;
        for (TextView tab : tabs) {
            tab.setCompoundDrawablePadding(iconGap);
        }
        return this;
    }

    public BottomTabBar setChangeColor(int selectedColor, int unselectedColor) {
        this.selectedColor = selectedColor;
        this.unselectedColor = unselectedColor;
        colourTabs();
        return this;
    }

    /** Shows a line between the content area and the tabs. */
    public BottomTabBar isShowDivider(boolean showDivider) {
        divider.setVisibility(showDivider ? VISIBLE : GONE);
        return this;
    }

    public BottomTabBar setOnTabChangeListener(OnTabChangeListener listener) {
        this.listener = listener;
        return this;
    }

    /** Adds a tab; the first one added is shown at once. */
    public BottomTabBar addTabItem(String name, int iconId, Class fragmentClass) {
        final int position = tabs.size();
        TextView tab = new TextView(getContext());
        tab.setText(name);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tab.setPadding(0, iconGap, 0, iconGap);
        Drawable icon = ContextCompat.getDrawable(getContext(), iconId);
        if (icon != null) {
            icon = icon.mutate();
            int size = iconSize > 0 ? iconSize : icon.getIntrinsicWidth();
            icon.setBounds(0, 0, size, size);
        }
        tab.setCompoundDrawables(null, icon, null, null);
        tab.setCompoundDrawablePadding(iconGap);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(position);
            }
        });
        tabRow.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        tabs.add(tab);
        fragmentClasses.add(fragmentClass);
        if (position == 0) {
            select(0);
        } else {
            colourTabs();
        }
        return this;
    }

    /** Shows the tab's fragment (made on first use) in the content area and hides the others. */
    private void select(int position) {
        if (fragmentManager != null) {
            String tag = TAG_PREFIX + position;
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (fragment.getTag() != null && fragment.getTag().startsWith(TAG_PREFIX) && !tag.equals(fragment.getTag())) {
                    transaction.hide(fragment);
                }
            }
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment == null) {
                fragment = fragmentManager.getFragmentFactory().instantiate(getContext().getClassLoader(),
                        fragmentClasses.get(position).getName());
                transaction.add(CONTENT_ID, fragment, tag);
            } else {
                transaction.show(fragment);
            }
            transaction.commit();
        }
        current = position;
        colourTabs();
        if (listener != null) {
            TextView tab = tabs.get(position);
            listener.onTabChange(position, tab.getText().toString(), tab);
        }
    }

    private void colourTabs() {
        for (int i = 0; i < tabs.size(); i++) {
            TextView tab = tabs.get(i);
            int colour = i == current ? selectedColor : unselectedColor;
            tab.setSelected(i == current);
            tab.setTextColor(colour);
            Drawable icon = tab.getCompoundDrawables()[1];
            if (icon != null) {
                icon.setColorFilter(colour, PorterDuff.Mode.SRC_IN);
            }
        }
    }
}
