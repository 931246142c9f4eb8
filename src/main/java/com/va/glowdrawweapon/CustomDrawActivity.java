/*
 * Runs a sketching screen where the user draws over a background image, loaded from a URL or from
 * a bundled thumbnail, picks a stroke color or eraser size, and sets the opacity and stroke width.
 * From there the user either goes on to FillPaintActivity or saves a capture of the drawing.
 * onCreate must run findView, dimenCalc and InitViewAction in that order, because the color rows
 * built in InitViewAction need color_array from findView and the screen size measured in
 * dimenCalc. State reaches other screens through static fields on share, GlobalData, Linedraw and
 * Linedraw1, and through this class's public static views. Paint and Save both capture the paint
 * view into share.resultant_bitmap through savecount, and may first wait for an interstitial ad to
 * close, gated by isInForeGround.
 */
package com.va.glowdrawweapon;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.va.glowdrawweapon.Share.GlobalData;
import com.va.glowdrawweapon.Share.NetworkManager;
import com.va.glowdrawweapon.Share.share;
import com.va.glowdrawweapon.view.Linedraw;
import com.va.glowdrawweapon.view.Linedraw1;
import com.va.glowdrawweapon.view.PathView;
import com.va.glowdrawweapon.view.PenView;
import com.va.glowdrawweapon.view.ScaleChildFrameLayout;

/**
 * Acts as the click listener for every toolbar, menu and eraser-size button, dispatching on the
 * view id in onClick.
 */
public class CustomDrawActivity extends Activity implements View.OnClickListener {
    /**
     * The container that holds the inflated drawing layout (view_container); savecount watches its
     * layout pass to learn the drawing's size.
     */
    public static ScaleChildFrameLayout ll_zoom_container;
    public static LinearLayout ll_view_colormenu;
    public static ImageView iv_menu_reset;
    public static LinearLayout ll_bottom_container_child;
    public static LinearLayout ll_list_container;
    public static LinearLayout ll_middle_container;
    public static View view_container;
    /**
     * The drawing surface whose undo, redo and clearAll back the toolbar buttons and whose pixels
     * are captured when the user paints or saves.
     */
    public static Linedraw paintView;
    public static ImageView iv_background;
    public static ImageView iv_back;
    public static ImageView iv_save;
    public static Button btn_redo;
    public static Button btn_undo;
    /**
     * Color strings for the palette rows, parsed with Color.parseColor; filled at the end of
     * findView and read when the rows are built and clicked.
     */
    public String[] color_array;
    public static Button btn_next_step;
    /**
     * Set true in onResume and false in onStop and onDestroy; ad-close callbacks only continue to
     * the next step while it is true.
     */
    public static boolean isInForeGround;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Checked before showing the saved toast and opening the saved-images screen, and reset to
     * false after every save attempt.
     */
    private boolean is_saved = false;
    private String savedfilepath;
    private RelativeLayout ll_bottom_container;
    private ImageView iv_menu_pen;
    private ImageView iv_menu_eraser;
    private PathView pathView;
    /**
     * Re-inflated each time the size dialog opens; the dialog's seek bars and labels are looked up
     * inside it.
     */
    private View popupPen_Eraser_Size;
    /**
     * Overlay whose alpha is 1 minus share.opacity/100, so opacity 30 gives alpha 0.7.
     */
    private ImageView iv_opacity;
    private RelativeLayout rll_paint;

    private LinearLayout ll_eraser_size;
    private ImageView iv_eraser_one;
    private ImageView iv_eraser_two;
    private ImageView iv_eraser_three;
    private ImageView iv_eraser_four;
    private ImageView iv_eraser_five;
    private ImageView iv_eraser_six;
    private TextView tv_title;

    private PenView penView;
    /**
     * Display size in pixels, filled by dimenCalc; most widget sizes and the size dialog's height
     * are fractions of size.y.
     */
    private Point size;

    private String img_url;
    private ImageView iv_menu_setting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(CustomDrawActivity.this);
        findView();
        dimenCalc();
        InitViewAction();
        InitSVG();
    }

    /**
     * Beyond binding views, this resets the drawing state: pen mode on, eraser off, reset
     * disabled, the shared previous bitmap and path list cleared, and the background image loaded.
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
        ll_bottom_container_child = findViewById(R.id.ll_bottom_container_child);
        ll_middle_container = findViewById(R.id.ll_middle_container);
        iv_save = findViewById(R.id.iv_save);
        iv_back = findViewById(R.id.iv_back);
        btn_redo = findViewById(R.id.btn_redo);
        btn_undo = findViewById(R.id.btn_undo);
        tv_title = findViewById(R.id.tv_title);

        ll_eraser_size = findViewById(R.id.ll_eraser_size);
        iv_eraser_one = findViewById(R.id.iv_eraser_one);
        iv_eraser_two = findViewById(R.id.iv_eraser_two);
        iv_eraser_three = findViewById(R.id.iv_eraser_three);
        iv_eraser_four = findViewById(R.id.iv_eraser_foure);
        iv_eraser_five = findViewById(R.id.iv_eraser_five);
        iv_eraser_six = findViewById(R.id.iv_eraser_six);

        iv_save.setEnabled(true);

        // The drawing layout is inflated separately and added to the zoom container, so its child
        // views must be found through view_container, not through the activity.
        view_container = getLayoutInflater().inflate(R.layout.draw_view_xml,
                null);
        ll_zoom_container.addView(view_container);

        paintView = view_container.findViewById(R.id.paintView);
        iv_background = view_container.findViewById(R.id.iv_background);
        iv_opacity = view_container.findViewById(R.id.iv_opacity);
        rll_paint = view_container.findViewById(R.id.rll_paint);
        penView = view_container.findViewById(R.id.penView);
        pathView = view_container.findViewById(R.id.top_layer_pathview);
        // Both overlay views start hidden; this screen never shows them.
        penView.setVisibility(View.GONE);
        pathView.setVisibility(View.GONE);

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

        // Pen starts selected, shown at full alpha, while eraser and reset are dimmed to half.
        iv_menu_pen.setAlpha(1f);
        iv_menu_eraser.setAlpha(0.5f);
        iv_menu_reset.setAlpha(0.5f);

        Linedraw.is_Eraser = false;

        iv_menu_reset.setEnabled(false);

        btn_next_step.setBackgroundDrawable(getResources().getDrawable(R.drawable.next));

        // A placeholder view under the translucent status bar; setStatusBarColor sizes and colors
        // it.
        View v = findViewById(R.id.statusBarBackground);

        setStatusBarColor(v, getResources().getColor(R.color.statusbarcolor));

        // Restores the last chosen opacity, for example 40 gives alpha 0.6.
        iv_opacity.setAlpha(1 - (((float) share.opacity) / 100));

        img_url = getIntent().getStringExtra("image");
        String title = getIntent().getStringExtra("title");

        // The title is only replaced when the extra is present and non-empty, otherwise the
        // layout's text stays.
        if (title != null && !title.equalsIgnoreCase("")) {
            tv_title.setText(title);
        }

        Log.e("---------", "-------------" + img_url);

        // Width leaves a 20 pixel margin, for example 1080 becomes 1060, and FIT_CENTER keeps the
        // image's aspect ratio inside it.
        iv_background.getLayoutParams().width = (GlobalData.screenWidth - 20);
        iv_background.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // With a connection and a non-empty URL the image is loaded with Glide. Otherwise a
        // bundled thumbnail at share.clicked_pos is used, but only when share.app_id equals
        // share.current_id, or the background stays empty.
        if (NetworkManager.isInternetConnected(getApplicationContext()) && !img_url.equalsIgnoreCase("")) {

            Glide.with(getApplicationContext()).load(img_url).fitCenter().into(iv_background);

        } else {
            if (share.app_id == share.current_id) {
                iv_background.setImageDrawable(getResources().getDrawable(GlobalData.offline_thumbs[share.clicked_pos]));
            }

        }

        share.prevBitmap = null;
        Linedraw.path_list.clear();
        // Read by InitViewAction, which runs after this method.
        color_array = getApplicationContext().getResources().getStringArray(R.array.colors1);
    }

    /**
     * From KitKat on, the window's status bar is made translucent so content draws beneath it, and
     * the placeholder view is set to the bar's height and filled with the color. On older versions
     * nothing changes.
     */
    public void setStatusBarColor(View statusBar, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            int StatusBarHeight = getStatusBarHeight();
            statusBar.getLayoutParams().height = StatusBarHeight;
            statusBar.setBackgroundColor(color);
        }

    }

    /**
     * Looks up the platform's status_bar_height dimension by name and returns 0 when that resource
     * is not found.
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
     * Resolves the theme's actionBarSize attribute into pixels, returning 0 when the theme does
     * not define it.
     */
    public int getActionBarHeight() {
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        return actionBarHeight;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void dimenCalc() {

        Display display = getWindowManager().getDefaultDisplay();
        size = new Point();

        display.getSize(size);

        ll_view_colormenu.getLayoutParams().height = (int) (size.y * 0.1);

        // One params object sized to 8% of the height serves the six eraser icons and, once weight
        // is set to 1, the four menu icons.
        LinearLayout.LayoutParams iv_params = new LinearLayout.LayoutParams((int) (size.y * 0.08), (int) (size.y * 0.08));
        iv_eraser_one.setLayoutParams(iv_params);
        iv_eraser_two.setLayoutParams(iv_params);
        iv_eraser_three.setLayoutParams(iv_params);
        iv_eraser_four.setLayoutParams(iv_params);
        iv_eraser_five.setLayoutParams(iv_params);
        iv_eraser_six.setLayoutParams(iv_params);

        iv_params.weight = 1;
        iv_menu_reset.setLayoutParams(iv_params);
        iv_menu_setting.setLayoutParams(iv_params);
        iv_menu_pen.setLayoutParams(iv_params);
        iv_menu_eraser.setLayoutParams(iv_params);

        ll_eraser_size.getLayoutParams().height = (int) (size.y * 0.1);

        ll_bottom_container.getLayoutParams().height = (int) (size.y * 0.3);


        Resources.Theme theme = getTheme();
        int[] attrs = new int[]{android.R.attr.actionBarSize};
        TypedArray styledAttributes = theme.obtainStyledAttributes(attrs);
        // Reads the theme's action bar height directly; 0 is the fallback when the attribute is
        // absent.
        float mActionBarSize = (int) styledAttributes.getDimension(0, 0);
        styledAttributes.recycle();

        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        // The middle area gets what remains after the action bar, the bottom panel and the top
        // inset r.top. For example, 2000 - 112 - 600 - 48 gives 1240.
        ll_middle_container.getLayoutParams().height = (int) (size.y - mActionBarSize - size.y * 0.3 - r.top);


        btn_next_step.setLayoutParams(new LinearLayout.LayoutParams((int) (size.y * 0.08 * 3), (int) (size.y * 0.08)));

        btn_undo.getLayoutParams().width = (int) (size.y * 0.08);
        btn_undo.getLayoutParams().height = (int) (size.y * 0.08);

        btn_redo.getLayoutParams().width = (int) (size.y * 0.08);
        btn_redo.getLayoutParams().height = (int) (size.y * 0.08);

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (size.y * 0.3));


        // Half of 7% of the height, for example (int)(2000*0.07)/2 = 70 pixels.
        params1.topMargin = (int) ((size.y * 0.07)) / 2;
        ll_bottom_container_child.setLayoutParams(params1);
    }

    /**
     * Builds one circular color row per entry in color_array into the color menu and marks the one
     * at share.COLOR_POS with a border. It also re-selects the eraser button whose width matches
     * share.eraseWidth.
     */
    private void InitViewAction() {

        // Clears the shared previous-path list and sets share.i back to share.count before any
        // drawing starts.
        share.prevPath.clear();
        share.i = share.count;

        for (int i = 0; i < color_array.length; i++) {
            View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.background_color_row, null);
            // Any failure while styling a row, such as a color string that won't parse or a
            // background that is not a GradientDrawable, is swallowed; the row is still added and
            // clickable.
            try {
                ImageView img_back = v.findViewById(R.id.iv_color_circle);

                img_back.getLayoutParams().height = (int) (size.y * 0.08);
                img_back.getLayoutParams().width = (int) (size.y * 0.08);

                // setBackgroundResource replaces the plain color with the circle drawable, so the
                // visible color comes from the GradientDrawable setColor call after the if.
                img_back.setBackgroundColor(Color.parseColor(color_array[i]));
                img_back.setBackgroundResource(R.drawable.custom_circle);
                if (share.COLOR_POS == i) {
                    img_back.setBackgroundColor(Color.parseColor(color_array[i]));
                    img_back.setBackgroundResource(R.drawable.custom_border_circle);
                    Log.e("color selectes", "color selected");
                }

                ((GradientDrawable) img_back.getBackground().getCurrent()).setColor(Color.parseColor(color_array[i]));
            } catch (Exception ignored) {
            }
            // Captured copy of the loop index, since the click listener needs a final value.
            final int finalI = i;
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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

                        ((GradientDrawable) iv_circle.getBackground().getCurrent()).setColor(Color.parseColor(color_array[i]));

                    }
                }
            });

            ll_view_colormenu.addView(v);


            // Widths 7, 11, 15, 19, 23 and 27 map to the six eraser buttons. The matching button
            // is clicked so its alpha and width are restored; this check sits inside the row loop,
            // so it runs once per color row with the same result each time.
            if (share.eraseWidth == 7) {
                iv_eraser_one.performClick();
            }

            if (share.eraseWidth == 11) {
                iv_eraser_two.performClick();
            }

            if (share.eraseWidth == 15) {
                iv_eraser_three.performClick();
            }

            if (share.eraseWidth == 19) {
                iv_eraser_four.performClick();
            }

            if (share.eraseWidth == 23) {
                iv_eraser_five.performClick();
            }

            if (share.eraseWidth == 27) {
                iv_eraser_six.performClick();
            }

        }
    }

    /**
     * Empties the shared path data. Any exception is printed and ignored, so onCreate always
     * finishes.
     */
    private void InitSVG() {
        try {

            share.pathdata.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void savecount() {
        // The view size is only known after layout. A view already laid out gives it at once.
        // Before that, createbit runs once from the next layout pass, after the caller has already
        // carried on to the next step.
        if (share.view_height <= 0 && view_container.getHeight() > 0) {
            share.view_width = view_container.getWidth();
            share.view_height = view_container.getHeight();
        }
        if (share.view_height <= 0) {

            ViewTreeObserver viewTreeObserver = ll_zoom_container.getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ll_zoom_container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    share.view_width = view_container.getWidth();
                    share.view_height = view_container.getHeight();
                    createbit();
                }
            });
        } else {
            createbit();
        }

    }

    /**
     * Copies the paint view's drawing cache into share.resultant_bitmap and turns Linedraw1's
     * eraser flag off.
     */
    private void createbit() {
        share.resultant_bitmap = CustomDrawActivity.getScreenShot(paintView);
        Log.e("dasdasd", "sadasdas" + share.resultant_bitmap);
        Linedraw1.is_Eraser = false;
    }


    /**
     * Opens the fill screen and passes on the displayed title.
     */
    private void go2FillActivity() {
        Intent i = new Intent(CustomDrawActivity.this, FillPaintActivity.class);
        i.putExtra("title", tv_title.getText().toString());
        startActivity(i);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_back:
                finish();
                break;

            case R.id.iv_save:
                ShowSaveDialog();

                break;
            case R.id.iv_menu_pen:

                // The first argument is not used by setbtnAlpha; this sets pen to full alpha and
                // eraser to half.
                setbtnAlpha(1, 1, 0.5);
                Linedraw.is_Eraser = false;

                ll_view_colormenu.setVisibility(View.VISIBLE);
                ll_eraser_size.setVisibility(View.GONE);

                break;
            case R.id.iv_menu_eraser:
                setbtnAlpha(1, 0.5, 1);
                Linedraw.is_Eraser = true;
                // Switching to the eraser sets the static flag and then asks Linedraw to enter
                // erase mode.
                Linedraw.setEraseMode();

                ll_view_colormenu.setVisibility(View.GONE);
                ll_eraser_size.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_menu_setting:
                showPenSizeDialog();
                break;

            case R.id.iv_eraser_one:
                share.eraseWidth = 7;
                setEraserAlpha(1, 0.5, 0.5, 0.5, 0.5, 0.5);
                break;
            case R.id.iv_eraser_two:
                setEraserAlpha(0.5, 1, 0.5, 0.5, 0.5, 0.5);
                share.eraseWidth = 11;
                break;
            case R.id.iv_eraser_three:
                setEraserAlpha(0.5, 0.5, 1, 0.5, 0.5, 0.5);
                share.eraseWidth = 15;
                break;
            case R.id.iv_eraser_foure:
                setEraserAlpha(0.5, 0.5, 0.5, 1, 0.5, 0.5);
                share.eraseWidth = 19;
                break;
            case R.id.iv_eraser_five:
                setEraserAlpha(0.5, 0.5, 0.5, 0.5, 1, 0.5);
                share.eraseWidth = 23;
                break;
            case R.id.iv_eraser_six:
                setEraserAlpha(0.5, 0.5, 0.5, 0.5, 0.5, 1);
                share.eraseWidth = 27;
                break;

            case R.id.btn_undo:
                paintView.undo();
                break;
            case R.id.btn_redo:
                paintView.redo();
                break;

            case R.id.iv_menu_reset:
                // Both pen and eraser icons go to full alpha while the confirm dialog is up.
                setbtnAlpha(0.5, 1, 1);
                ShowDialog();
                break;
            case R.id.btn_next_step:
                // The next button goes through the same Paint/Save dialog as the save icon.
                iv_save.performClick();
                break;
        }

    }

    /**
     * Each argument is the alpha of one eraser button; the selected one gets 1 and the rest 0.5.
     */
    private void setEraserAlpha(double one, double two, double three, double four, double five, double six) {
        iv_eraser_one.setAlpha((float) one);
        iv_eraser_two.setAlpha((float) two);
        iv_eraser_three.setAlpha((float) three);
        iv_eraser_four.setAlpha((float) four);
        iv_eraser_five.setAlpha((float) five);
        iv_eraser_six.setAlpha((float) six);
    }


    /**
     * Not cancelable, so the user must answer. Only "Yes" clears the drawing; "No" just closes the
     * dialog.
     */
    private void ShowDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        builder.setCancelable(false);
        builder.setIcon(null);
        builder.setTitle("");
        builder.setMessage("Are you sure you want to reset?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        paintView.clearAll();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    /**
     * The positive button ("Paint") captures the drawing and opens the fill screen. The negative
     * button ("Save") captures it, writes it to storage and opens the saved-images screen. With a
     * connection, a true result from requestNewInterstitial defers the step to the ad's close
     * callback.
     */
    private void ShowSaveDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        builder.setCancelable(true);
        builder.setIcon(null);
        builder.setTitle("");
        builder.setMessage("       Do you want to Paint/Save?      ")
                .setPositiveButton("Paint", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (NetworkManager.isInternetConnected(getApplicationContext())) {
                            // A false result means the flow continues at once; a true one means it
                            // continues only in onAdClosed.
                            if (!AndroidCanvasApplication.getInstance().requestNewInterstitial()) {
                                savecount();
                                Linedraw1.is_Eraser = false;
                                go2FillActivity();

                            } else {
                                AndroidCanvasApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        super.onAdClosed();
                                        // Code to be executed when the interstitial ad is closed.
                                        if (isInForeGround) {
                                            AndroidCanvasApplication.getInstance().mInterstitialAd.setAdListener(null);
                                            AndroidCanvasApplication.getInstance().mInterstitialAd = null;
                                            AndroidCanvasApplication.getInstance().ins_adRequest = null;

                                            AndroidCanvasApplication.getInstance().LoadAds();
                                            savecount();
                                            Linedraw1.is_Eraser = false;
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
                        } else {
                            savecount();
                            Linedraw1.is_Eraser = false;
                            go2FillActivity();

                        }

                    }
                })
                .setNegativeButton("Save", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (NetworkManager.isInternetConnected(getApplicationContext())) {
                            if (!AndroidCanvasApplication.getInstance().requestNewInterstitial()) {
                                // share.resultant_bitmap is read right after this call, so it
                                // holds the new capture only when the view size was already known;
                                // otherwise it still holds the earlier value.
                                savecount();

                                try {
                                    if (checkAndRequestPermissions()) {
                                        GlobalData.bitmapPhoto = share.resultant_bitmap;
                                        // saveToPhoto returns a path string that is wrapped as a
                                        // Uri; an empty path skips the toast and the viewer
                                        // screen.
                                        GlobalData.editedImageUri = Uri.parse(GlobalData.saveToPhoto(GlobalData.bitmapPhoto));
                                        savedfilepath = GlobalData.editedImageUri.getPath();

                                        if (!is_saved) {
                                            if (savedfilepath.length() != 0) {
                                                Toast.makeText(CustomDrawActivity.this, "" + getResources().getString(R.string.saved_successfully), Toast.LENGTH_SHORT).show();
                                                saveImage();
                                            }
                                        }
                                        is_saved = false;

                                    }
                                } catch (Exception e) {

                                    e.printStackTrace();
                                }
                            } else {
                                AndroidCanvasApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        super.onAdClosed();
                                        // Code to be executed when the interstitial ad is closed.
                                        if (isInForeGround) {
                                            AndroidCanvasApplication.getInstance().mInterstitialAd.setAdListener(null);
                                            AndroidCanvasApplication.getInstance().mInterstitialAd = null;
                                            AndroidCanvasApplication.getInstance().ins_adRequest = null;

                                            AndroidCanvasApplication.getInstance().LoadAds();
                                            savecount();

                                            try {
                                                if (checkAndRequestPermissions()) {
                                                    GlobalData.bitmapPhoto = share.resultant_bitmap;
                                                    GlobalData.editedImageUri = Uri.parse(GlobalData.saveToPhoto(GlobalData.bitmapPhoto));
                                                    savedfilepath = GlobalData.editedImageUri.getPath();

                                                    if (!is_saved) {
                                                        if (savedfilepath.length() != 0) {
                                                            Toast.makeText(CustomDrawActivity.this, "" + getResources().getString(R.string.saved_successfully), Toast.LENGTH_SHORT).show();
                                                            saveImage();
                                                        }
                                                    }
                                                    is_saved = false;

                                                }
                                            } catch (Exception e) {

                                                e.printStackTrace();
                                            }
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
                        } else {
                            // Offline, the save runs at once without any ad step, using the same
                            // steps as the online branch.
                            savecount();
                            try {
                                if (checkAndRequestPermissions()) {
                                    GlobalData.bitmapPhoto = share.resultant_bitmap;
                                    GlobalData.editedImageUri = Uri.parse(GlobalData.saveToPhoto(GlobalData.bitmapPhoto));
                                    savedfilepath = GlobalData.editedImageUri.getPath();

                                    if (!is_saved) {
                                        if (savedfilepath.length() != 0) {
                                            Toast.makeText(CustomDrawActivity.this, "" + getResources().getString(R.string.saved_successfully), Toast.LENGTH_SHORT).show();
                                            saveImage();
                                        }
                                    }
                                    is_saved = false;

                                }
                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        }
                    }
                }).setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    /**
     * Checks write and read storage permissions. Only when neither is granted does it request both
     * and return false, so that save attempt ends and the user has to tap Save again. If either
     * permission is granted it returns true.
     */
    private boolean checkAndRequestPermissions() {
        int permissionWriteCheck = ContextCompat.checkSelfPermission(CustomDrawActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionReadCheck = ContextCompat.checkSelfPermission(CustomDrawActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permissionWriteCheck != PackageManager.PERMISSION_GRANTED &&
                permissionReadCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(CustomDrawActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE},

                    0);

            return false;
        }

        return true;
    }


    /**
     * Sets the gallery position to 0 before opening the saved-images screen, and passes an empty
     * "avairy" extra.
     */
    public void saveImage() {
        GlobalData.selectGalleryImgPos = 0;
        Intent viewSavedImageIntent = new Intent(this, ViewSaveImagesActivity.class);
        viewSavedImageIntent.putExtra("avairy", "");
        startActivity(viewSavedImageIntent);

    }

    /**
     * Only the pen and eraser icons change; the reset argument is accepted but not applied.
     */
    private void setbtnAlpha(double reset, double pen, double eraser) {
        iv_menu_pen.setAlpha((float) pen);
        iv_menu_eraser.setAlpha((float) eraser);
    }


    /**
     * Opens a bottom dialog, 35% of the screen height, with two seek bars: one for the overlay
     * opacity and one for the stroke width.
     */
    private void showPenSizeDialog() {
        popupPen_Eraser_Size = getLayoutInflater().inflate(R.layout.popup_sketch_eraser, null);
        final Dialog popup = new Dialog(this, R.style.PauseDialog);
        // Detaches the view from any earlier parent before it is set as the dialog's content.
        if (popupPen_Eraser_Size != null) {
            ViewGroup parent = (ViewGroup) popupPen_Eraser_Size.getParent();
            if (parent != null) {
                parent.removeView(popupPen_Eraser_Size);
            }
        }
        try {
            popup.setContentView(popupPen_Eraser_Size);
        } catch (Exception ignored) {
        }

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(popup.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = (int) (size.y * 0.35);
        lp.gravity = Gravity.BOTTOM;
        popup.getWindow().setAttributes(lp);
        popup.show();

        SeekBar sb_size = popupPen_Eraser_Size.findViewById(R.id.sb_size);
        final TextView tv_pen_erase_size = popupPen_Eraser_Size.findViewById(R.id.tv_pen_erase_size);

        ImageView iv_close = popupPen_Eraser_Size.findViewById(R.id.iv_close);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        // The range 0 to 70 caps opacity at 70, so the overlay alpha never drops below 0.3. The
        // label scales the value to 0-100 with integer math, for example 35 shows 50.
        sb_size.setMax(70);
        sb_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                iv_opacity.setAlpha((1 - ((float) progress) / 100));
                share.opacity = progress;

                tv_pen_erase_size.setText("" + (progress * 100 / 70));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Set after the listener is attached, so the label and alpha update at once. The cast
        // drops any fractional part of share.opacity.
        sb_size.setProgress((int) share.opacity);

        SeekBar sb_img_seekbar = popupPen_Eraser_Size.findViewById(R.id.sb_img_seekbar);
        final TextView tv_image_opacity = popupPen_Eraser_Size.findViewById(R.id.tv_image_opacity);
        // Steps 0 to 20 map to pro = 20..220 and a label of 0..100. Width is (pro/5)*50/100 with
        // integer pro/5, so step 5 gives pro 70, label 25 and width 7.0.
        sb_img_seekbar.setMax(20);
        sb_img_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int pro = progress * 10 + 20;

                int p = pro / 2 - 10;

                tv_image_opacity.setText(String.valueOf(p));

                share.strokeWidth = ((pro / 5) * 50) / 100.0;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Reverses the width formula to find the step, for example 7.0 gives (7*100/50*5 - 20)/10
        // = 5.
        sb_img_seekbar.setProgress((int) ((((share.strokeWidth * 100 / 50) * 5) - 20) / 10));
    }

    /**
     * Turns the view's drawing cache on, copies it into a new bitmap and turns the cache off
     * again. The view must already be laid out with a non-zero size for the cache to hold pixels.
     */
    public static Bitmap getScreenShot(View view) {
        view.getRootView();
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isInForeGround = false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onStop() {
        super.onStop();
        isInForeGround = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isInForeGround = true;
        if (!AndroidCanvasApplication.getInstance().isLoaded()) {
            AndroidCanvasApplication.getInstance().LoadAds();
        }
    }
}
