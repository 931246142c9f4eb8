/*
 * Frame layout that lets two fingers zoom and pan a child container and passes single-finger
 * strokes on to it. Down events reach the children as usual; later events of a gesture land in
 * onTouchEvent. There a one-finger touch is forwarded to the container, mapped through its current
 * scale and translation, while a two-finger move sets the container's scale, clamped to 1–6, and
 * its translation. The fields hold the baseline of the current pinch and the offsets of the
 * current forwarded stroke, so they only have meaning within one gesture.
 */
package com.va.glowdrawweapon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.va.glowdrawweapon.Fragment.CusromDrawFragment;
import com.va.glowdrawweapon.MainActivity1;
import com.va.glowdrawweapon.R;

public class ScaleChildFrameLayout extends FrameLayout {
    /**
     * Looked up by id here and again in onTouchEvent whenever it is still null.
     */
    private RelativeLayout relativeLayout;
    /**
     * Pinch baseline taken on the first two-finger move: finger distance, midpoint, scale and
     * translation at that moment.
     */
    double initialFingerSpan;
    float initialMidX;
    float initialMidY;
    float initialScale;
    float initialTranslationX;
    float initialTranslationY;
    boolean isScaling = false;
    /**
     * True while a one-finger stroke is being forwarded to the container; cleared on up, or when a
     * second finger starts a pinch.
     */
    boolean isTouchActive = false;
    /**
     * Vector from the container's centre to the pinch midpoint, divided by the starting scale, so
     * it is in the container's unscaled units.
     */
    float pivotOffsetX;
    float pivotOffsetY;
    /**
     * Added in toContainerEvent after the division by scale, turning this layout's coordinates
     * into the container's.
     */
    float touchOffsetX;
    float touchOffsetY;

    public ScaleChildFrameLayout(Context context) {
        this(context, null);
    }

    public ScaleChildFrameLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ScaleChildFrameLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.relativeLayout = findViewById(R.id.ll_zoom_contain);
    }

    // Maps a touch into the zoomed container's unscaled coordinates, optionally as an ACTION_UP.
    private MotionEvent toContainerEvent(MotionEvent motionEvent, boolean forceUp) {
        // X is divided by the container scale, which this class keeps between 1 and 6, and then
        // shifted by touchOffsetX.
        return MotionEvent.obtain(motionEvent.getDownTime(), motionEvent.getEventTime(), forceUp ? MotionEvent.ACTION_UP : motionEvent.getAction(), (motionEvent.getX() / this.relativeLayout.getScaleX()) + this.touchOffsetX, (motionEvent.getY() / this.relativeLayout.getScaleY()) + this.touchOffsetY, motionEvent.getMetaState());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // ACTION_DOWN reaches the children; every later event of the gesture is intercepted
        // and handled here.
        return motionEvent.getActionMasked() != MotionEvent.ACTION_DOWN;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        Log.e("eeeeee----", "");
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (this.relativeLayout == null) {
                    this.relativeLayout = findViewById(R.id.ll_zoom_contain);
                }
                if (!ViewTouchHelper.isTouchOnView(this.relativeLayout, motionEvent)) {
                    this.isTouchActive = true;
                    // E.g. width 400, left 0, translation 0 and scale 2 give 200 - 200/2 = 100, so
                    // a touch at x 300 maps to 300/2 + 100 = 250.
                    this.touchOffsetX = this.relativeLayout.getWidth() / 2.0f - (this.relativeLayout.getLeft() + this.relativeLayout.getTranslationX() + this.relativeLayout.getWidth() / 2.0f) / this.relativeLayout.getScaleX();
                    // Divides by the X scale as well; this class always sets the X and Y scales to
                    // the same value.
                    this.touchOffsetY = this.relativeLayout.getHeight() / 2.0f - (this.relativeLayout.getTop() + this.relativeLayout.getTranslationY() + this.relativeLayout.getHeight() / 2.0f) / this.relativeLayout.getScaleX();
                    // Forwarded after the offsets are recomputed, so the down is mapped as the
                    // rest of this gesture is.
                    this.relativeLayout.onTouchEvent(toContainerEvent(motionEvent, false));
                }
                return true;
            // No break: an up also runs the pointer-up handling below.
            case MotionEvent.ACTION_UP:
                Log.e("single touch", "single touch");
            case MotionEvent.ACTION_POINTER_UP:
                // Ends the container's stroke with a synthesized up; clearing isScaling makes the
                // next pinch take a new baseline.
                if (this.isTouchActive) {
                    this.relativeLayout.onTouchEvent(toContainerEvent(motionEvent, true));
                }
                this.isTouchActive = false;
                this.isScaling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (motionEvent.getPointerCount() <= 1 && this.isTouchActive) {
                    this.relativeLayout.onTouchEvent(toContainerEvent(motionEvent, false));
                    break;
                }
                // A second finger arrived during a stroke, so the container gets an up before
                // zooming starts.
                if (this.isTouchActive) {
                    this.relativeLayout.onTouchEvent(toContainerEvent(motionEvent, true));
                    this.isTouchActive = false;
                }
                if (motionEvent.getPointerCount() > 1) {
                    float x = motionEvent.getX(0) - motionEvent.getX(1);
                    float y = motionEvent.getY(0) - motionEvent.getY(1);
                    if (this.relativeLayout == null) {
                        this.relativeLayout = findViewById(R.id.ll_zoom_contain);
                    }
                    if (this.isScaling) {
                        // New scale is the ratio of finger spans times the starting scale, e.g.
                        // span 100 to 150 from scale 2 gives 3.
                        float scale = (float) (Math.sqrt(x * x + y * y) / this.initialFingerSpan) * this.initialScale;
                        // At either limit isScaling is cleared, so the next move takes its
                        // baseline from the clamped scale.
                        if (scale < 1.0f) {
                            this.isScaling = false;
                            scale = 1.0f;
                        } else if (scale > 6.0f) {
                            this.isScaling = false;
                            scale = 6.0f;
                        }
                        this.relativeLayout.setScaleX(scale);
                        this.relativeLayout.setScaleY(scale);
                        // Follows the midpoint's movement and subtracts pivotOffset times the
                        // scale change, which keeps the content under the starting midpoint in
                        // place; e.g. pivotOffsetX 50 with scale going 1 to 2 adds -50.
                        this.relativeLayout.setTranslationX((((motionEvent.getX(0) + motionEvent.getX(1)) / 2.0f) - this.initialMidX) + this.initialTranslationX + (this.pivotOffsetX * (this.initialScale - scale)));
                        this.relativeLayout.setTranslationY((((motionEvent.getY(0) + motionEvent.getY(1)) / 2.0f) - this.initialMidY) + this.initialTranslationY + (this.pivotOffsetY * (this.initialScale - scale)));
                    } else {
                        // The first two-finger move only records the baseline; the container moves
                        // from the next move on.
                        this.initialScale = this.relativeLayout.getScaleX();
                        this.initialFingerSpan = Math.sqrt(x * x + y * y);
                        this.initialMidX = (motionEvent.getX(0) + motionEvent.getX(1)) / 2.0f;
                        this.initialMidY = (motionEvent.getY(0) + motionEvent.getY(1)) / 2.0f;
                        this.pivotOffsetX = (this.initialMidX - (this.relativeLayout.getTranslationX() + this.relativeLayout.getWidth() / 2.0f + this.relativeLayout.getLeft())) / this.initialScale;
                        this.pivotOffsetY = (this.initialMidY - (this.relativeLayout.getTranslationY() + this.relativeLayout.getHeight() / 2.0f + this.relativeLayout.getTop())) / this.initialScale;
                        this.initialTranslationX = this.relativeLayout.getTranslationX();
                        this.initialTranslationY = this.relativeLayout.getTranslationY();
                        this.isScaling = true;
                    }
                } else {
                    // One pointer with no active stroke: only asks the drawing views held in
                    // static fields to redraw.
                    Log.e("move----1", "move----1");
                    if (MainActivity1.paintView != null)
                        MainActivity1.paintView.invalidate();

                    if (CusromDrawFragment.paintView != null)
                        CusromDrawFragment.paintView.invalidate();

                }
                return true;
            // Pointer down and unlisted actions are left unhandled; a pinch begins on the
            // following move instead.
            case MotionEvent.ACTION_POINTER_DOWN:
            default:
                break;
        }
        // Reached after up, pointer up, pointer down and any unlisted action.
        return false;
    }
}
