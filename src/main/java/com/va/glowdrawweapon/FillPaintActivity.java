/*
 * An Android screen for painting over a preview image with a Linedraw1 view. The user picks a
 * colour, a brush, pen or eraser mode, an eraser size, an overlay opacity and a stroke width.
 * These choices are written to static fields of share so they outlive the activity. onCreate must
 * run InitViews, setDimen and InitViewAction in that order, because each step uses views or the
 * screen size that the step before it set. Saving captures the zoom container as a bitmap, writes
 * it through GlobalData.saveToPhoto and opens ViewSaveImagesActivity. When an interstitial ad is
 * to be shown, the save waits until that ad closes.
 */
package com.va.glowdrawweapon;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.va.glowdrawweapon.Share.GlobalData;
import com.va.glowdrawweapon.Share.share;
import com.va.glowdrawweapon.view.Linedraw1;

import java.util.ArrayList;
import java.util.List;

/**
 * Every clickable view registers this activity as its listener, so one onClick handles all taps by
 * comparing view references.
 */
public class FillPaintActivity extends Activity implements View.OnClickListener {

    private RelativeLayout ll_bottom_container, ll_zoom_container;
    private ImageView iv_menu_eraser, iv_menu_brush, iv_menu_setting, iv_menu_pen, iv_back, iv_save, iv_eraser_two, iv_eraser_three, iv_eraser_four, iv_eraser_five, iv_eraser_six, iv_prev_img, iv_opacity;
    /**
     * These are public static, so they keep pointing at the views of the most recently created
     * instance until another instance replaces them.
     */
    public static Button btn_undo, btn_redo, btn_save;
    private Point size;
    private LinearLayout ll_view_colormenu, ll_eraser_size, ll_bottom_container_child, ll_middle_container;
    public String[] color_array;
    public static Linedraw1 paintView;
    /**
     * Holds the selected tool: 0 brush, 1 pen, 2 eraser, as set by setbtnAlpha. The default of 1
     * matches the pen icon that InitViews shows at full alpha. showPenSizeDialog reads it to
     * decide whether the width slider writes brushWidth (0) or strokeWidth (anything else).
     */
    private int pos = 1;
    private boolean is_saved = false;
    private List<String> listPermissionsNeeded = new ArrayList<>();
    private int STORAGE_PERMISSION_CODE = 23;
    private ImageView iv_eraser_one;
    private View popupPen_Eraser_Size;
    private TextView tv_title;
    /**
     * Path of the last saved image, taken from GlobalData.editedImageUri; an empty path suppresses
     * the success toast and the viewer.
     */
    private String savedfilepath;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * True between onResume and onStop. The ad-closed callback saves only when this flag is set,
     * so closing an ad while the screen is hidden saves nothing.
     */
    public static boolean isInForeGround;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before InitViews, because InitViews looks up its views with
        // findViewById.
        setContentView(R.layout.activity_fillpaint);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        InitViews();
        setDimen();
        InitViewAction();
    }

    private void InitViews() {
        ll_bottom_container = findViewById(R.id.ll_bottom_container);
        ll_zoom_container = findViewById(R.id.ll_zoom_contain);
        iv_menu_eraser = findViewById(R.id.iv_menu_eraser);
        ll_view_colormenu = findViewById(R.id.ll_view_colormenu);
        iv_menu_pen = findViewById(R.id.iv_menu_pen);
        btn_redo = findViewById(R.id.btn_redo);
        btn_undo = findViewById(R.id.btn_undo);
        btn_save = findViewById(R.id.btn_save);
        iv_menu_brush = findViewById(R.id.iv_menu_brush);
        iv_menu_setting = findViewById(R.id.iv_menu_setting);
        iv_back = findViewById(R.id.iv_back);
        ll_bottom_container_child = findViewById(R.id.ll_bottom_container_child);
        iv_opacity = findViewById(R.id.iv_opacity);
        paintView = findViewById(R.id.paintView);
        iv_save = findViewById(R.id.iv_save);
        ll_eraser_size = findViewById(R.id.ll_eraser_size);
        iv_eraser_one = findViewById(R.id.iv_eraser_one);
        iv_eraser_two = findViewById(R.id.iv_eraser_two);
        iv_eraser_three = findViewById(R.id.iv_eraser_three);
        iv_eraser_four = findViewById(R.id.iv_eraser_foure);
        iv_eraser_five = findViewById(R.id.iv_eraser_five);
        iv_eraser_six = findViewById(R.id.iv_eraser_six);
        iv_prev_img= findViewById(R.id.iv_prev_img);
        ll_middle_container= findViewById(R.id.ll_middle_container);
        tv_title = findViewById(R.id.tv_title);

        // The placeholder view is resized to the status bar height and coloured, standing in for
        // the system bar once that bar is made translucent.
        View v = findViewById(R.id.statusBarBackground);
        setStatusBarColor(v, getResources().getColor(R.color.statusbarcolor));

        iv_save.setOnClickListener(this);
        iv_menu_brush.setOnClickListener(this);
        iv_menu_eraser.setOnClickListener(this);
        iv_menu_pen.setOnClickListener(this);
        btn_redo.setOnClickListener(this);
        btn_undo.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_menu_setting.setOnClickListener(this);
        iv_eraser_one.setOnClickListener(this);
        iv_eraser_two.setOnClickListener(this);
        iv_eraser_three.setOnClickListener(this);
        iv_eraser_four.setOnClickListener(this);
        iv_eraser_five.setOnClickListener(this);
        iv_eraser_six.setOnClickListener(this);

        btn_save.setBackgroundDrawable(getResources().getDrawable(R.drawable.save));
        // The static eraser flag is reset so drawing starts in non-eraser mode, matching the pen
        // icon highlighted a few lines below.
        Linedraw1.is_Eraser = false;
        // share.opacity is a 0 to 100 value turned into an inverse alpha for the overlay image;
        // for example, opacity 30 gives alpha 0.7.
        iv_opacity.setAlpha(1 - (float)share.opacity/100);
        iv_prev_img.setImageDrawable(new BitmapDrawable(getResources(),share.resultant_bitmap));
        iv_menu_pen.setAlpha(1f);
        iv_menu_eraser.setAlpha(0.5f);
        // This listener is never removed, so it runs on every layout pass. Each time it fits the
        // preview to the container width and keeps the bitmap's aspect ratio. For example, an
        // 800x600 bitmap in a 1080-wide container gets a height of 600*1080/800 = 810.
        ll_middle_container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                iv_prev_img.getLayoutParams().width = ll_middle_container.getWidth();
                // The zero checks guard the division below; with no bitmap, only the width is set.
                if(share.resultant_bitmap != null && share.resultant_bitmap.getWidth() > 0 && share.resultant_bitmap.getHeight() > 0) {
                    iv_prev_img.getLayoutParams().height = (share.resultant_bitmap.getHeight() * ll_middle_container.getWidth())/share.resultant_bitmap.getWidth();
                }
            }
        });

        // Show the title passed in by the caller, if any
        Intent i = getIntent();
        if (i != null) {
            String title = i.getStringExtra("title");

            if(title!=null && !title.equalsIgnoreCase(""))
            {
                tv_title.setText(title);
            }
        }
    }


    /**
     * On KitKat and later, the window's status bar is made translucent so content draws under it,
     * and the given view fills that strip with the colour. On older versions nothing changes, and
     * the view keeps its layout height.
     */
    public void setStatusBarColor(View statusBar, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            int statusBarHeight = getStatusBarHeight();
            statusBar.getLayoutParams().height = statusBarHeight;
            statusBar.setBackgroundColor(color);
        }
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform dimension by name; when it is not found the id is 0 and the method
        // returns 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public int getActionBarHeight() {
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        // Returns 0 when the current theme does not define actionBarSize.
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        return actionBarHeight;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void setDimen() {


        Display display = getWindowManager().getDefaultDisplay();
        size = new Point();
        display.getSize(size);
        // Every size is a fraction of screen height. On a 1920-pixel-high screen, 0.08 gives
        // 153-pixel icons. A single LayoutParams object is shared by all ten views, so setting
        // weight to 1 below also changes the eraser icons that already hold it.
        LinearLayout.LayoutParams iv_params = new LinearLayout.LayoutParams((int) (size.y * 0.08), (int) (size.y * 0.08));


        iv_eraser_one.setLayoutParams(iv_params);

        iv_eraser_two.setLayoutParams(iv_params);
        iv_eraser_three.setLayoutParams(iv_params);

        iv_eraser_four.setLayoutParams(iv_params);
        iv_eraser_five.setLayoutParams(iv_params);

        iv_eraser_six.setLayoutParams(iv_params);
        iv_params.weight = 1;
        iv_menu_brush.setLayoutParams(iv_params);
        iv_menu_setting.setLayoutParams(iv_params);

        iv_menu_pen.setLayoutParams(iv_params);
        iv_menu_eraser.setLayoutParams(iv_params);

        // The colour row and the eraser-size row each take 10% of the screen height; only one of
        // them is visible at a time.
        ll_view_colormenu.getLayoutParams().height = (int) (size.y * 0.10);
        ll_eraser_size.getLayoutParams().height = (int) (size.y * 0.10);
        btn_undo.getLayoutParams().height = (int) (size.y * 0.08);
        btn_undo.getLayoutParams().width = (int) (size.y * 0.08);

        btn_redo.getLayoutParams().height = (int) (size.y * 0.08);
        btn_redo.getLayoutParams().width = (int) (size.y * 0.08);

        // The save button is three icon-widths wide and one icon high.
        btn_save.setLayoutParams(new LinearLayout.LayoutParams((int) (3 * (size.y * 0.08)), (int) (size.y * 0.08)));


        // The child panel is as tall as its 30% container and pushed down by half of 7% of the
        // height; at 1920 pixels that is 134/2 = 67 pixels.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (size.y * 0.30));
        params1.topMargin = ((int) (size.y * 0.07)) / 2;
        ll_bottom_container_child.setLayoutParams(params1);

        ll_bottom_container.getLayoutParams().height = (int) (size.y * 0.30);

    }

    private void InitViewAction() {
        // Each entry goes through Color.parseColor, so it must be a colour string that parseColor
        // accepts.
        color_array = getApplicationContext().getResources().getStringArray(R.array.colors1);

        for (int i = 0; i < color_array.length; i++) {
            final int finalI = i;
            final View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.background_color_row, null);
            // Any parse or cast failure is swallowed, leaving that row with its default look; the
            // row is still added and clickable.
            try {
                ImageView view1 = v.findViewById(R.id.iv_color_select);
                ImageView img_back = v.findViewById(R.id.iv_color_circle);
                img_back.getLayoutParams().height = (int) (size.y * 0.08);
                img_back.getLayoutParams().width = (int) (size.y * 0.08);
                img_back.setBackgroundColor(Color.parseColor(color_array[i]));
                // setBackgroundResource replaces the colour set on the line before. The real fill
                // comes from casting the drawable's current state to GradientDrawable and calling
                // setColor, so the cast relies on these resources being shape drawables.
                img_back.setBackgroundResource(R.drawable.custom_circle);
                // The colour stored in share.COLOR_POS gets the bordered circle, restoring the
                // previous selection.
                if (share.COLOR_POS == i) {
                    img_back.setBackgroundColor(Color.parseColor(color_array[i]));
                    img_back.setBackgroundResource(R.drawable.custom_border_circle);
                    Log.e("color selectes", "color selected");
                }
                GradientDrawable gd = (GradientDrawable) img_back.getBackground().getCurrent();
                gd.setColor(Color.parseColor(color_array[i]));
            } catch (Exception e) {

            }

            // A click stores the colour string and its index in share, then restyles every row so
            // only the clicked one has a border. Child i matches colour i because rows are added
            // in array order. This loop has no try block, so a bad colour entry would throw here.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    share.BG_COLOR = color_array[finalI];
                    share.COLOR_POS = finalI;
                    for (int i = 0; i < ll_view_colormenu.getChildCount(); i++) {

                        ImageView iv_circle = ll_view_colormenu.getChildAt(i).findViewById(R.id.iv_color_circle);

                        if (i == finalI) {
                            iv_circle.setBackgroundColor(Color.parseColor(color_array[i]));
                            iv_circle.setBackgroundResource(R.drawable.custom_border_circle);
                        } else {
                            iv_circle.setBackgroundColor(Color.parseColor(color_array[i]));
                            iv_circle.setBackgroundResource(R.drawable.custom_circle);
                        }
                        GradientDrawable gd = (GradientDrawable) iv_circle.getBackground().getCurrent();
                        gd.setColor(Color.parseColor(color_array[i]));
                    }

                }
            });
            ll_view_colormenu.addView(v);
        }

        // Restores the eraser-size highlight from share.eraseWidth. performClick runs onClick,
        // which sets the alpha and writes the same width back. A width other than these six values
        // leaves no icon highlighted.
        switch (share.eraseWidth){
            case 7 :
                iv_eraser_one.performClick();
                break;

            case 11 :
                iv_eraser_two.performClick();
                break;

            case 15 :
                iv_eraser_three.performClick();
                break;

            case 19 :
                iv_eraser_four.performClick();
                break;

            case 23 :
                iv_eraser_five.performClick();
                break;

            case 27 :
                iv_eraser_six.performClick();
                break;
        }
    }

    @Override
    public void onClick(View v) {

        if (v == btn_undo) {
            paintView.undo();
        } else if (v == iv_menu_brush) {
            // Brush mode sets pos to 0 and shows the colour row in place of the eraser sizes.
            setbtnAlpha(1, 0.5, 0.5);
            Bitmap brush = BitmapFactory.decodeResource(getResources(), R.drawable.brush);
            Linedraw1.is_Eraser = false;
            ll_view_colormenu.setVisibility(View.VISIBLE);
            ll_eraser_size.setVisibility(View.GONE);
        } else if (v == iv_menu_eraser) {
            setbtnAlpha(0.5,0.5,1);
            // Eraser mode sets both the static flag and Linedraw1's erase mode before the eraser
            // sizes are shown.
            Linedraw1.is_Eraser = true;
            Linedraw1.setEraseMode();
            ll_view_colormenu.setVisibility(View.GONE);
            ll_eraser_size.setVisibility(View.VISIBLE);
        } else if (v == btn_redo) {
            paintView.redo();
        } else if (v == iv_menu_pen) {
            setbtnAlpha(0.5,1,0.5);
            Linedraw1.is_Eraser = false;
            ll_view_colormenu.setVisibility(View.VISIBLE);
            ll_eraser_size.setVisibility(View.GONE);
        } else if (v == iv_back) {
            backMethod();
        } else if (v == iv_menu_setting) {
            showPenSizeDialog();
        } else if (v == iv_save || v == btn_save) {
            // When requestNewInterstitial returns false, the image is saved at once. Otherwise the
            // save is deferred to onAdClosed, which drops the used ad, starts loading a new one
            // and then saves. If the screen is not in the foreground when the ad closes, nothing
            // happens and the listener stays attached.
            if (!AndroidCanvasApplication.getInstance().requestNewInterstitial()) {
                saveImageInGallery();
            } else {
                AndroidCanvasApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        if (isInForeGround) {
                            AndroidCanvasApplication.getInstance().mInterstitialAd.setAdListener(null);
                            AndroidCanvasApplication.getInstance().mInterstitialAd = null;
                            AndroidCanvasApplication.getInstance().ins_adRequest = null;
                            AndroidCanvasApplication.getInstance().LoadAds();
                            saveImageInGallery();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }
                });
            }
        }
        else if (v == iv_eraser_one) {
            // The six eraser widths run from 7 to 27 in steps of 4; these must match the switch in
            // InitViewAction.
            share.eraseWidth = 7;
            setEraserAlpha(1,.5,.5,.5,.5,.5);
        }

        else if (v == iv_eraser_two) {
            setEraserAlpha(0.5,1,0.5,0.5,0.5,.5);
            share.eraseWidth = 11;
        }

        else if (v == iv_eraser_three) {
            setEraserAlpha(0.5,0.5,1,0.5,0.5,.5);
            share.eraseWidth = 15;
        }

        else if (v == iv_eraser_four) {
            setEraserAlpha(0.5,0.5,0.5,1,0.5,.5);
            share.eraseWidth = 19;
        }
        else if (v == iv_eraser_five) {
            setEraserAlpha(0.5,0.5,0.5,0.5,1,.5);
            share.eraseWidth = 23;
        }
        else if (v == iv_eraser_six) {
            setEraserAlpha(0.5,0.5,0.5,0.5,0.5,1);
            share.eraseWidth = 27;
        }
    }

    /**
     * The selected size icon is drawn at full alpha and the other five at 0.5.
     */
    private void setEraserAlpha(double alpha_one, double alpha_two, double alpha_three, double alpha_four, double alpha_five, double alpha_six) {
        iv_eraser_one.setAlpha((float)alpha_one);
        iv_eraser_two.setAlpha((float)alpha_two);
        iv_eraser_three.setAlpha((float)alpha_three);
        iv_eraser_four.setAlpha((float)alpha_four);
        iv_eraser_five.setAlpha((float)alpha_five);
        iv_eraser_six.setAlpha((float)alpha_six);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Expects two results, for write and read storage, in the order requested by
        // checkAndRequestPermissions. The request code is not checked. When both are granted, the
        // save that was interrupted is retried.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

            saveImageInGallery();

        } else {
            Toast.makeText(FillPaintActivity.this, "Accept all permission for used by app.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Saving is a two-step flow when permission is missing: the check starts a request and returns
     * false, and onRequestPermissionsResult calls this method again.
     */
    private void saveImageInGallery() {
        Log.e("sAVE IN GALLERY", "");
        try {


            if (checkAndRequestPermissions()) {
                paintView.invalidate();
                ll_zoom_container.invalidate();
                // The zoom container is captured through its drawing cache, so the saved image is
                // everything that container shows, including the paint view and the overlays, not
                // just the strokes.
                ll_zoom_container.setDrawingCacheEnabled(true);
                ll_zoom_container.buildDrawingCache();
                Bitmap mBitmap = ll_zoom_container.getDrawingCache();
                ll_zoom_container.invalidate();


                // The cached bitmap belongs to the view; it is handed to GlobalData and written to
                // storage, and the returned path becomes the edited image's Uri.
                GlobalData.bitmapPhoto = mBitmap;
                GlobalData.editedImageUri = Uri.parse(GlobalData.saveToPhoto(GlobalData.bitmapPhoto));
                savedfilepath = GlobalData.editedImageUri.getPath();
                if (!is_saved && savedfilepath.length() != 0) {
                    Toast.makeText(this, "" + getResources().getString(R.string.saved_successfully), Toast.LENGTH_SHORT).show();
                    saveImage();
                }
                is_saved = false;
            }
        } catch (Exception e) {
            // Any failure during capture or writing is only printed, so the user sees no toast and
            // no viewer.
            e.printStackTrace();
        }
    }

    private boolean checkAndRequestPermissions() {
        boolean status = true;

        // Permission is requested, and false returned, only when both storage permissions are
        // missing; if either one is granted, the save goes ahead.
        if (ContextCompat.checkSelfPermission(FillPaintActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(FillPaintActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(FillPaintActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    0);
            status = false;
        }
        return status;
    }

    public void saveImage() {
        // Resets the gallery selection to the first image before opening the saved-images screen
        // with the "avairy" extra.
        GlobalData.selectGalleryImgPos = 0;
        Intent viewSavedImageIntent = new Intent(FillPaintActivity.this, ViewSaveImagesActivity.class);
        viewSavedImageIntent.putExtra("avairy", "");
        startActivity(viewSavedImageIntent);
    }

    private void setbtnAlpha(double brush, double pen, double eraser) {
        // pos comes from whichever argument equals exactly 1, checked in the order brush, pen,
        // eraser; if none does, pos keeps its value.
        if (brush == 1)
            pos = 0;
        else if (pen == 1)
            pos = 1;

        else if (eraser == 1)
            pos = 2;

        iv_menu_brush.setAlpha((float) brush);
        iv_menu_pen.setAlpha((float) pen);
        iv_menu_eraser.setAlpha((float) eraser);
    }

    private void showPenSizeDialog() {
        // A fresh layout is inflated on every call, so the slider listeners below are always
        // attached to new views.
        popupPen_Eraser_Size = getLayoutInflater().inflate(R.layout.popup_sketch_eraser, null);
        final Dialog popup = new Dialog(this, R.style.PauseDialog);


        if (popupPen_Eraser_Size != null) {
            ViewGroup parent = (ViewGroup) popupPen_Eraser_Size.getParent();
            if (parent != null)
                parent.removeView(popupPen_Eraser_Size);
        }

        try {
            popup.setContentView(popupPen_Eraser_Size);
        } catch (Exception e) {
        }

        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(popup.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The dialog spans the full width, is 35% of the screen height and sits at the bottom.
        lp.height = (int) (size.y * 0.35);
        lp.gravity = Gravity.BOTTOM;

        popup.getWindow().setAttributes(lp);
        popup.show();

        SeekBar sb_size = popupPen_Eraser_Size.findViewById(R.id.sb_size);
        // This slider is disabled for touch, but the setProgress call below still fires
        // onProgressChanged. That call updates the overlay alpha, share.opacity and the label.
        sb_size.setEnabled(false);
        final TextView tv_pen_erase_size = popupPen_Eraser_Size.findViewById(R.id.tv_pen_erase_size);

        ImageView iv_close = popupPen_Eraser_Size.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });


        sb_size.setMax(70);
        sb_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                iv_opacity.setAlpha(1 - (float)progress/100);
                share.opacity = progress;
                // The label shows progress as a percentage of the maximum of 70; for example,
                // progress 35 shows 50.
                tv_pen_erase_size.setText("" + ((progress * 100) / 70));
            }
        });
        sb_size.setProgress((int) share.opacity);

        SeekBar sb_img_seekbar = popupPen_Eraser_Size.findViewById(R.id.sb_img_seekbar);
        final TextView tv_image_opacity = popupPen_Eraser_Size.findViewById(R.id.tv_image_opacity);

        sb_img_seekbar.setMax(20);
        sb_img_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 to 20 maps to per 20 to 220, and the label per/2-10 runs from 0 to
                // 100. For progress 3: per = 50, the label is 15, and per/5 = 10 gives a width of
                // 10*50/100 = 5, which is an int for the brush and 5.0 for the stroke.
                int per = ((progress*10) + 20);


                tv_image_opacity.setText(String.valueOf(per/2 - 10));

                if(pos == 0) {
                    share.brushWidth = ((per/5) * 50 / 100);
                }else{
                    share.strokeWidth = ((per/5) * 50d / 100d);
                }

            }
        });
            // The stored width is mapped back to a slider position with the inverse formula;
            // brushWidth 5 gives (5*100/50*5-20)/10 = 3. Setting the progress fires the listener,
            // which rewrites the width after rounding: strokeWidth 5.3 gives 3.3, truncated to 3,
            // and is stored back as 5.0.
            if(pos == 0){
                sb_img_seekbar.setProgress(((((share.brushWidth*100 )/ 50) * 5) - 20)/10);
            }else{
                sb_img_seekbar.setProgress(((int)((((share.strokeWidth*100 )/ 50d) * 5d) - 20d)/10));
            }

    }

    @Override
    protected void onDestroy() {
        // Clears the foreground flag first so a pending ad callback will not save. Cleanup
        // failures, such as a null background, are swallowed.
        isInForeGround = false;
        super.onDestroy();
        try {
            paintView.destroyDrawingCache();
            paintView.clearAnimation();
            paintView.getBackground().setCallback(null);
            paintView.invalidate();
            Runtime.getRuntime().gc();
        } catch (Exception e) {

        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; backMethod also resets the static
        // eraser flag so the next session starts in drawing mode.
        super.onBackPressed();
        backMethod();
    }

    private void backMethod() {
        Linedraw1.is_Eraser= false;
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        isInForeGround = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the screen as foreground for the ad callback and starts loading an ad if none is
        // ready, so one can be shown at the next save.
        isInForeGround = true;

        if (!AndroidCanvasApplication.getInstance().isLoaded()) {
            AndroidCanvasApplication.getInstance().LoadAds();
        }
    }
}
