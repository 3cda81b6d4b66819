/*
 * Mirrors touch state onto a view's selected flag, so that selector drawables can show a pressed
 * look.
 */
package app.util;

import android.view.MotionEvent;
import android.view.View;

public class PressSelector {

    private View view;

    public PressSelector(View view) {
        this.view = view;
    }

    /**
     * Down selects the view, while up or outside clears it. Other actions, including moves, leave
     * the flag unchanged, and a null view makes every event do nothing.
     */
    public void onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (view != null) {
                    view.setSelected(true);
                }

                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
                if (view != null) {
                    view.setSelected(false);
                }

                break;

            default:
                break;
        }
    }
}
