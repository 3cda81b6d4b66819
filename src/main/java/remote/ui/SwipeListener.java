/*
 * Receives swipe starts, drag moves between positions and the ItemTouchHelper in use.
 */
package remote.ui;

import androidx.recyclerview.widget.ItemTouchHelper;

public interface SwipeListener {
    void onSwipeStart(int pos);

    boolean onSwipeMove(int fromPos, int toPos);

    void setHelper(ItemTouchHelper helper);
}
