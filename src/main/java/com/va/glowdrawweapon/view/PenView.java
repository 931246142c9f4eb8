/*
 * Custom view that decodes a pen bitmap from a drawable resource, draws it at its top-left corner
 * and sets its minimum size to that bitmap. It also keeps a path, its measure and a blue stroke
 * paint; setPhase replaces the paint's dash effect with one shifted by a fraction of the measured
 * path length and asks for a redraw.
 */
package com.va.glowdrawweapon.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.va.glowdrawweapon.R;

public class PenView extends View {
    Bitmap bm;
    /**
     * Static, so each new instance overwrites these for every other instance: half the bitmap
     * width and the full bitmap height.
     */
    public static int bm_offsetX;
    public static int bm_offsetY;
    Path animPath;
    PathMeasure pathMeasure;
    float pathLength;
    float[] pos;
    float[] tan;
    Matrix matrix;
    float step;
    float distance;
    Paint paint;
    int iCurStep;


    public PenView(Context context) {
        super(context);
        initMyView();
    }

    public PenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMyView();
    }

    public PenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMyView();
    }

    public void initMyView() {
        iCurStep = 0;
        paint = new Paint();
        paint.setColor(Color.BLUE);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);
        bm = BitmapFactory.decodeResource(getResources(), R.drawable.pen);
        bm_offsetX = bm.getWidth() / 2;
        bm_offsetY = bm.getHeight();
        setMinimumHeight(bm.getHeight());
        setMinimumWidth(bm.getWidth());
        animPath = new Path();
        pathMeasure = new PathMeasure(animPath, false);
        // Measured once here, from the path as it stands at construction; nothing in this class
        // measures it again.
        pathLength = pathMeasure.getLength();
        step = 1.0f;
        distance = 0;
        pos = new float[2];
        tan = new float[2];
        matrix = new Matrix();

    }


    public void setPhase(float phase) {
        Log.d("pathview", "setPhase called with:" + String.valueOf(phase));
        // The dash effect is rebuilt on every call from the stored length, so phase only moves
        // where the single dash starts.
        paint.setPathEffect(createPathEffect(pathLength, phase, 0.0f));
        invalidate();//将图形绘制到界面上
    }

    /**
     * Dash and gap are both the path length, so one dash spans the path; the start shifts by phase
     * times length, floored at offset, e.g. length 200 and phase 0.25 give 50, while a negative
     * phase with offset 0 gives 0.
     */
    private static PathEffect createPathEffect(float pathLength, float phase, float offset) {
        return new DashPathEffect(new float[]{pathLength, pathLength},
                Math.max(phase * pathLength, offset));//将 虚线 效果应用到图形上
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Draws only when both canvas and bitmap exist, placing the bitmap at 0,0 with no paint.
        if (canvas != null && bm != null) {
            canvas.drawBitmap(bm, 0, 0, null);
            return;
        }
    }
}
