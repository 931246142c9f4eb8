/*
 * Freehand drawing layer. Each touch stroke becomes a DrawPath with its own Path and Paint, kept
 * in the static path_list. refresh() replays the whole list onto an off-screen bitmap, and draw()
 * paints that bitmap onto the view. A stroke is added on ACTION_DOWN, extended on each ACTION_MOVE
 * and redrawn on ACTION_UP. undo() and redo() move entries between path_list and undonepath_list
 * and then refresh again. The lists are static and rebuilt in init, so creating another instance
 * empties the stroke history shared by all instances.
 */
package com.va.glowdrawweapon.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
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

import com.va.glowdrawweapon.FillPaintActivity;
import com.va.glowdrawweapon.MainActivity1;
import com.va.glowdrawweapon.R;
import com.va.glowdrawweapon.Share.share;

import java.util.ArrayList;

public class Linedraw1 extends View implements View.OnTouchListener {

	/**
	 * Last point added to the current stroke; ACTION_MOVE measures the finger's travel from here.
	 */
	private float touchX, touchY;
	private float width = 200, height = 200;
	private Bitmap frontBitmap,baseBitmap,scratchBitmap;
	private Context ctx;
	public static boolean is_Eraser = false;
	/**
	 * Static, so every instance shares one stroke history, and each constructor call replaces
	 * these lists with empty ones.
	 */
	static ArrayList<DrawPath> undonepath_list,path_list;
	static ArrayList<Paint> paint_list;
	public Path mPath;
	private Paint mPaint;
	private int[] color_Ids = new int[] { Color.CYAN, Color.BLUE, Color.RED,
			Color.YELLOW, Color.GREEN, Color.MAGENTA };
	protected static boolean ispath_available;

	public Linedraw1(Context context) {
		super(context);
		this.init(context);
	}

	public Linedraw1(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	/**
	 * The context is cast to Activity to read the display size, so the view must be created with
	 * an Activity context. All three bitmaps are sized to the full display, not to the view.
	 */
	private void init(Context context) { // Called whenever the view is created
		ctx = context;
		path_list = new ArrayList<DrawPath>();
		paint_list = new ArrayList<Paint>();
		undonepath_list = new ArrayList<DrawPath>();
		Log.d("Check", "Transparent bitmap size " + getWidth() + " , "
				+ getHeight());
		
		Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
		
		//noinspection deprecation
		frontBitmap = Bitmap.createBitmap(display.getWidth(), display.getHeight(),
				Bitmap.Config.ARGB_8888);
		baseBitmap=Bitmap.createBitmap(display.getWidth(), display.getHeight(),
				Bitmap.Config.ARGB_8888);
		scratchBitmap=Bitmap.createBitmap(display.getWidth(), display.getHeight(),
				Bitmap.Config.ARGB_8888);
		
		
		setOnTouchListener(this);
	}

    public void setBackground(Bitmap bg){

    }

	@Override
	public boolean onTouch(final View v, MotionEvent event) {
		
		Log.d("check", event.getX() + " " + event.getY());
		Log.d("action", "action" + event.getAction());
		
		// With one finger the parent is asked not to intercept, so this stroke receives every
		// event. With two or more fingers the gesture is handed back to the parent.
		if (event.getPointerCount() == 1) {
			FillPaintActivity.paintView.getParent().requestDisallowInterceptTouchEvent(true);
			FillPaintActivity.paintView.invalidate();
		} else {
			FillPaintActivity.paintView.getParent().requestDisallowInterceptTouchEvent(false);
			FillPaintActivity.paintView.invalidate();
		}
        switch(event.getAction()) {
        case MotionEvent.ACTION_DOWN: { // what to do when our finger has pressed the screen
            // A fresh Path per stroke keeps earlier DrawPath entries from sharing geometry. A new
            // stroke ends what redo can bring back.
            undonepath_list.clear();
            mPath = new Path();
            mPath.reset();
            mPath.moveTo(event.getX(), event.getY());
            mPath.lineTo(event.getX(), event.getY());
            touchX = event.getX();
            touchY = event.getY();
            // A new Paint per stroke, styled from share at this moment, means later width or color
            // changes leave strokes already drawn as they were.
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setDither(true);
            mPaint.setStrokeWidth((float) share.strokeWidth);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setColor(Color.parseColor(share.BG_COLOR));
		
            if(is_Eraser)
            {
            	Log.e("selected erase mode", "selected erase mode");
                // The eraser reuses the stroke paint. CLEAR makes this stroke wipe pixels of
                // strokes drawn before it during refresh().
                Paint etch_paint = mPaint;
                etch_paint.setColor(Color.TRANSPARENT);
                etch_paint.setXfermode(new PorterDuffXfermode(
    	                PorterDuff.Mode.CLEAR));
                
                etch_paint.setStrokeWidth(share.eraseWidth+3);
                
                DrawPath dp=new DrawPath(mPath,etch_paint,1,true);
                path_list.add(dp);
                // Returning true claims the gesture, so the following MOVE and UP events are
                // delivered here.
                return true;
            }
            else
            {
            	Log.e("selected stroke mode","selected erase mode");
                DrawPath dp=new DrawPath(mPath,mPaint,4,false);
                path_list.add(dp);
                return true;
            }
        }
        // The stroke was already added on ACTION_DOWN; the refresh shows a plain tap's dot.
        case MotionEvent.ACTION_UP:
            Log.i("check", "Path added " + path_list.size());
            refresh();
            break;
        case MotionEvent.ACTION_MOVE:{
            float dx = Math.abs(event.getX() - touchX);
            float dy = Math.abs(event.getY() - touchY);
            if(MainActivity1.btn_next_step!=null)
	        {
		        // While PathView.is_last is set, every move event starts another scale animation
		        // of ll_zoom_container. Each one animates toward the fixed target 1.5, so repeated
		        // moves don't enlarge it further.
		        if(PathView.is_last)
		    	{
		        	Log.e("last path", "last path");	 
		        	ObjectAnimator scaleX = ObjectAnimator.ofFloat(MainActivity1.ll_zoom_container, "scaleX", 1.5f);
					ObjectAnimator scaleY = ObjectAnimator.ofFloat(MainActivity1.ll_zoom_container, "scaleY", 1.5f);
					AnimatorSet scaleXY = new AnimatorSet();
					scaleXY.playTogether(scaleX,scaleY);
					scaleXY.setDuration(1000);
					scaleXY.start();
					scaleXY.addListener(new Animator.AnimatorListener() {		
						public void onAnimationStart(Animator animation) {}		
						public void onAnimationRepeat(Animator animation) {}		
						public void onAnimationEnd(Animator animation) {	
							
						}		
						public void onAnimationCancel(Animator animation) {}
					});
		        	
		    	}
	        }
	        
	        if(MainActivity1.btn_next_step!=null)
	        {
	        	MainActivity1.btn_next_step.setBackgroundDrawable(getResources().getDrawable(R.drawable.next));
	        	MainActivity1.btn_next_step.setEnabled(true);
	        }
            // Moves under 4 px on both axes are ignored. For example, with the last point (10,10)
            // and the finger at (20,14), dx is 10, so a curve is added with control (10,10) ending
            // at the midpoint (15,12), and (20,14) becomes the last point.
            if (dx >= 4 || dy >= 4) {
                mPath.quadTo(touchX, touchY, (event.getX() + touchX) / 2, (event.getY() + touchY) / 2);
                touchX = event.getX();
                touchY = event.getY();
            }
            refresh();
        }
        default:
            break;
        }
        // UP and MOVE return false after drawing; only DOWN has already returned true.
        return false;
    }
 
    /**
     * Rebuilds the image from nothing: it clears the bitmap, draws baseBitmap, then draws every
     * stroke in list order. An eraser stroke therefore clears only strokes before it, and a later
     * stroke draws over an earlier erase. The undo and redo buttons are then synced to the list
     * sizes, but only when both buttons exist.
     */
    private void refresh()
    {
    	Canvas c = new Canvas(scratchBitmap);
        c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    	c.drawBitmap(baseBitmap, 0, 0, null);
    	for(int i=0;i<path_list.size();i++)   
        {
            path_list.get(i).draw(c, path_list.get(i).is_eraser,path_list.get(i).brush_Type);
            
        }
        
        // frontBitmap now refers to the same bitmap as scratchBitmap, so draw() shows what was
        // just painted. Before the first refresh it shows the empty bitmap created in init.
        frontBitmap = scratchBitmap;
        
        if(FillPaintActivity.btn_redo!=null && FillPaintActivity.btn_undo!=null)
        {
        	if(path_list.size()>0)
        	{
        		FillPaintActivity.btn_undo.setBackgroundDrawable(getResources().getDrawable(R.drawable.undo));
        		FillPaintActivity.btn_undo.setEnabled(true);
        	}
        	else
        	{
        		FillPaintActivity.btn_undo.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_undo_disable));
        		FillPaintActivity.btn_undo.setEnabled(false);
        	}
        	if(undonepath_list.size()>0)
        	{
        		
        		FillPaintActivity.btn_redo.setBackgroundDrawable(getResources().getDrawable(R.drawable.redo));
        		FillPaintActivity.btn_redo.setEnabled(true);
        	}
        	else
        	{
        		FillPaintActivity.btn_redo.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_redo_disable));
        		FillPaintActivity.btn_redo.setEnabled(false);
        	}
        }
    	invalidate();
    	
    }

	public static boolean is_bg_color = true;
	private Bitmap bitmap = null;
    

    @Override
    public void draw(Canvas c) {

        super.draw(c);
        Log.i("draw", "draw paths "+path_list.size() );
        if(is_bg_color){
            c.drawColor(Color.TRANSPARENT);
        }else{
            if(bitmap!=null)
            c.drawBitmap(bitmap,0,0,null);
        }
        ispath_available = true;
        c.drawBitmap(frontBitmap,0,0,null);
    }
    /**
     * Moves the newest stroke onto the redo list. For example, with 3 strokes, undo leaves 2 in
     * path_list and 1 in undonepath_list. With no strokes only a toast appears, and refresh still
     * runs to keep the buttons in step.
     */
    public final void undo() {
		Log.i("see", "click for undo " + path_list.size());
		if (path_list.size() > 0) {
			undonepath_list.add(path_list.remove(path_list.size() - 1));
			
		} else {
			Toast.makeText(ctx, "No stroke to make undo",
					Toast.LENGTH_SHORT).show();
		}
		this.refresh();
		System.gc();
	}
	/**
	 * Returns the most recently undone stroke to the end of path_list, so it is drawn last again
	 * during refresh.
	 */
	public final void redo() 
	{
		
		if (undonepath_list.size() > 0) {
			path_list.add(undonepath_list.remove(undonepath_list.size() - 1));
		} else {
			
			Toast.makeText(ctx, "No stroke to make redo",
					Toast.LENGTH_SHORT).show();
			
		}
		this.refresh();
	}
	/**
	 * Takes effect at the next ACTION_DOWN; strokes already in path_list keep the paint they were
	 * created with.
	 */
	public static void setEraseMode()
	{
		is_Eraser=true;
		
	}
}
