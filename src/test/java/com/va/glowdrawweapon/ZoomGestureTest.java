/*
 * Tests the two-finger pinch on ll_zoom_container, which scales its content child. The scale
 * follows the ratio of the finger spans, is held between 1 and 6, and keeps the drawing point
 * between the fingers in place. fingers builds a two-pointer event whose first finger stays at
 * (100, 100) and whose second is at x1.
 */
package com.va.glowdrawweapon;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class ZoomGestureTest extends AppTestBase {

    /**
     * Pointer ids 0 and 1, with pressure and size 1, no meta state and both times set to now.
     */
    private static MotionEvent fingers(int action, float x1) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? 100 : x1;
            coords[i].y = 100;
        }
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Two fingers at x 100 and 140 (y 100), the second moved out to 260: four times the first span.
     */
    private static void spreadFrom140To260(View zoom) {
        long t = SystemClock.uptimeMillis();
        zoom.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // ACTION_POINTER_DOWN with index 1 in the pointer-index bits marks the second finger going
        // down.
        zoom.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 140));
        // Two moves at the unchanged span of 40 come before the spread, so the spread is measured
        // from 40.
        zoom.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 140));
        zoom.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 140));
        // A span of 160 against the first 40 gives a scale of 4.
        zoom.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 260));
    }

    @Test
    public void aTwoFingerPinchScalesTheDrawingBetweenOneAndSix() {
        // An empty "image" extra opens the custom drawing screen with no picture.
        CustomDrawActivity custom = open(CustomDrawActivity.class, new Intent().putExtra("image", ""));
        View zoom = custom.findViewById(R.id.ll_zoom_container);
        View content = custom.findViewById(R.id.ll_zoom_contain);
        spreadFrom140To260(zoom);
        assertEquals(4f, content.getScaleX(), 0.01f);
        // A span of 300 against 40 would be 7.5, so the scale stops at 6.
        zoom.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 400));
        assertEquals(6f, content.getScaleX(), 0.01f);
        zoom.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 400));
        // A span of 10 is far below where the pinch started, so the scale stops at 1.
        zoom.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 110));
        assertEquals(1f, content.getScaleY(), 0.01f);
    }

    /**
     * The point of the drawing that lies under (x, y) of the zoom container.
     */
    private static float[] onDrawing(View content, float x, float y) {
        // This undoes the content's offset and matrix, mapping a container point back into drawing
        // coordinates.
        Matrix inverse = new Matrix();
        content.getMatrix().invert(inverse);
        float[] point = {x - content.getLeft(), y - content.getTop()};
        inverse.mapPoints(point);
        return point;
    }

    @Test
    public void aPinchOnTheCentredStepByStepDrawingKeepsThePointBetweenTheFingers() throws Exception {
        HomeActivity home = openHome();
        chooseDrawing(loadedList(() -> (RecyclerView) home.findViewById(R.id.recyclerViewHome), 3), 0, 0);
        MainActivity1 drawing = open(MainActivity1.class, nextStarted(home, MainActivity1.class));
        View zoom = drawing.findViewById(R.id.ll_zoom_container);
        View content = MainActivity1.view_container;
        // 120 is the midpoint of the fingers at 100 and 140; after the spread to 260 the midpoint
        // is 180, and the same drawing point must lie under it within half a pixel.
        float[] under = onDrawing(content, 120, 100);
        spreadFrom140To260(zoom);
        assertEquals(4f, content.getScaleX(), 0.01f);
        assertArrayEquals(under, onDrawing(content, 180, 100), 0.5f);
    }
}
