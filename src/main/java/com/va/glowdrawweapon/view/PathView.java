/*
 * Plays one guided drawing step. initAction loads path strings from DBAdapter, parses entry
 * share.i into a Path shifted by the zoom offsets, and setXY pans MainActivity1.view_container to
 * bring that path toward the center. Two delayed tasks then start a dash-phase reveal of the path
 * and move penView along it. When the reveal ends, the path is merged into share.bitmap, this view
 * hides, share.i advances and share.cnt counts down; the next-step button is clicked again while
 * share.cnt stays above zero. init must run before initAction, because setPhase and onDraw use the
 * paint it creates.
 */
package com.va.glowdrawweapon.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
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
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.va.glowdrawweapon.Database.DBAdapter;
import com.va.glowdrawweapon.MainActivity1;
import com.va.glowdrawweapon.R;
import com.va.glowdrawweapon.Share.share;
import com.va.glowdrawweapon.svgandroid.SVGParser;

import java.util.ArrayList;

public class PathView extends View {

	/**
	 * Shape of the current step; set to null once the step finishes, so onDraw then skips it.
	 */
	private Path path;

	/**
	 * Length of the current path, measured just before the reveal starts; setPhase scales the dash
	 * pattern by it.
	 */
	private float length;

	private Paint paint;

	private ObjectAnimator animator;

	private int pathIndex = 0;

	private final RectF rect = new RectF();

	Context cntx;
	DBAdapter dba;
	/**
	 * Only declared here; Linedraw1 reads it in its move handler.
	 */
	public static boolean is_last = false;

	public PathView(Context context) {
		super(context);
		cntx = context;
		dba = new DBAdapter(context);
	}

	public PathView(Context context, AttributeSet attrs) {
		super(context, attrs);
		cntx = context;
		dba = new DBAdapter(context);
	}

	public PathView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		cntx = context;
		dba = new DBAdapter(context);
	}

	public void init() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(7);
		initAction(null);
	}

	PathMeasure pm = null;

	/**
	 * With a null id, or when share.i is not below the number of loaded paths, only an empty path
	 * is set and no animation starts.
	 */
	public void initAction(String id) {
		path = new Path();
		if (id != null) {

			path_list = dba.getPathData(String.valueOf(share.app_id),
					String.valueOf(id));

			if (path_list.size() > share.i) {

				path = SVGParser.doPath(path_list.get(share.i),
						share.zoom_left, share.zoom_top);
				RectF mRectF = new RectF();
				path.computeBounds(mRectF, true);
				// Center of the path's bounds in view coordinates; the pen is placed here before
				// the reveal starts.
				share.start_x = mRectF.centerX() + share.zoom_left;
				share.start_y = mRectF.centerY() + share.zoom_top;
				// offset that brings the path's center to the center of the zoomable view
				int set_x = share.zoom_left, set_y = share.zoom_top;
				// For example, with zoom_left 0, centerx 160 and start_x 100, set_x is 60. When
				// they are equal, set_x stays zoom_left.
				if (share.start_x < share.zoomable_view_centerx) {
					set_x = (int) (share.zoom_left + share.zoomable_view_centerx - share.start_x);
				} else if (share.start_x > share.zoomable_view_centerx) {
					set_x = (int) (share.zoom_left - (share.start_x - share.zoomable_view_centerx));
				}

				if (share.start_y < share.zoomable_view_centery) {
					set_y = (int) (share.zoom_top + share.zoomable_view_centery - share.start_y);
				} else if (share.start_y > share.zoomable_view_centery) {
					set_y = (int) (share.zoom_top - (share.start_y - share.zoomable_view_centery));
				}

				setXY(set_x, set_y);
			}
		}

	}

	private void setXY(float x, float y) {

		Log.e("image id", "image id settttt");
		// getWidth() appears in both numerator and denominator, so the value equals scaleX * x
		// truncated to int. For example, scaleX 1.5 and x 60 give 90.
		int zoom_control = (int) (MainActivity1.top_layer_pathview
				.getScaleX()
				* MainActivity1.top_layer_pathview.getWidth()
				* x  / MainActivity1.top_layer_pathview
						.getWidth());
		// The container is shifted back by half of how far the view exceeds 320 x 400. For
		// example, zoom_control 60 with view_width 480 gives targetX 60 - 80 = -20.
		float targetX = zoom_control
				- ((share.view_width - 320) / 2);
		float targetY = y
				- ((share.view_height - 400) / 2);
		ObjectAnimator moveX = ObjectAnimator.ofFloat(
				MainActivity1.view_container, "x", targetX);
		ObjectAnimator moveY = ObjectAnimator.ofFloat(
				MainActivity1.view_container, "y", targetY);
		AnimatorSet moveXY = new AnimatorSet();
		moveXY.setDuration(600);
		moveXY.playTogether(moveX, moveY);
		moveXY.start();

		// Measured once here; both delayed tasks take their durations from this length.
		pm1 = new PathMeasure(path, false);
		// Runs after 600 ms, when the 600 ms pan has finished, and moves penView along the path.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				
				pm = null;
				final float[] point = { 0, 0 };
				ValueAnimator.AnimatorUpdateListener listener = new ValueAnimator.AnimatorUpdateListener() {
					@Override
					@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
					public void onAnimationUpdate(ValueAnimator animation) {

						MainActivity1.iv_full_img.setVisibility(View.GONE);
						
						// The animated fraction from 0 to 1 maps to a distance along the path. The
						// pen image is lifted by bm_offsetY so its drawn tip lands on the point.
						pm.getPosTan(pm.getLength() * animation.getAnimatedFraction(), point, null);
						MainActivity1.penView.setTranslationX(point[0]);
						MainActivity1.penView.setTranslationY(point[1] - (PenView.bm_offsetY));
					}
				};
				pm = new PathMeasure(path, false);

				ValueAnimator animator1 = ValueAnimator.ofFloat(0.0f, 1.0f);
				double speedofAni = 0.0082505;
				// About 8.25 ms per unit of length, minus 100 ms, with a floor of 100 ms. For a
				// path of length 200 this is 1650 - 100 = 1550 ms.
				long dur = (long) (pm1.getLength() * speedofAni * 1000 - 100);

				if (dur > 0) {
					animator1.setDuration(dur);

				} else
					animator1.setDuration(100);
				animator1.addUpdateListener(listener);
				animator1.start();

			}
		}, 600);

		// Runs after 550 ms, 50 ms before the pen task. The reveal lasts the full length * 8.25
		// ms, so for length 200 it runs from 550 to 2200 ms, while the pen runs from 600 to 2150
		// ms.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				
				MainActivity1.bottom_layer_pathview.init(false);
				PathMeasure pm = new PathMeasure(path, false);
				length = pm.getLength();
				// ObjectAnimator calls setPhase through the property name "phase". Going from 1 to
				// 0 reveals the path from its start to its end.
				animator = ObjectAnimator.ofFloat(PathView.this, "phase", 1.0f,
						0.0f);
				double speedofAni = 0.0082505;
				long dur = (long) (pm1.getLength() * speedofAni * 1000);
				final float[] point = { share.start_x, share.start_y };
				MainActivity1.penView.setTranslationX(point[0]);
				MainActivity1.penView.setTranslationY(point[1] - (PenView.bm_offsetY));
				MainActivity1.penView.setVisibility(View.VISIBLE);
				animator.setDuration(dur);
				animator.start();
				Bitmap movePic = BitmapFactory.decodeResource(getResources(),
						R.drawable.hightlighter_draw);
				Matrix m = new Matrix();
				m.postRotate(180);

				movePic = Bitmap.createBitmap(movePic, 0, 0,
						movePic.getWidth(), movePic.getHeight(), m, true);
				if (null != animator) {
					animator.addListener(new Animator.AnimatorListener() {

						@Override
						public void onAnimationStart(Animator animation) {
							MainActivity1.penView.setVisibility(View.GONE);
							MainActivity1.paintView.setEnabled(false);
						}

						@Override
						public void onAnimationRepeat(Animator animation) {

						}

						@Override
						public void onAnimationEnd(Animator animation) {
							MainActivity1.iv_menu_reset.setEnabled(true);
							MainActivity1.iv_save.setEnabled(true);
							MainActivity1.iv_back.setEnabled(true);
							MainActivity1.btn_undo.setEnabled(true);
							MainActivity1.btn_redo.setEnabled(true);
							// The snapshot is fixed at 320 x 400 to match the offsets in setXY. It
							// is layered over the previous share.bitmap, so earlier steps stay
							// visible. The path is drawn directly, because onDraw skips it after
							// the first step once the reveal is no longer running.
							Bitmap b = Bitmap.createBitmap(320, 400,
									Bitmap.Config.ARGB_8888);
							Canvas c = new Canvas(b);
							c.drawPath(path, paint);
							if (share.bitmap != null && b != null)
								share.bitmap = overlay(share.bitmap, b);
							else
								share.bitmap = b;
							MainActivity1.iv_background
									.setImageBitmap(share.bitmap);
							MainActivity1.paintView.setEnabled(true);
							MainActivity1.bottom_layer_pathview
									.setFocusableInTouchMode(false);
							PathView.this.setVisibility(View.GONE);
							share.background = true;
							MainActivity1.paintView
									.setVisibility(View.VISIBLE);

							MainActivity1.penView.setVisibility(View.GONE);
							path = null;

							// Checked before share.i is incremented; true when the step just
							// finished was the last loaded path.
							if (path_list.size() - 1 == share.i) {
								MainActivity1.btn_next_step
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.next));
							}
							share.i = share.i + 1;

							// share.cnt counts how many more steps to chain. Each finished step
							// decrements it, and performClick starts the next one while it is
							// still positive.
							share.cnt--;
							if (share.cnt > 0) {
								MainActivity1.btn_next_step.performClick();
							}
						}

						@Override
						public void onAnimationCancel(Animator animation) {

						}
					});
				}

			}
		}, 550);
	}

	/**
	 * Returns a new bitmap with bmp1's size and config, with bmp2 drawn over it at the top-left.
	 * Parts of bmp2 outside bmp1's size are cut off.
	 */
	public static Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
		Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(),
				bmp1.getHeight(), bmp1.getConfig());
		Canvas canvas = new Canvas(bmOverlay);
		canvas.drawBitmap(bmp1, new Matrix(), null);
		canvas.drawBitmap(bmp2, 0, 0, null);
		return bmOverlay;
	}

	public void setPhase(float phase) {
		Log.d("pathview", "setPhase called with:" + String.valueOf(phase));
		paint.setPathEffect(createPathEffect(length, (phase), 0.0f));
		invalidate();
	}

	/**
	 * The dash and the gap each span the whole path, so the offset decides how much is visible.
	 * For example, with length 300 and phase 0.5 the offset is 150, so the first 150 units are
	 * drawn. At phase 1 the offset is 300 and nothing shows. Math.max keeps the offset from
	 * dropping below the given offset.
	 */
	private static PathEffect createPathEffect(float pathLength, float phase,
			float offset) {
		return new DashPathEffect(new float[] { pathLength, pathLength },
				Math.max(phase * pathLength, offset));
	}

	/**
	 * Replaced on each initAction call that has an id; share.i indexes into it.
	 */
	public ArrayList<String> path_list = new ArrayList<String>();
	PathMeasure pm1 = null;

	@Override
	public void onDraw(Canvas c) {

		super.onDraw(c);

		if (c != null) {

			if (path != null) {

				if (share.i <= 0) {

					c.drawPath(path, paint);
				}

				else if (animator != null && animator.isRunning()) {
					Log.e("TAG", "if 2");
					c.drawPath(path, paint);

				}
			}
		}
	}
}
