/*
 * Lets rows of a RecyclerView be swiped left to reveal buttons drawn behind them, or dragged up
 * and down, through an ItemTouchHelper attached in the constructor. While a row is swiped,
 * onChildDraw asks the subclass's collectButtons for that row's buttons, caches them by position,
 * slides the row only as far as their total width and paints them in the gap. onSwiped marks the
 * row as open and keeps its buttons as tap targets. A touch listener on the list passes taps
 * inside the open row to those buttons and redraws the row when a touch lands elsewhere.
 */
package remote.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import app.remote.control.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public abstract class SwipeButtonCallback extends ItemTouchHelper.Callback {

    public interface ButtonClickListener {
        public void onButtonClick(int pos);
    }

    public static class SwipeButton {
        private RectF bounds;
        private int position;
        private String label;
        private int labelColorIndex;
        private int color;
        private ButtonClickListener clickListener;

        public SwipeButton(String label, int labelColorIndex, int color, ButtonClickListener clickListener) {
            this.label = label;
            this.labelColorIndex = labelColorIndex;
            this.color = color;
            this.clickListener = clickListener;
        }

        /**
         * Bounds and position come from the last draw, so no tap hits before the first draw.
         */
        public boolean handleTap(float x, float y) {
            if (bounds != null && bounds.contains(x, y)) {
                clickListener.onButtonClick(position);
                return true;
            }
            return false;
        }

        public void draw(Canvas c, RectF bounds, int position) {
            Paint p = new Paint();
            p.setColor(color);
            c.drawRect(bounds, p);
            p.setColor(Color.WHITE);
            p.setTextSize(textSize);
            Rect r = new Rect();
            float cHeight = bounds.height();
            float cWidth = bounds.width();
            p.setTextAlign(Paint.Align.LEFT);
            p.getTextBounds(label, 0, label.length(), r);
            // Centers the label: in a 200 px wide box, text 80 px wide with r.left 0 starts 60 px
            // in.
            float x = cWidth / 2f - r.width() / 2f - r.left;
            float y = cHeight / 2f + r.height() / 2f - r.bottom;
            c.drawText(label, bounds.left + x, bounds.top + y, p);
            // Saved for handleTap, which reports this position to the listener.
            this.bounds = bounds;
            this.position = position;
        }
    }

    /**
     * Static, so the value from the most recently constructed callback applies to every instance.
     */
    private static float textSize;
    private int buttonWidth;
    private RecyclerView recyclerView;
    private List<SwipeButton> buttons;
    private GestureDetector gestureDetector;
    /**
     * Adapter position of the row held open; -1 means none, which also turns the touch listener
     * off.
     */
    private int activePosition = -1;
    /**
     * A maxPosition of 0 means no upper limit; rows below minPosition, or at or above maxPosition,
     * draw no buttons.
     */
    private int maxPosition, minPosition;
    private Map<Integer, List<SwipeButton>> buttonsByPosition;
    private Queue<Integer> pendingPositions;
    private SwipeListener swipeHelperListener;
    /**
     * Returned as the swipe threshold; it stays 0.5 until the first onSwiped recomputes it.
     */
    private float buttonWidthRatio = DEFAULT_BUTTON_WIDTH_RATIO;
    private boolean swipeEnabled = true;

    /**
     * When true, a long press starts a drag; see isLongPressDragEnabled.
     */
    private boolean swipeLocked = false;

    private GestureDetector.SimpleOnGestureListener tapListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Tap coordinates are relative to the list, like the bounds drawn on its canvas; the
            // first button hit handles the tap.
            for (SwipeButton button : buttons) {
                if (button.handleTap(e.getX(), e.getY())) {
                    break;
                }
            }
            return true;
        }
    };

    @Override
    public float getSwipeEscapeVelocity(float defaultValue) {
        // A tenth of the default escape velocity, so a slower fling already counts as a swipe.
        return defaultValue * 0.1f;
    }

    @Override
    public float getSwipeVelocityThreshold(float defaultValue) {
        return defaultValue * 5;
    }

    private synchronized void flushPending() {
        while (!pendingPositions.isEmpty()) {
            int p = pendingPositions.poll();
            // Entries of -1, queued when no row was open, are skipped; notifyItemChanged rebinds
            // and redraws the row.
            if (p > -1) {
                recyclerView.getAdapter().notifyItemChanged(p);
            }
        }
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent e) {
            if (activePosition < 0) {
                return false;
            }
            Point touchPoint = new Point((int) e.getRawX(), (int) e.getRawY());
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(activePosition);
            if (viewHolder == null) {
                return false;
            }
            View swipedItem = viewHolder.itemView;
            Rect rect = new Rect();
            swipedItem.getGlobalVisibleRect(rect);
            if (e.getAction() == MotionEvent.ACTION_DOWN
                    || e.getAction() == MotionEvent.ACTION_UP
                    || e.getAction() == MotionEvent.ACTION_MOVE) {
                // Only the vertical band is tested: a touch anywhere across the open row's height
                // goes to the tap detector, and any other touch queues the row for redraw and
                // clears activePosition.
                if (rect.top < touchPoint.y && rect.bottom > touchPoint.y) {
                    gestureDetector.onTouchEvent(e);
                } else {
                    pendingPositions.add(activePosition);
                    activePosition = -1;
                    flushPending();
                }
            }
            // Always false, so the list still scrolls and handles the touch itself.
            return false;
        }
    };

    private static final float DEFAULT_BUTTON_WIDTH_RATIO = 0.5f;

    public SwipeButtonCallback(Context context, RecyclerView recyclerView, SwipeListener swipeListener) {
        buttonWidth = context.getResources().getDimensionPixelSize(R.dimen.under_layer_button_width);
        textSize = context.getResources().getDimension(R.dimen.normal_text_size);
        this.recyclerView = recyclerView;
        this.buttons = new ArrayList<>();
        this.swipeHelperListener = swipeListener;
        gestureDetector = new GestureDetector(context, tapListener);
        this.recyclerView.setOnTouchListener(touchListener);
        buttonsByPosition = new HashMap<>();
        // ignores positions that are already queued
        pendingPositions = new LinkedList<Integer>() {
            @Override
            public boolean add(Integer object) {
                if (contains(object)) {
                    return false;
                }
                return super.add(object);
            }
        };
        attachHelper();
    }

    public void setSwipeLocked(boolean swipeLocked) {
        this.swipeLocked = swipeLocked;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return swipeLocked;
    }

    /**
     * Builds a new ItemTouchHelper on each call, attaches it to the list and hands it to the
     * listener; the constructor already calls it once.
     */
    public void attachHelper() {
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(this);
        itemTouchHelper.attachToRecyclerView(this.recyclerView);
        swipeHelperListener.setHelper(itemTouchHelper);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY,
                  int actionState, boolean isCurrentlyActive) {
        int position = viewHolder.getAdapterPosition();
        View itemView = viewHolder.itemView;
        // Rows with no adapter position, or outside the range, return before super, so the row is
        // not moved; activePosition still takes the position.
        if (position < 0) {
            activePosition = position;
            return;
        }

        if (position < minPosition) {
            activePosition = position;
            return;
        }

        if (maxPosition > 0 && position >= maxPosition) {
            activePosition = position;
            return;
        }

        // Only a left swipe (negative dX) gets buttons; drags and other movement go to super
        // unchanged.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            if (dX < 0) {
                List<SwipeButton> buttons = new ArrayList<>();
                // Buttons are collected once per position and reused until onSwiped clears the
                // cache.
                if (!buttonsByPosition.containsKey(position)) {
                    collectButtons(viewHolder, buttons);
                    buttonsByPosition.put(position, buttons);
                } else {
                    buttons = buttonsByPosition.get(position);
                }
                // Scales the slide to the buttons' total width: 2 buttons of 200 px on a 1000 px
                // row turn dX -500 into -200, and a full -1000 into -400.
                dX = dX * buttons.size() * buttonWidth / itemView.getWidth();
                drawButtons(c, itemView, buttons, position, dX);
            }
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeEnabled;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // drag up/down, swipe left
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Rows of different view types never swap; otherwise the move is only reported, and
        // returning false keeps ItemTouchHelper from calling onMoved.
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        swipeHelperListener.onSwipeMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return false;
    }

    public abstract void collectButtons(RecyclerView.ViewHolder viewHolder, List<SwipeButton> buttons);

    public void setRange(int minPosition, int maxPosition) {
        this.minPosition = minPosition;
        // A non-positive maxPosition leaves the previous upper limit in place.
        if (maxPosition > 0) {
            this.maxPosition = maxPosition;

        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        // A row other than the open one was swiped, so the old one is queued for redraw.
        if (activePosition != position) {
            pendingPositions.add(activePosition);
        }
        activePosition = position;
        // The swiped row's cached buttons become the tap targets; without a cache entry the
        // current list is emptied, so taps hit nothing.
        if (buttonsByPosition.containsKey(activePosition)) {
            buttons = buttonsByPosition.get(activePosition);
        } else {
            buttons.clear();
        }
        // Clearing the cache makes the next swipe collect buttons afresh.
        buttonsByPosition.clear();
        // Half the total button width as a fraction of the list's width, e.g. 2 buttons of 200 px
        // on a 1000 px list give 0.2.
        buttonWidthRatio = 0.5f * buttons.size() * buttonWidth / recyclerView.getWidth();
        flushPending();
    }

    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        // Fraction of the row's width the swipe must pass to count as swiped.
        return buttonWidthRatio;
    }

    private void drawButtons(Canvas canvas, View itemView, List<SwipeButton> buttons, int position, float dX) {
        float right = itemView.getRight();
        // Each button gets an equal share of the revealed width, laid out leftward from the row's
        // right edge, so the first button is rightmost: dX -400 with 2 buttons gives two 200 px
        // boxes.
        float dButtonWidth = -1 * dX / buttons.size();
        for (SwipeButton button : buttons) {
            float left = right - dButtonWidth;
            button.draw(canvas, new RectF(left, itemView.getTop(), right, itemView.getBottom()), position);
            right = left;
        }
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }
}
