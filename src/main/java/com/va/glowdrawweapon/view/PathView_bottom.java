/*
 * Glow layer. init sets up a white, slightly blurred stroke paint combined with LIGHTEN.
 * getBitmapTransparent renders each path in share.prevPath onto a black bitmap, returns it as a
 * Drawable and stores the bitmap in share.mBitmap. onDraw paints nothing itself, so the result
 * shows only where a caller uses that drawable. init must come before getBitmapTransparent or
 * setPhase, because both use the paint it creates.
 */
package com.va.glowdrawweapon.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.va.glowdrawweapon.Share.share;

public class PathView_bottom extends View {

	private Path path;

	private float length;

	private Paint paint;

	/**
	 * Created on first use at the view's size, then reused by every later call.
	 */
	private Bitmap mBitmap;

	private int pathIndex = 0;

	private final RectF rect = new RectF();
	private Boolean flag = false;
	private int background = 0;

	public PathView_bottom(Context context) {
		super(context);
	}

	public PathView_bottom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PathView_bottom(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void init(Boolean screen_flag) {
		flag = screen_flag;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		paint.setColor(Color.WHITE);
		paint.setMaskFilter(new BlurMaskFilter(1, BlurMaskFilter.Blur.NORMAL));
		paint.setFakeBoldText(false);
		// LIGHTEN keeps the brighter value per channel, so white strokes show fully over the black
		// fill and overlaps never darken each other.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
		paint.setStyle(Paint.Style.STROKE);
		paint.setPathEffect(createPathEffect(length, 0.0f, 0.0f));
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(5);

		initAction();
	}

	public void initAction() {
		path = new Path();

		invalidate();
	}

	public void setPhase(float phase) {
		Log.d("pathview", "setPhase called with:" + String.valueOf(phase));
		paint.setPathEffect(createPathEffect(length, (phase), 0.0f));
		invalidate();
	}

	private static PathEffect createPathEffect(float pathLength, float phase,
			float offset) {
		return new DashPathEffect(new float[] { pathLength, pathLength },
				Math.max(phase * pathLength, offset));
	}

	/**
	 * Returns null when share.prevPath is empty. Bitmap.createBitmap rejects a zero width or
	 * height, so the first call has to come after the view is laid out.
	 */
	public Drawable getBitmapTransparent() {
		Drawable dr = null;
		if (!(share.prevPath.size() == 0)) {

			if (mBitmap == null) {
				mBitmap = Bitmap.createBitmap(this.getWidth(),
						this.getHeight(), Bitmap.Config.ARGB_8888);
				mBitmap.eraseColor(background);
			}
			Canvas c = new Canvas(mBitmap);

			// The black fill wipes the previous result, so each call shows only the paths
			// currently in the list.
			c.drawColor(Color.BLACK);

			if (mBitmap != null) {
				c.drawBitmap(mBitmap, 0, 0, null);
			}
			// Paths are drawn in list order using the pair's first element.
			for (int i = 0; i < share.prevPath.size(); i++) {

				c.drawPath(share.prevPath.get(i).first, paint);
			}
			dr = new BitmapDrawable(getResources(), mBitmap);
			share.mBitmap = mBitmap;
		}
		return dr;

	}

	@Override
	public void onDraw(Canvas c) {
		super.onDraw(c);
		if (c != null) {

			if (share.prevPath.size() > 0) {
				Log.e("draw method", "draw method");
			}
		}
	}
}
