/*
 * Drives a stepwise drawing screen for one image. It restores that image's saved painting and step
 * counts from the database and lays out a zoomable canvas stack sized from the display height. It
 * offers pen, eraser, color, stroke-width and opacity controls, keeping most of its state in
 * static fields of share, Linedraw and PathView. The next-step button either zooms to 3x and hands
 * control to the top path layer, or returns to 2x and unlocks painting; share.i is the step index,
 * and -1 means the save dialog comes next. Saving stores paths and a canvas snapshot, then opens
 * the fill screen or the gallery.
 */
package com.va.glowdrawweapon;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.va.glowdrawweapon.Database.DBAdapter;
import com.va.glowdrawweapon.Model.listObj;
import com.va.glowdrawweapon.Share.GlobalData;
import com.va.glowdrawweapon.Share.NetworkManager;
import com.va.glowdrawweapon.Share.SharedPrefs;
import com.va.glowdrawweapon.Share.share;
import com.va.glowdrawweapon.view.Linedraw;
import com.va.glowdrawweapon.view.Linedraw1;
import com.va.glowdrawweapon.view.PathView;
import com.va.glowdrawweapon.view.PathView_bottom;
import com.va.glowdrawweapon.view.PenView;
import com.va.glowdrawweapon.view.ScaleChildFrameLayout;

import java.io.ByteArrayOutputStream;

public class MainActivity1 extends Activity implements View.OnClickListener{

	private RelativeLayout ll_bottom_container;
	private ImageView iv_menu_pen, iv_menu_eraser, iv_menu_setting, iv_opacity;
	/**
	 * Views are held in public static fields, so other classes can reach them without an instance;
	 * findView reassigns them on each onCreate, so they refer to the most recently created screen.
	 */
	public static ImageView iv_menu_reset, iv_full_img;

	public static ImageView iv_background;
	public static LinearLayout ll_list_container, ll_view_colormenu, ll_middle_container, ll_bottom_container_child;
	public static ScaleChildFrameLayout ll_zoom_container;
	public static PathView top_layer_pathview;
	public static PathView_bottom bottom_layer_pathview;
	private ImageView iv_eraser_one, iv_eraser_two, iv_eraser_three, iv_eraser_four, iv_eraser_five, iv_eraser_six, iv_stroke_circle;
	public static Linedraw paintView;
	public static PenView penView;

	public static Button btn_next_step;

	private TextView tv_title;
	public static ImageView iv_save, iv_back;
	public static Button btn_redo, btn_undo;

	private LinearLayout ll_eraser_size;
	private View popupPen_Eraser_Size;
	/**
	 * Set to this activity in onCreate.
	 */
	public static Context c;
	/**
	 * True from onResume until onStop or onDestroy; the interstitial close callback checks it
	 * before saving and opening the fill screen.
	 */
	public static boolean isInForeGround = false;
	public static View view_container;
	private String img_url;
	private String image_id;
	private RelativeLayout rll_paint;
	private String[] color_array;
	/**
	 * Display size in pixels, filled by dimenCalc and reused for every fractional size and for the
	 * settings dialog height.
	 */
	private Point size;
	private int point_x;
	public static ImageView iv_previous_paint;
	private DBAdapter dba;
	private String savedfilepath;
	public FirebaseAnalytics mFirebaseAnalytics;
	/**
	 * Set only by the reset dialog; while true, savecount writes nothing.
	 */
	private Boolean is_from_reset = false;
	private boolean is_saved = false;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		c = this;
		findView();
		dimenCalc();
		InitViewAction();
		InitSVG();
	}

	/**
	 * Besides binding views, this inflates the canvas stack into the zoom container, wires the
	 * click handlers, reads the intent extras and restores this image's saved state from the
	 * database.
	 */
	private void findView() {
		btn_next_step = findViewById(R.id.btn_next_step);
		ll_zoom_container = findViewById(R.id.ll_zoom_container);
		iv_menu_eraser = findViewById(R.id.iv_menu_eraser);

		ll_view_colormenu = findViewById(R.id.ll_view_colormenu);
		ll_bottom_container = findViewById(R.id.ll_bottom_container);
		iv_menu_pen = findViewById(R.id.iv_menu_pen);
		iv_menu_setting = findViewById(R.id.iv_menu_setting);
		iv_menu_reset = findViewById(R.id.iv_menu_reset);
		ll_list_container = findViewById(R.id.ll_list_container);
		iv_stroke_circle = findViewById(R.id.iv_stroke_circle);
		ll_bottom_container_child = findViewById(R.id.ll_bottom_container_child);
		ll_eraser_size = findViewById(R.id.ll_eraser_size);
		iv_eraser_one = findViewById(R.id.iv_eraser_one);
		iv_eraser_two = findViewById(R.id.iv_eraser_two);
		iv_eraser_three = findViewById(R.id.iv_eraser_three);
		iv_eraser_four = findViewById(R.id.iv_eraser_foure);
		iv_eraser_five = findViewById(R.id.iv_eraser_five);
		iv_eraser_six = findViewById(R.id.iv_eraser_six);
		tv_title = findViewById(R.id.tv_title);

		ll_middle_container = findViewById(R.id.ll_middle_container);
		iv_save = findViewById(R.id.iv_save);
		iv_back = findViewById(R.id.iv_back);
		btn_redo = findViewById(R.id.btn_redo);
		btn_undo = findViewById(R.id.btn_undo);
		iv_save.setEnabled(true);
		// Inflated with no parent, so its layout comes from the FrameLayout params set just below,
		// which center it in the zoom container.
		view_container = getLayoutInflater().inflate(R.layout.draw_view_xml, null);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		ll_zoom_container.addView(view_container);
		view_container.setLayoutParams(params);

		top_layer_pathview = view_container.findViewById(R.id.top_layer_pathview);
		bottom_layer_pathview = view_container.findViewById(R.id.bottom_layer_pathview);
		paintView = view_container.findViewById(R.id.paintView);
		penView = view_container.findViewById(R.id.penView);
		iv_background = view_container.findViewById(R.id.iv_background);
		iv_opacity = view_container.findViewById(R.id.iv_opacity);
		iv_previous_paint = view_container.findViewById(R.id.iv_previous_paint);
		rll_paint = view_container.findViewById(R.id.rll_paint);
		iv_full_img = view_container.findViewById(R.id.iv_full_img);
		View v = findViewById(R.id.statusBarBackground);
		setStatusBarColor(v, getResources().getColor(R.color.statusbarcolor));

		btn_next_step.setOnClickListener(this);
		iv_menu_setting.setOnClickListener(this);
		iv_menu_reset.setOnClickListener(this);
		iv_menu_pen.setOnClickListener(this);
		iv_menu_eraser.setOnClickListener(this);
		btn_undo.setOnClickListener(this);
		btn_redo.setOnClickListener(this);
		iv_save.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		iv_eraser_one.setOnClickListener(this);
		iv_eraser_two.setOnClickListener(this);
		iv_eraser_three.setOnClickListener(this);
		iv_eraser_four.setOnClickListener(this);
		iv_eraser_five.setOnClickListener(this);
		iv_eraser_six.setOnClickListener(this);

		// Pen starts selected, with the pen icon opaque and the eraser dimmed.
		setbtnAlpha(1.0f, 0.5f);
		Linedraw.is_Eraser = false;

		// Overlay alpha is the inverse of the opacity percent: share.opacity 30 gives alpha 0.7.
		// The opacity slider applies the same formula.
		iv_opacity.setAlpha(1.0f - (float) share.opacity / 100.0f);

		// image_id keys every database and preference lookup on this screen; img_url is used only
		// to load the preview when online.
		image_id = getIntent().getStringExtra("image_id");
		img_url = getIntent().getStringExtra("image");

		String title = getIntent().getStringExtra("title");
		if (title != null && !(title.equalsIgnoreCase(""))) {
			tv_title.setText(title);
		}
		color_array = getApplicationContext().getResources().getStringArray(R.array.colors1);

		top_layer_pathview.init();
		dba = new DBAdapter(getApplicationContext());
		// step_counts is replaced by the list stored for this app and image; clickEvent later
		// indexes it by share.i.
		share.step_counts.clear();
		share.step_counts = dba.getStepCountData(String.valueOf(share.app_id), image_id);
		share.prevBitmap=null;
		share.prevBitmap = dba.getPaintBitmap(String.valueOf(share.app_id), image_id);
		// The path list starts empty here; the back button and back key decide whether to save by
		// its size.
		Linedraw.path_list.clear();
		// Three cases follow. With a saved painting, the paint view is shown, undo and reset are
		// enabled, and redo is enabled only if undone paths remain. With no painting and
		// share.count 0, the preview is shown and painting, undo, redo and reset are disabled.
		// Otherwise neither branch runs, and the controls keep their layout defaults.
		if (share.prevBitmap != null) {
			iv_full_img.setVisibility(View.GONE);
			Log.e("bitmap not null", "bitmap not null");
			btn_next_step.setBackgroundDrawable(getResources().getDrawable(R.drawable.next));
			paintView.setVisibility(View.VISIBLE);
			paintView.refresh();
			paintView.setEnabled(true);
			btn_undo.setEnabled(true);

			iv_menu_reset.setEnabled(true);
			iv_menu_reset.setAlpha(1.0f);

			if (Linedraw.undonepath_list.size() > 0) {
				btn_redo.setEnabled(true);
				btn_redo.setBackgroundDrawable(getResources().getDrawable(R.drawable.redo));
			} else {
				btn_redo.setEnabled(false);
				btn_redo.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_redo_disable));
			}
			btn_undo.setBackgroundDrawable(getResources().getDrawable(R.drawable.undo));

		} else if (share.count == 0) {
			// Online, the preview loads from img_url; offline, it falls back to a bundled
			// thumbnail indexed by share.clicked_pos, which must be within
			// GlobalData.offline_thumbs.
			if (NetworkManager.isInternetConnected(getApplicationContext())) {
				Glide.with(getApplicationContext()).load(img_url).into(iv_full_img);
			} else {
				iv_full_img.setImageDrawable(getResources()
						.getDrawable(GlobalData.offline_thumbs[share.clicked_pos]));
			}
			iv_full_img.setVisibility(View.VISIBLE);
			paintView.setVisibility(View.GONE);
			paintView.setEnabled(false);
			btn_undo.setEnabled(false);
			btn_redo.setEnabled(false);
			btn_redo.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_redo_disable));
			btn_undo.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_undo_disable));

			iv_menu_reset.setEnabled(false);
			iv_menu_reset.setAlpha(0.5f);

		}

	}

	/**
	 * Only on API 19 and up, this makes the status bar translucent, then sizes the placeholder
	 * view to the status bar height and fills it with the color. On older versions nothing
	 * changes.
	 */
	public void setStatusBarColor(View statusBar, int color) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();

			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			int statusBarHeight = getStatusBarHeight();
			statusBar.getLayoutParams().height = statusBarHeight;
			statusBar.setBackgroundColor(color);

		}
	}

	/**
	 * Reads the platform status_bar_height dimension and returns 0 when that identifier is not
	 * found.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * Resolves the theme's actionBarSize attribute to pixels, or returns 0 when the theme does not
	 * define it.
	 */
	public int getActionBarHeight() {
		int actionBarHeight = 0;
		TypedValue tv = new TypedValue();
		if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
		return actionBarHeight;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	@SuppressWarnings("deprecation")
	private void dimenCalc() {
		Display display = getWindowManager().getDefaultDisplay();
		size = new Point();
		display.getSize(size);

		ll_view_colormenu.getLayoutParams().height = (int) (size.y * 0.10);

		ll_eraser_size.getLayoutParams().height = (int) (size.y * 0.10);

		ll_bottom_container.getLayoutParams().height = (int) (size.y * 0.30);

		// One params instance is shared by all ten icons, so the weight set below, and any later
		// change to it, applies to every one of them, the six eraser icons included.
		LinearLayout.LayoutParams iv_params = new LinearLayout.LayoutParams((int) (size.y * 0.08), (int) (size.y * 0.08));
		iv_eraser_one.setLayoutParams(iv_params);
		iv_eraser_two.setLayoutParams(iv_params);
		iv_eraser_three.setLayoutParams(iv_params);
		iv_eraser_four.setLayoutParams(iv_params);
		iv_eraser_five.setLayoutParams(iv_params);
		iv_eraser_six.setLayoutParams(iv_params);

		iv_params.weight = 1.0f;
		iv_menu_reset.setLayoutParams(iv_params);
		iv_menu_setting.setLayoutParams(iv_params);
		iv_menu_pen.setLayoutParams(iv_params);
		iv_menu_eraser.setLayoutParams(iv_params);

		final Resources.Theme theme = getTheme();

		int[] styleAttrs = {android.R.attr.actionBarSize};
		TypedArray styledAttributes = theme.obtainStyledAttributes(styleAttrs);
		// Truncated to whole pixels before being stored as a float.
		float mActionBarSize = (int) styledAttributes.getDimension(0, 0);
		styledAttributes.recycle();

		Rect r = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

		// The middle area gets what remains after the action bar, the 30% bottom container and the
		// visible frame's top offset. With a 168-pixel action bar and a 72-pixel offset: 1920 −
		// 168 − 576 − 72 = 1104.
		ll_middle_container.getLayoutParams().height = (int) (size.y - mActionBarSize - (size.y * 0.30) - (r.top));

		btn_next_step.setLayoutParams(new LinearLayout.LayoutParams((int) (3 * (size.y * 0.08)), (int) (size.y * 0.08)));

		btn_undo.getLayoutParams().width = (int) (size.y * 0.08);
		btn_undo.getLayoutParams().height = (int) (size.y * 0.08);

		btn_redo.getLayoutParams().width = (int) (size.y * 0.08);
		btn_redo.getLayoutParams().height = (int) (size.y * 0.08);

		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (size.y * 0.30));

		params1.topMargin = (int) ((size.y * 0.07) / 2);
		ll_bottom_container_child.setLayoutParams(params1);

		bottom_layer_pathview.setBackgroundColor(getResources().getColor(R.color.back_Color));
		top_layer_pathview.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		// The canvas stack uses fixed pixel sizes that are not scaled by density; the four layers
		// below share one 320 by 400 params instance centered in their parent.
		view_container.getLayoutParams().height = 425;
		view_container.getLayoutParams().width = 340;

		// Preview width is half the screen width less 20 pixels: a width of 1080 gives 530.
		iv_full_img.getLayoutParams().width = (GlobalData.screenWidth - 20) / 2;

		iv_full_img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(320, 400);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		top_layer_pathview.setLayoutParams(params);
		bottom_layer_pathview.setLayoutParams(params);
		iv_background.setLayoutParams(params);
		penView.setLayoutParams(params);

		// record the zoom container geometry once it has been laid out
		ll_zoom_container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			// Runs after every layout pass and is never removed, so the share center and offset
			// values follow later size changes. zoom_left and zoom_top are the top layer's offsets
			// inside the container: a 1080-wide container and a 320-wide layer give 380. Width and
			// height here are unscaled, so the 2x scale set below does not change them.
			@Override
			public void onGlobalLayout() {

				share.zoomable_view_centerx = ll_zoom_container.getWidth() / 2;
				share.zoomable_view_centery = ll_zoom_container.getHeight() / 2;
				share.centerx = size.x / 2;
				share.centery = size.y / 2;

				point_x = (int) ll_zoom_container.getX();

				share.view_width=view_container.getWidth();
				share.view_height=view_container.getHeight();
				share.zoom_left=ll_zoom_container.getWidth() / 2 - top_layer_pathview.getWidth() / 2;
				share.zoom_top=ll_zoom_container.getHeight() / 2 - top_layer_pathview.getHeight() / 2;
		}
		});
		// Starts at 2x; clickEvent animates between this scale and 3x.
		ll_zoom_container.setScaleX(2.0f);
		ll_zoom_container.setScaleY(2.0f);
	}

	/**
	 * Picks the starting step, builds one tappable swatch per entry of color_array, and restores
	 * the eraser size selection.
	 */
	private void InitViewAction() {

		int m = 0;
		Intent intent = getIntent();
		if (intent != null) {
			// sizeOfsteps defaults to 0 when absent, so with share.count also 0 the screen starts
			// in the -1 state.
			m = intent.getIntExtra("sizeOfsteps", 0);
		}

		share.prevPath.clear();
		Log.e("share count", share.count + "///" + m);
		// When share.count equals the step total, share.i becomes -1 so the next-step tap opens
		// the save dialog, and reset is enabled. Otherwise stepping resumes at share.count.
		if (share.count == m) {

			share.i = -1;
			PathView.is_last = true;

			iv_menu_reset.setEnabled(true);
			iv_menu_reset.setAlpha(1);
		} else {

			share.i = share.count;

			PathView.is_last = false;
		}

		for (int i = 0; i < color_array.length; i++) {
			View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.background_color_row, null);

			try {
				ImageView view = v.findViewById(R.id.iv_color_select);

				ImageView img_back = v.findViewById(R.id.iv_color_circle);

				// Swatches are 8% of display height square, matching the icon size.
				img_back.getLayoutParams().height = (int) (size.y * 0.08);
				img_back.getLayoutParams().width = (int) (size.y * 0.08);

				img_back.setBackgroundColor(Color.parseColor(color_array[i]));
				img_back.setBackgroundResource(R.drawable.custom_circle);

				if (share.COLOR_POS == i) {
					img_back.setBackgroundColor(Color.parseColor(color_array[i]));
					img_back.setBackgroundResource(R.drawable.custom_border_circle);
					Log.e("color selectes", "color selected");
				}
				// The circle background is a GradientDrawable whose fill is set to this entry's
				// color. A parse or cast failure is caught, leaving the swatch uncolored but still
				// added and clickable.
				GradientDrawable drawable = (GradientDrawable) img_back.getBackground().getCurrent();
				drawable.setColor((Color.parseColor(color_array[i])));

			} catch (Exception e) {

			}

			final int finalI = i;
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stores the chosen color string and index in share, then restyles every
					// swatch: the chosen one gets the bordered circle, the rest the plain circle,
					// each refilled with its own color.
					share.BG_COLOR = color_array[finalI];
					share.COLOR_POS = finalI;

					// highlight the chosen color and reset the others
					for (int i = 0; i < ll_view_colormenu.getChildCount(); i++) {

						ImageView iv_circle = (ImageView) ll_view_colormenu.getChildAt(i).findViewById(R.id.iv_color_circle);

						if (i == finalI) {

							iv_circle.setBackgroundColor(Color.parseColor(color_array[i]));
							iv_circle.setBackgroundResource(R.drawable.custom_border_circle);

						} else {
							iv_circle.setBackgroundColor(Color.parseColor(color_array[i]));
							iv_circle.setBackgroundResource(R.drawable.custom_circle);

						}
						GradientDrawable drawable = (GradientDrawable) iv_circle.getBackground().getCurrent();
						drawable.setColor((Color.parseColor(color_array[i])));
					}

				}
			});

			ll_view_colormenu.addView(v);
		}

		// Re-selects the saved eraser width by clicking its button, which also sets the button
		// alphas. Widths step by 4 from 7 to 27; any other value selects none.
		switch (share.eraseWidth) {
			case 7: {
				iv_eraser_one.performClick();
				break;
			}
			case 11: {
				iv_eraser_two.performClick();
				break;
			}
			case 15: {
				iv_eraser_three.performClick();
				break;
			}
			case 19: {
				iv_eraser_four.performClick();
				break;
			}
			case 23: {
				iv_eraser_five.performClick();
				break;
			}
			case 27: {
				iv_eraser_six.performClick();
				break;
			}
		}

	}

	/**
	 * Only the length of names is used, since InitSVG compares share.i against it.
	 */
	private String[] names = {"bird_1", "bird_2", "bird_3", "bird_4", "bird_5", "bird_6", "bird_7", "bird_8",
			"bird_9", "bird_10",};

	/**
	 * Clears share.pathdata whenever share.i is below 10, which includes the -1 state.
	 */
	private void InitSVG() {
		if (share.i < names.length) {
			try {
				share.pathdata.clear();

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	// stores the drawn paths and a snapshot of the painting for this image
	private void savecount() {
		// Once the reset dialog has set is_from_reset, this instance stores nothing.
		if (!is_from_reset) {
			Log.e("prev path list", "size" + Linedraw.path_list.size());

			// The path list is wrapped in listObj, converted to JSON and stored under "prev" + app
			// id + "_" + image id; the same JSON also goes into the database row.
			Gson gson = new Gson();
			listObj obj = new listObj();
			obj.setPrevPathList(Linedraw.path_list);
			String json = gson.toJson(obj);

			SharedPrefs.save(getApplicationContext(), "prev" + share.app_id + "_" + image_id, json);

			// This snapshot of the painted area is also what the Save button writes to the
			// gallery, so savecount must run before that write.
			share.resultant_bitmap = getScreenShot(rll_paint);

			ByteArrayOutputStream stream = new ByteArrayOutputStream();

			// PNG is lossless, so the quality argument of 100 has no effect.
			share.resultant_bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			byte[] byteArray = stream.toByteArray();

			// share.bitmap, when present, is stored as a second image; otherwise null is passed in
			// its place. The row update also records share.i.
			if (share.bitmap != null) {
				ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
				share.bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream1);
				byte[] byteArray1 = stream1.toByteArray();
				if (dba != null) {
					Log.e("byte array111", "byte array");
					dba.updateCountAndImg(String.valueOf(share.app_id), image_id, share.i, byteArray, byteArray1, json);
				}
			} else {
				if (dba != null) {
					Log.e("byte array", "byte array");
					dba.updateCountAndImg(String.valueOf(share.app_id), image_id, share.i, byteArray, null, json);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// A single handler serves every button bound in findView, dispatched by view id.
		switch (v.getId()) {
			case R.id.iv_back:

				// With strokes drawn, the work is saved before leaving; with none, the screen
				// closes without touching storage.
				if (Linedraw.path_list.size() > 0) {
					savecount();
					Linedraw1.is_Eraser = false;
					finish();
				} else {

					finish();
				}

				break;
			case R.id.iv_save:
				ShowSaveDialog();

				break;

		// Pen mode makes the pen icon opaque, dims the eraser, and shows the color row in place of
		// the eraser sizes.
		case R.id.iv_menu_pen:
			setbtnAlpha(1.0f, 0.5f);
			Linedraw.is_Eraser = false;

			ll_view_colormenu.setVisibility(View.VISIBLE);
			ll_eraser_size.setVisibility(View.GONE);

			break;

		// Eraser mode sets both the flag and Linedraw's erase mode, and swaps the color row for
		// the size row.
		case R.id.iv_menu_eraser:

			setbtnAlpha(0.5f, 1.0f);
			Linedraw.is_Eraser = true;
			Linedraw.setEraseMode();
			ll_view_colormenu.setVisibility(View.GONE);
			ll_eraser_size.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_menu_setting:
			showPenSizeDialog();
			break;
		// Each size button records its width in share.eraseWidth and highlights itself; the six
		// widths are 7, 11, 15, 19, 23 and 27.
		case R.id.iv_eraser_one:

			share.eraseWidth=7;
			setEraserAlpha(1.0f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f);
			break;
		case R.id.iv_eraser_two:
			setEraserAlpha(0.5f, 1.0f, 0.5f, 0.5f, 0.5f, 0.5f);
			share.eraseWidth=11;
			break;
		case R.id.iv_eraser_three:
			setEraserAlpha(0.5f, 0.5f, 1.0f, 0.5f, 0.5f, 0.5f);
			share.eraseWidth=15;
			break;
		case R.id.iv_eraser_foure:

			setEraserAlpha(0.5f, 0.5f, 0.5f, 1.0f, 0.5f, 0.5f);
			share.eraseWidth=19;
			break;
		case R.id.iv_eraser_five:
			setEraserAlpha(0.5f, 0.5f, 0.5f, 0.5f, 1.0f, 0.5f);
			share.eraseWidth=23;
			break;
		case R.id.iv_eraser_six:
			setEraserAlpha(0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 1.0f);
			share.eraseWidth=27;
			break;
		case R.id.btn_undo:
			paintView.undo();
			break;
		case R.id.btn_redo:

			paintView.redo();
			break;
		case R.id.iv_menu_reset:
			iv_menu_reset.setAlpha(1.0f);
			ShowDialog();

			break;
		// share.i == -1 means the steps are done, so painting is enabled and the save dialog
		// opens; otherwise the next step runs.
		case R.id.btn_next_step:
			iv_menu_reset.setAlpha(1.0f);
			iv_menu_reset.setEnabled(true);
			is_from_reset = false;
			if (share.i == -1) {
				paintView.setEnabled(true);
				iv_save.performClick();
			} else {
				clickEvent();
			}

			break;

		default:
			break;
		}

	}

	/**
	 * Alphas arrive as doubles and are narrowed to float; 1.0 marks the selected size and 0.5 the
	 * others.
	 */
	private void setEraserAlpha(double alpha_one, double alpha_two, double alpha_three, double alpha_four, double alpha_five,
								double alpha_six) {
		iv_eraser_one.setAlpha((float) alpha_one);
		iv_eraser_two.setAlpha((float) alpha_two);
		iv_eraser_three.setAlpha((float) alpha_three);
		iv_eraser_four.setAlpha((float) alpha_four);
		iv_eraser_five.setAlpha((float) alpha_five);
		iv_eraser_six.setAlpha((float) alpha_six);

	}

	/**
	 * "Paint" saves and opens the fill screen, possibly after an interstitial; "Save" saves and
	 * writes the snapshot to the gallery.
	 */
	private void ShowSaveDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
		builder.setCancelable(true);
		builder.setIcon(null);
		builder.setTitle("");
		builder.setMessage("       Do you want to Paint/Save?      ")
				.setPositiveButton("Paint", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// When requestNewInterstitial returns false, saving and navigation happen
						// at once; when it returns true, both wait for the ad's close callback.
						if (!AndroidCanvasApplication.getInstance().requestNewInterstitial()) {
							savecount();
							go2FillActivity();
						} else {

							// continue to the fill screen once the interstitial is closed
							AndroidCanvasApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
								@Override
								public void onAdClosed() {
									super.onAdClosed();

									// If the ad closes while this screen is stopped, nothing is
									// saved and the fill screen is not opened. Otherwise the used
									// ad and request are cleared and a new load starts before
									// continuing.
									if (isInForeGround) {

										AndroidCanvasApplication.getInstance().mInterstitialAd.setAdListener(null);
										AndroidCanvasApplication.getInstance().mInterstitialAd = null;
										AndroidCanvasApplication.getInstance().ins_adRequest = null;
										AndroidCanvasApplication.getInstance().LoadAds();

										savecount();
										go2FillActivity();
									}

								}

								@Override
								public void onAdFailedToLoad(int errorCode) {
									super.onAdFailedToLoad(errorCode);

								}

								@Override
								public void onAdLoaded() {
									super.onAdLoaded();
								}

							});

						}

					}
				}).setNegativeButton("Save", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {

				// savecount runs first so share.resultant_bitmap holds the current snapshot before
				// it is written.
				savecount();

				try {

					// When this returns false, permissions were just requested and nothing is
					// written on this tap.
					if (checkAndRequestPermissions()) {

						GlobalData.bitmapPhoto = share.resultant_bitmap;
						// The string returned by saveToPhoto is parsed as a Uri. The toast and the
						// saved-images screen follow only when its path is non-empty and is_saved
						// is false; exceptions here are printed and the dialog simply closes.
						GlobalData.editedImageUri = Uri.parse(GlobalData.saveToPhoto(GlobalData.bitmapPhoto));
						savedfilepath = GlobalData.editedImageUri.getPath();

						if (!is_saved && savedfilepath.length() != 0) {
							Toast.makeText(MainActivity1.this,
									"" + MainActivity1.this.getResources().getString(R.string.saved_successfully), Toast.LENGTH_SHORT)
									.show();
							saveImage();

						}
						is_saved = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).setIcon(android.R.drawable.ic_dialog_alert).show().setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {

			}
		});
	}

	private void go2FillActivity() {

		// Passes the title along; this screen stays on the back stack.
		Intent i = new Intent(this, FillPaintActivity.class);
		i.putExtra("title", tv_title.getText().toString());
		startActivity(i);
	}

	/**
	 * Copies the drawing cache into a new bitmap so the result stays valid after the cache is
	 * turned off.
	 */
	public static Bitmap getScreenShot(View view) {
		view.getRootView();
		view.setDrawingCacheEnabled(true);
		Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
		return bitmap;
	}

	/**
	 * Requests both storage permissions only when both are denied, and returns false in that case;
	 * if either is granted, it returns true.
	 */
	private boolean checkAndRequestPermissions() {
		boolean result = false;
		if ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
				&& (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
		} else {
			result = true;
		}

		return result;
	}

	/**
	 * Resets the gallery selection to the first item before opening the saved-images screen.
	 */
	public void saveImage() {
		GlobalData.selectGalleryImgPos = 0;
		Intent in1 = new Intent(MainActivity1.this, ViewSaveImagesActivity.class);
		in1.putExtra("avairy", "");
		startActivity(in1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isInForeGround = false;
	}

	/**
	 * With strokes drawn, this goes through the back button handler so the work is saved first.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (Linedraw.path_list.size() > 0) {
			iv_back.performClick();
		} else {
			finish();
		}

	}

	/**
	 * This confirmation cannot be cancelled. "Yes" clears the canvas, sets share.i to 0, drops
	 * share.bitmap and deletes this image's stored data. It then relaunches the screen with the
	 * same intent and no transition, so the screen reloads from the now-empty database.
	 */
	private void ShowDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
		builder.setCancelable(false);
		builder.setIcon(null);
		builder.setTitle("");
		builder.setMessage("Are you sure you want to reset?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {

				iv_full_img.setVisibility(View.VISIBLE);
				paintView.clearAll();

				share.i = 0;
				share.bitmap = null;
				iv_background.setImageBitmap(null);

				dba.resetdata(String.valueOf(share.app_id), image_id);

				// Set before finish so this instance writes nothing more through savecount.
				is_from_reset = true;

				// restart this screen without transition animations
				finish();
				overridePendingTransition(0, 0);
				startActivity(getIntent());
				overridePendingTransition(0, 0);

			}
		}).setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {

			}
		}).setIcon(android.R.drawable.ic_dialog_alert).show();
	}

	@Override
	protected void onStop() {
		super.onStop();
		isInForeGround = false;

	}

	@Override
	protected void onResume() {
		// Marks the screen as in front and starts an ad load if none is loaded yet.
		super.onResume();
		isInForeGround = true;
		if (!AndroidCanvasApplication.getInstance().isLoaded()) {
			AndroidCanvasApplication.getInstance().LoadAds();
		}
	}

	/**
	 * Advances one step. It reads the number of stored steps m for this image (0 if the query
	 * throws), then either finishes stepping or starts the next step.
	 */
	public void clickEvent() {

		int m = 0;
		try {
			m = dba.gettablesize(String.valueOf(share.app_id), String.valueOf(image_id));
		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.e("saaaa", m + "///" + share.i);

		// On the last step, translations are cleared and the container scales back to 2x over one
		// second. When that ends, painting is enabled and share.i becomes -1, so the next tap
		// opens the save dialog.
		if (PathView.is_last) {
			ll_zoom_container.clearAnimation();
			paintView.setTranslationX(0);
			view_container.setTranslationX(0);
			view_container.setTranslationY(0);
			view_container.invalidate();

			Log.e("last path", "last path");
			ObjectAnimator animX = ObjectAnimator.ofFloat(ll_zoom_container, "scaleX", 2f);
			ObjectAnimator animY = ObjectAnimator.ofFloat(ll_zoom_container, "scaleY", 2f);
			AnimatorSet animSetXY = new AnimatorSet();
			animSetXY.playTogether(animX, animY);
			animSetXY.setDuration(1000);
			animSetXY.start();

			animSetXY.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {


				}

				@Override
				public void onAnimationEnd(Animator animation) {

					Log.e("dataaaaaa", GlobalData.screenWidth + "///" + share.view_width);

					paintView.setEnabled(true);

					share.i = -1;

				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}
			});

		} else {
			// is_last becomes true when the current index is the final one: with m = 5, share.i =
			// 4 sets it.
			if (m - 1 == share.i) {
				PathView.is_last = true;
			} else {
				PathView.is_last = false;
			}
			// share.i equal to m means no step is left, so the save dialog opens directly.
			if (m == share.i) {

				paintView.setEnabled(true);
				iv_save.performClick();

			} else {
				share.pathdata.clear();
				// share.i must be a valid index into step_counts; a nonzero count replaces
				// share.cnt, while 0 leaves the previous value.
				int l = share.step_counts.get(share.i);
				if (l != 0) {
					share.cnt = l;

				}
				// Next-step and painting stay disabled while the step runs, and the top layer is
				// hidden during the zoom.
				btn_next_step.setBackgroundDrawable(getResources().getDrawable(R.drawable.next_disb));
				btn_next_step.setEnabled(false);
				paintView.setEnabled(false);
				top_layer_pathview.setVisibility(View.GONE);
				ObjectAnimator animX = ObjectAnimator.ofFloat(ll_zoom_container, "scaleX", 3f);
				ObjectAnimator animY = ObjectAnimator.ofFloat(ll_zoom_container, "scaleY", 3f);
				AnimatorSet animSetXY = new AnimatorSet();
				animSetXY.playTogether(animX, animY);
				animSetXY.setDuration(1000);
				// When the container is already at 3x, the duration drops to 1 ms so the end
				// callback fires almost at once.
				if (ll_zoom_container.getScaleX() == 3) {
					animSetXY.setDuration(1);
				}
				animSetXY.start();
				animSetXY.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {

						Log.e("enddd", "enddd" + share.cnt);
						top_layer_pathview.setVisibility(View.VISIBLE);

						// Posted to the container's queue so it runs after this callback returns.
						// Navigation, undo, redo and reset are disabled before
						// top_layer_pathview.initAction takes over with this image id.
						ll_zoom_container.post(new Runnable() {
							@Override
							public void run() {
								Log.e("enddd11", "enddd11");
								iv_menu_reset.setEnabled(false);
								iv_save.setEnabled(false);
								iv_back.setEnabled(false);
								btn_undo.setEnabled(false);
								btn_redo.setEnabled(false);

								top_layer_pathview.initAction(image_id);
							}
						});
					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}
				});

			}
		}

	}

	/**
	 * The first value is the pen icon alpha and the second the eraser icon alpha.
	 */
	private void setbtnAlpha(double alpha_one, double alpha_two) {
		iv_menu_pen.setAlpha((float) alpha_one);
		iv_menu_eraser.setAlpha((float) alpha_two);

	}

	/**
	 * Builds a fresh bottom dialog on each call, full width and 35% of display height, with an
	 * opacity slider and a stroke-width slider; the stroke preview circle is shown while it is
	 * open.
	 */
	private void showPenSizeDialog() {
		iv_stroke_circle.setVisibility(View.VISIBLE);
		popupPen_Eraser_Size = getLayoutInflater().inflate(R.layout.popup_sketch_eraser, null);
		final Dialog popup = new Dialog(MainActivity1.this, R.style.PauseDialog);
		if (popupPen_Eraser_Size != null) {
			ViewGroup parent = (ViewGroup) popupPen_Eraser_Size.getParent();
			if (parent != null)
				parent.removeView(popupPen_Eraser_Size);
		}
		try {
			popup.setContentView(popupPen_Eraser_Size);
		} catch (Exception e) {

		}
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(popup.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = (int) (size.y * 0.35);
		lp.gravity = Gravity.BOTTOM;

		popup.getWindow().setAttributes(lp);
		popup.show();

		popup.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

				iv_stroke_circle.setVisibility(View.GONE);
			}
		});

		final SeekBar sb_size = popupPen_Eraser_Size.findViewById(R.id.sb_size);
		final TextView tv_pen_erase_size = popupPen_Eraser_Size.findViewById(R.id.tv_pen_erase_size);

		ImageView iv_close = popupPen_Eraser_Size.findViewById(R.id.iv_close);
		iv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();

			}
		});

		// Opacity runs from 0 to 70, and the label shows it as a percent of 70: 35 shows 50 and 70
		// shows 100. Overlay alpha is 1 − progress/100, so 70 gives 0.3.
		sb_size.setMax(70);
		sb_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				iv_opacity.setAlpha(1.0f - (float) progress / 100.0f);

				share.opacity = progress;

				tv_pen_erase_size.setText(progress * 100 / 70 + "");
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});

		// The listener is registered first so restoring the saved value updates the overlay and
		// label. SeekBar skips the callback when the value equals the current one, so a saved 0
		// leaves the label as laid out, and values above 70 are clamped.
		sb_size.setProgress((int) share.opacity);

		final SeekBar sb_img_seekbar = popupPen_Eraser_Size.findViewById(R.id.sb_img_seekbar);

		final TextView tv_image_opacity = popupPen_Eraser_Size.findViewById(R.id.tv_image_opacity);
		// Stroke slider runs from 0 to 20: p = progress × 10 + 20, label = p/2 − 10, width = (p/5)
		// × 0.5. Progress 0 gives label 0 and width 2.0; 5 gives p = 70, label 25, width 7.0; 20
		// gives label 100, width 22.0. The restore truncates to int, so width 7.0 maps back to (70
		// − 20) / 10 = 5.
		sb_img_seekbar.setMax(20);
		sb_img_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				int p = progress * 10;
				p += 20;

				tv_image_opacity.setText(String.valueOf(p / 2 - 10));
				share.strokeWidth=(p / 5)* 50 /100.0;


			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});

		// inverse of the stroke width formula above
		sb_img_seekbar.setProgress((int) ((((share.strokeWidth  * 100.0/50.0 * 5) - 20) / 10)));

	}

}
