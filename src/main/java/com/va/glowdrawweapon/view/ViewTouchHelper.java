package com.va.glowdrawweapon.view;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

public class ViewTouchHelper {

    /**
     * Whether the event's point, in the parent's coordinates, lies on the view as it is drawn,
     * that is inside its hit rectangle after scaling and translation.
     */
    public static boolean isTouchOnView(View view, MotionEvent event) {
        Rect hitRect = new Rect();
        view.getHitRect(hitRect);
        return hitRect.contains((int) event.getX(), (int) event.getY());
    }
}
