/*
 * Custom view where one-finger touches create strokes, stored as DrawPath entries in static lists
 * and rendered into an offscreen bitmap that draw shows. Touch-down appends a new Path and Paint
 * built from share's settings, and later moves extend that same path in place. refresh clears the
 * work bitmap, paints share.prevBitmap, replays every path in order and syncs undo and redo
 * buttons on whichever of MainActivity1, CusromDrawFragment and CustomDrawActivity hold them.
 * undo, redo and clearAll move entries between the two lists and then call refresh; because the
 * lists are static, all instances share one history.
 */
package com.va.glowdrawweapon.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.va.glowdrawweapon.CustomDrawActivity;
import com.va.glowdrawweapon.Database.DBAdapter;
import com.va.glowdrawweapon.Fragment.CusromDrawFragment;
import com.va.glowdrawweapon.MainActivity1;
import com.va.glowdrawweapon.R;
import com.va.glowdrawweapon.Share.share;

import java.util.ArrayList;

public class Linedraw extends View implements View.OnTouchListener {

    /**
     * Read only at touch-down, so switching mode mid-stroke does not affect the current stroke.
     */
    public static boolean is_Eraser = false;
    /**
     * When false, draw paints the bitmap field under displayBitmap if that field is non-null.
     */
    public static boolean is_bg_color = true;
    static ArrayList<Paint> paint_list = new ArrayList<Paint>();
    /**
     * Strokes in drawing order: later entries paint over earlier ones, and the last entry is the
     * one undo removes.
     */
    public static ArrayList<DrawPath> path_list = new ArrayList<DrawPath>();
    /**
     * Stack of undone strokes; redo pops from its end, and every touch-down empties it.
     */
    public static ArrayList<DrawPath> undonepath_list = new ArrayList<DrawPath>();
    protected static boolean ispath_available;
    private float touchX, touchY;  // These two variables keep track of the X and Y
    private float width = 200, height = 200;
    private Context ctx;
    Display defaultDisplay;
    private Paint mPaint;
    /**
     * Same object as the Path in the newest DrawPath, so extending it changes that entry directly.
     */
    public Path mPath;
    private Bitmap bitmap = null;
    /**
     * refresh swaps baseBitmap for share.prevBitmap and points displayBitmap at workBitmap, so
     * after the first refresh display and work are one bitmap.
     */
    private Bitmap baseBitmap;
    private Bitmap workBitmap, displayBitmap;
    private DBAdapter db;

    public Linedraw(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public Linedraw(Context context) {
        super(context);
        init(context);
    }

    public void init(Context context) {
        this.ctx = context;
        Log.d("Check", "Transparent bitmap size " + getWidth() + " , " + getHeight());
        // The context must be an Activity, or this cast throws ClassCastException.
        defaultDisplay = ((Activity) context).getWindowManager().getDefaultDisplay();
        // The view is not laid out yet, so getWidth and getHeight are still 0; all three bitmaps
        // take the full display size instead.
        displayBitmap = Bitmap.createBitmap(defaultDisplay.getWidth(), defaultDisplay.getHeight(), Bitmap.Config.ARGB_8888);
        baseBitmap = Bitmap.createBitmap(defaultDisplay.getWidth(), defaultDisplay.getHeight(), Bitmap.Config.ARGB_8888);
        workBitmap = Bitmap.createBitmap(defaultDisplay.getWidth(), defaultDisplay.getHeight(), Bitmap.Config.ARGB_8888);
        this.setOnTouchListener(this);
    }

    private int[] color_Ids = {Color.CYAN, Color.BLUE, Color.RED, Color.YELLOW, Color.GREEN, Color.MAGENTA};

    /**
     * Returns true only for ACTION_DOWN; move and up return false, so the view's own onTouchEvent
     * also receives them.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.d("check", event.getX() + " " + event.getY());
        Log.d("action", "action" + event.getPointerCount());
        // One finger: the parent is told not to intercept so it cannot take over the stroke, and
        // undo and reset are enabled on each host screen whose fields are set.
        if (event.getPointerCount() == 1) {
            getParent().requestDisallowInterceptTouchEvent(true);
            this.invalidate();
            if (MainActivity1.btn_redo != null && MainActivity1.btn_undo != null && MainActivity1.iv_menu_reset != null) {
                MainActivity1.btn_undo.setEnabled(true);
                MainActivity1.btn_undo.setBackgroundDrawable(getResources().getDrawable(R.drawable.undo));
                MainActivity1.iv_menu_reset.setEnabled(true);
                MainActivity1.iv_menu_reset.setAlpha(1f);
            }
            if (CusromDrawFragment.iv_menu_reset != null && CusromDrawFragment.btn_redo != null && CusromDrawFragment.btn_undo != null) {
                CusromDrawFragment.btn_undo.setEnabled(true);
                CusromDrawFragment.btn_undo.setBackgroundDrawable(getResources().getDrawable(R.drawable.undo));
                CusromDrawFragment.iv_menu_reset.setEnabled(true);
                CusromDrawFragment.iv_menu_reset.setAlpha(1f);
            }
            if (CustomDrawActivity.iv_menu_reset != null && CustomDrawActivity.btn_redo != null && CustomDrawActivity.btn_undo != null) {
                CustomDrawActivity.btn_undo.setEnabled(true);
                CustomDrawActivity.btn_undo.setBackgroundDrawable(getResources().getDrawable(R.drawable.undo));
                CustomDrawActivity.iv_menu_reset.setEnabled(true);
                CustomDrawActivity.iv_menu_reset.setAlpha(1f);
            }
        } else {
            // else-if makes MainActivity1 and CusromDrawFragment exclusive here, while
            // CustomDrawActivity is checked on its own.
            if (MainActivity1.paintView != null) {
                MainActivity1.paintView.getParent().requestDisallowInterceptTouchEvent(false);
                MainActivity1.paintView.invalidate();
            } else if (CusromDrawFragment.paintView != null) {
                CusromDrawFragment.paintView.getParent().requestDisallowInterceptTouchEvent(false);
                CusromDrawFragment.paintView.invalidate();
            }
            if (CustomDrawActivity.paintView != null) {
                CustomDrawActivity.paintView.getParent().requestDisallowInterceptTouchEvent(false);
                CustomDrawActivity.paintView.invalidate();
            }

        }
        // getAction is compared as a whole, so pointer-down and pointer-up actions carrying a
        // pointer index match no case.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each touch-down creates a new Path and Paint, so earlier strokes keep their own
                // settings. A new stroke ends what redo can bring back.
                undonepath_list.clear();
                mPath = new Path();
                mPath.reset();
                mPath.moveTo(event.getX(), event.getY());  // First, move to where our finger started.
                // A zero-length segment, so a tap with no movement still renders as a round dot
                // through the ROUND cap.
                mPath.lineTo(event.getX(), event.getY());
                touchX = event.getX();                         // Record the current X and Y positions
                touchY = event.getY();
                mPaint = new Paint();
                mPaint.setAntiAlias(true);
                mPaint.setDither(true);
                // Settings are copied into the paint now, so later changes to share's values
                // affect only new strokes.
                mPaint.setStrokeWidth((float) share.strokeWidth);
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeJoin(Paint.Join.ROUND);
                mPaint.setStrokeCap(Paint.Cap.ROUND);
                // Color.parseColor throws IllegalArgumentException if share.BG_COLOR is not a
                // colour string it accepts.
                mPaint.setColor(Color.parseColor(share.BG_COLOR));
                if (is_Eraser) {
                    Log.e("selected erase mode", "selected erase mode");
                    // mPaint itself becomes the CLEAR eraser paint.
                    Paint etch_paint = mPaint;
                    etch_paint.setColor(Color.TRANSPARENT);
                    etch_paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                    // Eraser strokes use share.eraseWidth rather than share.strokeWidth, and brush
                    // type 1 makes each replay apply CLEAR.
                    etch_paint.setStrokeWidth(share.eraseWidth);
                    // Appended before any movement, so the stroke is undoable from touch-down;
                    // returning true keeps the gesture's later events coming.
                    path_list.add(new DrawPath(mPath, etch_paint, 1, true));
                    return true;

                } else {
                    Log.e("selected stroke mode", "selected erase mode");
                    // Every non-eraser stroke uses brush type 3, a white core inside a glow of
                    // share's colour.
                    path_list.add(new DrawPath(mPath, mPaint, 3, false));
                    return true;
                }

            case MotionEvent.ACTION_MOVE:
                if (MainActivity1.btn_next_step != null) {
                    MainActivity1.btn_next_step.setBackgroundDrawable(getResources().getDrawable(R.drawable.next));
                    MainActivity1.btn_next_step.setEnabled(true);
                }
                float dx = Math.abs(event.getX() - touchX);
                float dy = Math.abs(event.getY() - touchY);
                // Moves under 4 px on both axes are skipped and touchX and touchY stay at the last
                // accepted point, so slow drags still add a segment once the gap reaches 4: from
                // (100,100), (102,103) is skipped and (104,101) is added.
                if (dx >= 4 || dy >= 4) {
                    // The previous point is the control and the midpoint the end, which smooths
                    // corners: from (100,100) towards (110,120) the curve ends at (105,110).
                    mPath.quadTo(touchX, touchY, (event.getX() + touchX) / 2, (event.getY() + touchY) / 2);
                    touchX = event.getX();             // Remember the last touch point
                    touchY = event.getY();
                }
                refresh();
                break;
            case MotionEvent.ACTION_UP:
                Log.i("check", "Path added " + path_list.size());
                // shows a plain tap's dot
                refresh();
                break;
        }

        return false;
    }

    public void setBackground(Bitmap bitmap) {
    }

    /**
     * Rebuilds the image from scratch on every call, so undo only has to drop a list entry; it
     * also sets each screen's undo and redo buttons by whether each list has entries.
     */
    public void refresh() {
        Canvas workCanvas = new Canvas(workBitmap);
        // Clearing first keeps removed or undone strokes from lingering from the previous frame.
        workCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        db = new DBAdapter(ctx);
        // get previously saved bitmap
        baseBitmap = share.prevBitmap;
        // Drawn at (0,0) unscaled; any part beyond the display-sized work bitmap is cut off.
        if (baseBitmap != null) {
            workCanvas.drawBitmap(baseBitmap, 0, 0, null);
        }
        for (int i = 0; i < path_list.size(); i++) {
            // Each entry's own brush_Type keeps eraser entries in CLEAR mode and drawn ones in
            // glow mode.
            path_list.get(i).draw(workCanvas, path_list.get(i).is_eraser, path_list.get(i).brush_Type);
        }
        displayBitmap = workBitmap;
        // A screen's buttons are updated only when both of its undo and redo fields are set;
        // CusromDrawFragment and CustomDrawActivity below follow the same rule.
        if ((MainActivity1.btn_redo != null && MainActivity1.btn_undo != null)) {
            if (path_list.size() > 0) {
                MainActivity1.btn_undo.setBackgroundDrawable(getResources().getDrawable(R.drawable.undo));
                MainActivity1.btn_undo.setEnabled(true);
            } else {
                MainActivity1.btn_undo.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_undo_disable));
                MainActivity1.btn_undo.setEnabled(false);
            }
            if (undonepath_list.size() > 0) {
                MainActivity1.btn_redo.setBackgroundDrawable(getResources().getDrawable(R.drawable.redo));
                MainActivity1.btn_redo.setEnabled(true);
            } else {
                MainActivity1.btn_redo.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_redo_disable));
                MainActivity1.btn_redo.setEnabled(false);
            }
        }
        if ((CusromDrawFragment.btn_redo != null && CusromDrawFragment.btn_undo != null)) {
            if (path_list.size() > 0) {
                CusromDrawFragment.btn_undo.setBackgroundDrawable(getResources().getDrawable(R.drawable.undo));
                CusromDrawFragment.btn_undo.setEnabled(true);
            } else {
                CusromDrawFragment.btn_undo.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_undo_disable));
                CusromDrawFragment.btn_undo.setEnabled(false);
            }
            if (undonepath_list.size() > 0) {
                CusromDrawFragment.btn_redo.setBackgroundDrawable(getResources().getDrawable(R.drawable.redo));
                CusromDrawFragment.btn_redo.setEnabled(true);
            } else {
                CusromDrawFragment.btn_redo.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_redo_disable));
                CusromDrawFragment.btn_redo.setEnabled(false);
            }
        }
        if ((CustomDrawActivity.btn_redo != null && CustomDrawActivity.btn_undo != null)) {
            if (path_list.size() > 0) {
                CustomDrawActivity.btn_undo.setBackgroundDrawable(getResources().getDrawable(R.drawable.undo));
                CustomDrawActivity.btn_undo.setEnabled(true);
            } else {
                CustomDrawActivity.btn_undo.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_undo_disable));
                CustomDrawActivity.btn_undo.setEnabled(false);
            }
            if (undonepath_list.size() > 0) {
                CustomDrawActivity.btn_redo.setBackgroundDrawable(getResources().getDrawable(R.drawable.redo));
                CustomDrawActivity.btn_redo.setEnabled(true);
            } else {
                CustomDrawActivity.btn_redo.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_redo_disable));
                CustomDrawActivity.btn_redo.setEnabled(false);
            }
        }
        this.invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Log.i("draw", "draw paths " + path_list.size());

        if (is_bg_color) {
            // TRANSPARENT drawn in the default SRC_OVER mode leaves the canvas as it is, so
            // whatever super.draw painted shows through.
            canvas.drawColor(Color.TRANSPARENT);
        } else {
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, 0, 0, null);
            }
        }
        ispath_available = true;
        canvas.drawBitmap(displayBitmap, 0, 0, null);

    }

    /**
     * Moves the newest path onto the redo list. With no paths it only shows a toast. Starting a
     * new stroke empties the redo list.
     */
    public final void undo() {
        Log.i("see", "click for undo " + path_list.size());
        if (path_list.size() > 0) {
            undonepath_list.add(path_list.remove(path_list.size() - 1));
        } else {
            Toast.makeText(ctx, "No stroke to make undo", Toast.LENGTH_SHORT).show();
        }
        refresh();

        System.gc();
    }

    /**
     * Moves the most recently undone stroke back to the end of path_list so it paints on top
     * again; with nothing to redo it only shows a toast, and refresh resyncs the buttons either
     * way.
     */
    public final void redo() {
        if (undonepath_list.size() > 0) {
            path_list.add(undonepath_list.remove(undonepath_list.size() - 1));
        } else {
            Toast.makeText(ctx, "No stroke to make redo", Toast.LENGTH_SHORT).show();
        }
        refresh();
    }

    /**
     * Only turns eraser mode on; returning to drawing means setting the public is_Eraser field to
     * false.
     */
    public static void setEraseMode() {
        is_Eraser = true;
    }

    /**
     * Empties both lists, so redo cannot bring the strokes back, and resets share.i to 0 before
     * refresh; share.prevBitmap is left as it is, so a base image stays visible.
     */
    public final void clearAll() {
        ispath_available = false;
        // clear the drawn and undone paths
        path_list.clear();
        undonepath_list.clear();
        share.i = 0;
        refresh();
    }
    
}
