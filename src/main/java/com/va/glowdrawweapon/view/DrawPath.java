/*
 * Pairs one stroke's Path and Paint with a brush-type number and redraws it onto a canvas in that
 * brush's style. Linedraw builds one per touch-down and replays the whole list on every refresh,
 * so draw runs many times per stroke and any change it makes to the stored paint carries into
 * later redraws. Types 2, 5, 6 and 7 reuse masks built once in the constructor; type 3 derives two
 * extra paints from the stroke's width and colour.
 */
package com.va.glowdrawweapon.view;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Log;

/*
 * A single drawn path together with its paint and brush type
 */
public final class DrawPath {
    private Path path; // the targeted path
    /**
     * Set at construction; Linedraw passes 1 for eraser strokes and 3 otherwise, and refresh hands
     * it back in as draw's brushType.
     */
    public int brush_Type;
    public Boolean is_eraser = false; // check to determine whether the paint is eraser or not
    private Paint paint; // the paint
    /**
     * Scratch paints for brush type 3, the white core and the coloured glow; both are overwritten
     * on every draw.
     */
    Paint paint1, paint2;  // Initialise  Paint Objects

    public DrawPath(Path path, Paint paint, int mode, boolean erase) { // constructor
        this.path = path; // the targeted path
        this.is_eraser = erase; // whether eraser or not
        this.paint = paint; // the paint itself
        brush_Type = mode;
        paint1 = new Paint();
        paint2 = new Paint();
        float[] intervals = {4f, 4f, 10f};
        dashpathEffect = new DashPathEffect(intervals, 0f);
        // Each mask serves one brush type: SOLID for 2, NORMAL for 6, OUTER for 7, and the
        // radius-25 NORMAL for 5.
        blurmask3 = new BlurMaskFilter(18, BlurMaskFilter.Blur.SOLID);
        blurmask1 = new BlurMaskFilter(18, BlurMaskFilter.Blur.NORMAL);
        blurmask2 = new BlurMaskFilter(18, BlurMaskFilter.Blur.OUTER);
        blurmask4 = new BlurMaskFilter(25, BlurMaskFilter.Blur.NORMAL);
        embossMask = new EmbossMaskFilter(new float[]{1f, 1f, 1f}, 0f, 0f, 10f);

    }

    /**
     * Chooses the style from brushType; values outside 1 to 7 draw nothing.
     */
    protected final void draw(Canvas canvas, Boolean eraser, int brushType) { // draw the path on canvas

        Log.i("draw", "draw paths using ondraw" + brush_Type);

        switch (brushType) {
            case 1:
                Log.e("eraser draw", "eraser draw");
                // epaint is the stored paint itself, so the CLEAR mode and transparent colour stay
                // on it; CLEAR wipes already drawn pixels under the path, including any base
                // bitmap drawn beneath.
                Paint epaint = paint;
                epaint.setColor(Color.TRANSPARENT);
                epaint.setAntiAlias(true);
                epaint.setDither(true);
                epaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                epaint.setStrokeWidth(paint.getStrokeWidth());
                canvas.drawPath(path, epaint);
                break;
            case 2:
                // SOLID keeps the stroke's body opaque and adds a blurred halo outside it.
                paint.setMaskFilter(blurmask3);
                canvas.drawPath(path, paint);
                break;
            case 3:
                Log.e("stroke draw", "stroke draw");
                paint1.setAntiAlias(true);
                paint1.setDither(true); //set dithering to true
                paint1.setColor(Color.WHITE);
                // The core is white and two-thirds as wide, e.g. width 12 gives an 8-wide core.
                paint1.setStrokeWidth((float) (paint.getStrokeWidth() / 1.5));
                paint1.setStyle(Paint.Style.STROKE);
                paint1.setStrokeJoin(Paint.Join.ROUND);
                paint1.setStrokeCap(Paint.Cap.ROUND);
                // paint2 copies paint1's style settings, then takes the stroke's own colour, its
                // full width and a blur radius equal to that width, forming the glow.
                paint2.set(paint1);
                paint2.setColor(paint.getColor());
                paint2.setStrokeWidth(paint.getStrokeWidth());
                paint2.setMaskFilter(new BlurMaskFilter(paint.getStrokeWidth(),
                        BlurMaskFilter.Blur.NORMAL));
                // The glow is drawn before the white core so the core sits on top.
                canvas.drawPath(path, paint2);
                canvas.drawPath(path, paint1);
                break;
            case 4:
                canvas.drawPath(path, paint);
                break;
            case 5:
                paint.setMaskFilter(blurmask4);
                // Widths under 20 become 20 (e.g. 7 becomes 20). The width is written back into
                // the paint, so it stays raised on later redraws.
                if (paint.getStrokeWidth() < 20) {
                    strokeWidth = 20;
                } else {
                    strokeWidth = paint.getStrokeWidth();
                }
                paint.setStrokeWidth(strokeWidth);
                canvas.drawPath(path, paint);
                break;
            case 6:
                paint.setMaskFilter(blurmask1);
                // Same floor as type 5 but at 12: 7 becomes 12, 15 stays 15, and the result is
                // written back into the paint.
                if (paint.getStrokeWidth() < 12) {
                    strokeWidth = 12;
                } else {
                    strokeWidth = paint.getStrokeWidth();
                }
                paint.setStrokeWidth(strokeWidth);
                canvas.drawPath(path, paint);
                break;
            case 7:
                // OUTER leaves the inside of the stroke empty and draws only the blur around it.
                paint.setMaskFilter(blurmask2);
                canvas.drawPath(path, paint);

                break;


        }
    }

    /**
     * Scratch value for types 5 and 6; it is copied into the paint at once, so nothing depends on
     * it between calls.
     */
    float strokeWidth;


    DashPathEffect dashpathEffect;
    BlurMaskFilter blurmask1;
    BlurMaskFilter blurmask2;
    BlurMaskFilter blurmask3;
    BlurMaskFilter blurmask4;
    EmbossMaskFilter embossMask;

}
