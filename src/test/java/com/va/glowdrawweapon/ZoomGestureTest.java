package com.va.glowdrawweapon;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ZoomGestureTest extends AppTestBase {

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

    @Test
    public void aTwoFingerPinchScalesTheDrawingBetweenOneAndSix() {
        CustomDrawActivity custom = open(CustomDrawActivity.class, new Intent().putExtra("image", ""));
        View zoom = custom.findViewById(R.id.ll_zoom_container);
        View content = custom.findViewById(R.id.ll_zoom_contain);
        long t = SystemClock.uptimeMillis();
        zoom.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        zoom.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 140));
        zoom.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 140));
        zoom.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 140));
        zoom.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 260));
        assertEquals(4f, content.getScaleX(), 0.01f);
        zoom.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 400));
        assertEquals(6f, content.getScaleX(), 0.01f);
        zoom.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 400));
        zoom.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 110));
        assertEquals(1f, content.getScaleY(), 0.01f);
    }
}
