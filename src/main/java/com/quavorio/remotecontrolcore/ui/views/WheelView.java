/*
 * Each row is a TextView of 40 dp in a vertical LinearLayout. The centre index is the scroll
 * position divided by the row height, rounded, plus offset. onScrollChanged colours that row while
 * scrolling, and after a touch ends settleCheck snaps to it and reports it through select.
 * setOffset must be called before setItems, because the padding rows are added when setItems runs
 * while onMeasure reads the current offset. For example, offset 1 with three items gives five rows
 * in a view three rows tall.
 */
package com.quavorio.remotecontrolcore.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Scrolling column of text rows; the row in the centre is the selection. setOffset empty rows pad
 * each end so the first and last items can reach the centre, and the reported indices count them.
 */
public class WheelView extends ScrollView {

    public interface OnWheelViewListener {
        void onItemSelected(int selectedIndex, String item);
    }

    private LinearLayout rowsLayout;
    private List<String> items = new ArrayList<>();
    /**
     * This is both the number of blank rows at each end and the number of rows shown above and
     * below the centre.
     */
    private int offset = 1;
    private int itemHeight;
    /**
     * Counts the padding rows, so the default of 1 is the first real item when offset is 1.
     */
    private int selectedIndex = 1;
    private boolean pendingSelection;
    /**
     * -1 means no settled position has been recorded yet.
     */
    private int lastScrollY = -1;
    private OnWheelViewListener listener;

    /**
     * Polls until scrolling (a fling included) has stopped, then snaps to the nearest row and
     * reports it.
     */
    private final Runnable settleCheck = new Runnable() {
        @Override
        public void run() {
            // Because onTouchEvent resets lastScrollY to -1 first, the first run always differs
            // from the scroll position and posts again, so snapping happens no sooner than 100 ms
            // after release.
            if (lastScrollY != getScrollY()) {
                lastScrollY = getScrollY();
                postDelayed(this, 50);
                return;
            }
            lastScrollY = -1;
            // With itemHeight 120 and scrollY 190, 190/120 = 1.58 rounds to row 2. The view then
            // scrolls to 240 and selects index 2 + offset.
            int row = Math.round((float) getScrollY() / itemHeight);
            smoothScrollTo(0, row * itemHeight);
            select(row + offset);
        }
    };

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setVerticalScrollBarEnabled(false);
        // Truncated to whole pixels; at density 2.625 this gives 105.
        itemHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
        rowsLayout = new LinearLayout(context);
        rowsLayout.setOrientation(LinearLayout.VERTICAL);
        addView(rowsLayout);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * A null list leaves only the padding rows. colourRows keeps the current selectedIndex, which
     * may now point past the new items.
     */
    public void setItems(List<String> list) {
        items.clear();
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        if (list != null) {
            items.addAll(list);
        }
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        rowsLayout.removeAllViews();
        for (String item : items) {
            TextView row = new TextView(getContext());
            row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
            row.setGravity(Gravity.CENTER);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            row.setText(item);
            rowsLayout.addView(row);
        }
        colourRows(selectedIndex);
        requestLayout();
    }

    /**
     * Takes an item index (without the padding rows) and scrolls it to the centre.
     */
    public void setSelection(int position) {
        // The position is not range-checked, and the listener is not called. A later snap to this
        // same row reports nothing, because select skips an unchanged index.
        selectedIndex = position + offset;
        scrollTo(0, position * itemHeight);
        // Applied again after the next layout, since before it the rows have no height to scroll.
        pendingSelection = true;
        colourRows(selectedIndex);
        requestLayout();
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }

    /**
     * Out-of-range or unchanged indices return silently, so the listener hears only real changes.
     */
    private void select(int index) {
        if (index < 0 || index >= items.size() || index == selectedIndex) {
            return;
        }
        selectedIndex = index;
        if (listener != null) {
            listener.onItemSelected(index, items.get(index));
        }
    }

    /**
     * centre is a row index that includes the padding; every other row turns grey.
     */
    private void colourRows(int centre) {
        for (int i = 0; i < rowsLayout.getChildCount(); i++) {
            ((TextView) rowsLayout.getChildAt(i)).setTextColor(i == centre ? Color.WHITE : Color.GRAY);
        }
    }

    /**
     * The requested height is replaced with an exact height of 2 × offset + 1 rows, for example 3
     * × 120 = 360 px when offset is 1.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shows exactly offset rows above and below the centre one.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pendingSelection) {
            pendingSelection = false;
            // The scroll is recomputed from selectedIndex, so it reflects the latest setSelection
            // even if it was called several times before layout.
            scrollTo(0, (selectedIndex - offset) * itemHeight);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The colour follows the rounded row during a drag or fling, before settleCheck reports
        // anything.
        colourRows(Math.round((float) t / itemHeight) + offset);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        // Both release and cancel start settling. removeCallbacks drops any chain that is still
        // pending, so only one poll loop runs at a time.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            removeCallbacks(settleCheck);
            lastScrollY = -1;
            postDelayed(settleCheck, 50);
        }
        return handled;
    }
}
