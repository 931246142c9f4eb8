/*
 * Draws a red V-shaped stroke of width 10 once through DrawPath and checks the pixels. (60, 100)
 * lies on the left leg, since the line from (20, 20) to (100, 180) reaches x 60 at y 100, and it
 * must be the white core. (100, 60) lies inside the bend between the legs and must stay fully
 * transparent.
 */
package com.va.glowdrawweapon.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawPathTest {

    @Test
    public void aGlowStrokeDrawnForTheFirstTimeLeavesTheInsideOfItsBendClear() {
        Path bend = new Path();
        bend.moveTo(20, 20);
        bend.lineTo(100, 180);
        bend.lineTo(180, 20);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(10);
        paint.setColor(Color.RED);
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        new DrawPath(bend, paint, 3, false).draw(new Canvas(picture), false, 3);
        assertEquals(Color.WHITE, picture.getPixel(60, 100));
        assertEquals(0, Color.alpha(picture.getPixel(100, 60)));
    }
}
