/*
 * Runs a free-drawing screen with a canvas, a color row, six eraser-width buttons, pen and eraser
 * toggles, undo and redo, a reset prompt and a pen-width popup, all sized as fractions of the
 * display height. onCreateView must call findView, dimenCalc, InitViewAction and InitSVG in that
 * order, because dimenCalc and InitViewAction use the views, the display size and the colors set
 * before them. Choices such as color index, eraser width and stroke width are kept in static
 * fields of share, so they outlive this fragment. The Paint/Save dialog captures the canvas into
 * share.resultant_bitmap. It then opens FillPaintActivity, or saves through GlobalData and opens
 * ViewSaveImagesActivity. When an interstitial ad is requested, that work waits until the ad
 * closes.
 */
package com.va.glowdrawweapon.Fragment;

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
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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
import com.va.glowdrawweapon.AndroidCanvasApplication;
import com.va.glowdrawweapon.FillPaintActivity;
import com.va.glowdrawweapon.HomeActivity;
import com.va.glowdrawweapon.Interface.FragmentCommunicator;
import com.va.glowdrawweapon.R;
import com.va.glowdrawweapon.Share.GlobalData;
import com.va.glowdrawweapon.Share.NetworkManager;
import com.va.glowdrawweapon.Share.share;
import com.va.glowdrawweapon.ViewSaveImagesActivity;
import com.va.glowdrawweapon.view.Linedraw;
import com.va.glowdrawweapon.view.Linedraw1;
import com.va.glowdrawweapon.view.ScaleChildFrameLayout;

/**
 * Also acts as HomeActivity's FragmentCommunicator, so the host can start the save flow from
 * outside the fragment.
 */
public class CusromDrawFragment extends Fragment implements View.OnClickListener, FragmentCommunicator {

    /**
     * Static, so all instances share these views; each onCreateView replaces them with the newly
     * inflated ones.
     */
    public static ScaleChildFrameLayout ll_zoom_container;
    public static View view_container;
    public static Linedraw paintView;
    public static Button btn_undo, btn_redo, btn_next_step;
    public static ImageView iv_menu_pen, iv_menu_eraser, iv_menu_setting, iv_menu_reset;
    public static LinearLayout ll_view_colormenu, ll_middle_container, ll_action_view;
    public static LinearLayout ll_list_container, ll_bottom_container_child;
    public static ImageView iv_save, iv_back;
    /**
     * True between onResume and onStop, onDestroyView or onDestroy; the ad-close callbacks
     * continue the Paint or Save flow only while it is true.
     */
    public static boolean isInForeGround;
    /**
     * Color strings from R.array.colors1, one color row per entry; an entry's index is what
     * share.COLOR_POS stores.
     */
    public String[] color_array;
    private RelativeLayout ll_bottom_container;
    private ImageView iv_eraser_one, iv_eraser_two, iv_eraser_three, iv_eraser_five, iv_eraser_six, iv_eraser_four;
    private LinearLayout ll_eraser_size;
    private LinearLayout ll_main_back;
    /**
     * Display size in pixels, set by dimenCalc; size.y is the base for every height and button
     * size, so it must be set before InitViewAction or the pen popup runs.
     */
    private Point size;
    private View viewCustomDrawFragment;
    private FirebaseAnalytics mFirebaseAnalytics;
    private View popupPen_Eraser_Size;
    private boolean is_saved = false;
    /**
     * Path of the last saved image, taken from the Uri built from GlobalData.saveToPhoto's result.
     */
    private String savedfilepath;

    /* ------------------FragmentCommunicator methods------*/
    @Override
    public void communicateToCustomDraw() {
        // Same as tapping save: opens the Paint/Save dialog.
        iv_save.performClick();
    }

    /**
     * The favorites and photos callbacks have nothing to do on this screen and are no-ops.
     */
    @Override
    public void communicateToFav() {

    }

    @Override
    public void communicateToMyPhotos() {

    }

    /* ------------------Default Fragments methods------*/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view itself.
        viewCustomDrawFragment = inflater.inflate(R.layout.activity_main, container, false);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        // Order matters: findView loads color_array and registers the click listeners, and
        // dimenCalc sets size; InitViewAction needs all of them.
        findView();
        dimenCalc();
        InitViewAction();
        InitSVG();
        return viewCustomDrawFragment;
    }

    private void findView() {
        btn_next_step = viewCustomDrawFragment.findViewById(R.id.btn_next_step);
        ll_zoom_container = viewCustomDrawFragment.findViewById(R.id.ll_zoom_container);
        iv_menu_eraser = viewCustomDrawFragment.findViewById(R.id.iv_menu_eraser);
        ll_view_colormenu = viewCustomDrawFragment.findViewById(R.id.ll_view_colormenu);
        ll_bottom_container = viewCustomDrawFragment.findViewById(R.id.ll_bottom_container);
        iv_menu_pen = viewCustomDrawFragment.findViewById(R.id.iv_menu_pen);
        iv_menu_setting = viewCustomDrawFragment.findViewById(R.id.iv_menu_setting);
        iv_menu_reset = viewCustomDrawFragment.findViewById(R.id.iv_menu_reset);
        ll_list_container = viewCustomDrawFragment.findViewById(R.id.ll_list_container);
        ll_bottom_container_child = viewCustomDrawFragment.findViewById(R.id.ll_bottom_container_child);
        ll_middle_container = viewCustomDrawFragment.findViewById(R.id.ll_middle_container);
        iv_save = viewCustomDrawFragment.findViewById(R.id.iv_save);
        iv_back = viewCustomDrawFragment.findViewById(R.id.iv_back);
        btn_redo = viewCustomDrawFragment.findViewById(R.id.btn_redo);
        btn_undo = viewCustomDrawFragment.findViewById(R.id.btn_undo);
        ll_eraser_size = viewCustomDrawFragment.findViewById(R.id.ll_eraser_size);
        iv_eraser_one = viewCustomDrawFragment.findViewById(R.id.iv_eraser_one);
        iv_eraser_two = viewCustomDrawFragment.findViewById(R.id.iv_eraser_two);
        iv_eraser_three = viewCustomDrawFragment.findViewById(R.id.iv_eraser_three);
        iv_eraser_four = viewCustomDrawFragment.findViewById(R.id.iv_eraser_foure);
        iv_eraser_five = viewCustomDrawFragment.findViewById(R.id.iv_eraser_five);
        iv_eraser_six = viewCustomDrawFragment.findViewById(R.id.iv_eraser_six);
        ll_main_back = viewCustomDrawFragment.findViewById(R.id.ll_main_back);
        // Black backdrop, and the status-bar placeholder view is hidden.
        ll_main_back.setBackgroundColor(getResources().getColor(android.R.color.black));
        View v = viewCustomDrawFragment.findViewById(R.id.statusBarBackground);
        v.setVisibility(View.GONE);
        // Reset starts disabled and dimmed.
        iv_menu_reset.setEnabled(false);
        iv_menu_reset.setAlpha(0.5f);
        // Whichever toggle is not active is dimmed to half alpha, following paintView's eraser
        // flag.
        if (!paintView.is_Eraser) {
            iv_menu_eraser.setAlpha(0.5f);
            iv_menu_pen.setAlpha(1f);
        } else {
            iv_menu_eraser.setAlpha(1f);
            iv_menu_pen.setAlpha(0.5f);
        }
        ll_action_view = viewCustomDrawFragment.findViewById(R.id.ll_action_view);
        iv_save.setEnabled(true);
        // The canvas has its own layout, which is inflated and added into the zoom container;
        // paintView is pointed at this new canvas.
        view_container = getActivity().getLayoutInflater().inflate(R.layout.ustom_draw_view, null);
        paintView = view_container.findViewById(R.id.paintView);
        ll_zoom_container.addView(view_container);
        ll_zoom_container.setVisibility(View.VISIBLE);
        // No previous bitmap is carried into a new drawing.
        share.prevBitmap = null;
        paintView.invalidate();
        ll_action_view.setVisibility(View.GONE);
        paintView.setVisibility(View.VISIBLE);
        paintView.setEnabled(true);
        // This fragment is the one listener for every button; onClick dispatches by view id.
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
        btn_next_step.setBackgroundDrawable(getResources().getDrawable(R.drawable.next));
        // The drawing starts with no stored paths.
        paintView.path_list.clear();
        // Must be loaded before InitViewAction, which builds one row per entry.
        color_array = getActivity().getApplicationContext().getResources().getStringArray(R.array.colors1);
    }

    /**
     * Display.getSize needs API 13 (HONEYCOMB_MR2).
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void dimenCalc() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        size = new Point();
        display.getSize(size);
        // Heights as fractions of the display height: with size.y = 1920, the color and eraser
        // rows get 192 px, each square button 153 px (153.6 truncated) and the bottom area 576 px.
        ll_view_colormenu.getLayoutParams().height = (int) (size.y * 0.1);
        ll_eraser_size.getLayoutParams().height = (int) (size.y * 0.1);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (size.y * 0.08), (int) (size.y * 0.08));
        iv_eraser_one.setLayoutParams(params);
        iv_eraser_two.setLayoutParams(params);
        iv_eraser_three.setLayoutParams(params);
        iv_eraser_four.setLayoutParams(params);
        iv_eraser_five.setLayoutParams(params);
        iv_eraser_six.setLayoutParams(params);
        // Weight 1 lets the menu icons share their parent's space equally.
        params.weight = 1;
        iv_menu_reset.setLayoutParams(params);
        iv_menu_setting.setLayoutParams(params);
        iv_menu_pen.setLayoutParams(params);
        iv_menu_eraser.setLayoutParams(params);
        ll_bottom_container.getLayoutParams().height = (int) (size.y * 0.3);
        Resources.Theme theme = getActivity().getTheme();
        int[] attrs = new int[]{android.R.attr.actionBarSize};
        TypedArray styledAttributes = theme.obtainStyledAttributes(attrs);
        // Action bar height from the theme, truncated to whole pixels; 0 if the attribute is not
        // found.
        float mActionBarSize = (int) styledAttributes.getDimension(0, 0);
        styledAttributes.recycle();
        Rect r = new Rect();
        // r.top is where the visible window frame begins, below the status bar.
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        // The middle area takes what is left. For example, 1920 - 168 - 576 - 72 = 1104 px, with a
        // 168 px action bar and a 72 px top offset.
        ll_middle_container.getLayoutParams().height = (int) (size.y - mActionBarSize - (size.y * 0.3) - r.top);
        // Next is three button-widths wide and one high: 460 x 153 px at size.y = 1920.
        btn_next_step.setLayoutParams(new LinearLayout.LayoutParams((int) ((size.y * 0.08) * 3), (int) (size.y * 0.08)));
        btn_undo.getLayoutParams().width = (int) (size.y * 0.08);
        btn_undo.getLayoutParams().height = (int) (size.y * 0.08);
        btn_redo.getLayoutParams().width = (int) (size.y * 0.08);
        btn_redo.getLayoutParams().height = (int) (size.y * 0.08);

        // The child fills the bottom area's 30% height with a top margin of half of 7%: (int)
        // 134.4 / 2 = 67 px at size.y = 1920.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (size.y * 0.3));
        params1.topMargin = (int) (size.y * 0.07) / 2;
        ll_bottom_container_child.setLayoutParams(params1);
    }

    private void InitViewAction() {
        share.prevPath.clear();
        share.i = share.count;
        /*------add color view-------*/
        for (int i = 0; i < color_array.length; i++) {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.background_color_row, null);
            try {
                ImageView view = v.findViewById(R.id.iv_color_select);
                ImageView img_back = v.findViewById(R.id.iv_color_circle);
                img_back.getLayoutParams().height = (int) (size.y * 0.08);
                img_back.getLayoutParams().width = (int) (size.y * 0.08);
                img_back.setBackgroundColor(Color.parseColor(color_array[i]));
                // setBackgroundResource replaces the color just set, so the visible tint comes
                // from the GradientDrawable call below.
                img_back.setBackgroundResource(R.drawable.custom_circle);
                if (share.COLOR_POS == i) {
                    img_back.setBackgroundColor(Color.parseColor(color_array[i]));
                    img_back.setBackgroundResource(R.drawable.custom_border_circle);
                    Log.e("color selectes", "color selected");
                }
                ((GradientDrawable) img_back.getBackground().getCurrent()).setColor(Color.parseColor(color_array[i]));
            } catch (Exception e) {
            }

            final int finalI = i;
            // Tapping a row stores its color and index in share, then redraws every row so that
            // only the tapped one has the border.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share.BG_COLOR = color_array[finalI];
                    share.COLOR_POS = finalI;
                    for (int i = 0; i < ll_view_colormenu.getChildCount(); i++) {
                        ImageView iv_circle = (ImageView) ll_view_colormenu.getChildAt(i).findViewById(R.id.iv_color_circle);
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
        }
        // Re-highlights the button for the stored eraser width by clicking it. This runs onClick,
        // which writes the same width back. It works only because findView has already set the
        // listeners. A width other than 7, 11, 15, 19, 23 or 27 leaves the buttons as laid out.
        switch (share.eraseWidth) {
            case 7:
                iv_eraser_one.performClick();
                break;
            case 11:
                iv_eraser_two.performClick();
                break;
            case 15:
                iv_eraser_three.performClick();
                break;
            case 19:
                iv_eraser_four.performClick();
                break;
            case 23:
                iv_eraser_five.performClick();
                break;
            case 27:
                iv_eraser_six.performClick();
                break;
        }
    }

    /**
     * Captures the drawing into share.resultant_bitmap. If the view height is not known yet, it is
     * taken from the laid-out view; before the first layout, capture waits for one layout pass. In
     * that case the bitmap is not updated when this returns, so code reading it right afterwards
     * sees the previous value.
     */
    private void savecount() {
        // Only a positive height counts as known; once recorded, the shared size is not refreshed
        // here even if the view resizes.
        if (share.view_height <= 0 && view_container.getHeight() > 0) {
            share.view_width = view_container.getWidth();
            share.view_height = view_container.getHeight();
        }
        if (share.view_height <= 0) {
            // The listener removes itself, so the size is recorded and captured once.
            ll_zoom_container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ll_zoom_container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    share.view_width = view_container.getWidth();
                    share.view_height = view_container.getHeight();
                    createbit();
                }
            });
        } else {
            // Size already known, so capture at once.
            createbit();
        }
    }

    private void createbit() {
        // Snapshot of paintView alone, not of the zoom container around it.
        share.resultant_bitmap = getScreenShot(paintView);
    }

    private void InitSVG() {
        try {
            // A failure while clearing share.pathdata is only printed, so view creation continues.
            share.pathdata.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Back only captures the drawing into share.resultant_bitmap; this handler does
                // not leave the screen.
                savecount();
                break;
            case R.id.iv_save:
                ShowSaveDialog();
                break;
            // Pen mode only clears the eraser flag, while eraser mode also calls setEraseMode;
            // each swaps the color row for the eraser-size row or back.
            case R.id.iv_menu_pen:
                setbtnAlpha(1, 0.5);
                paintView.is_Eraser = false;
                ll_view_colormenu.setVisibility(View.VISIBLE);
                ll_eraser_size.setVisibility(View.GONE);
                break;
            case R.id.iv_menu_eraser:
                setbtnAlpha(0.5, 1);
                paintView.is_Eraser = true;
                paintView.setEraseMode();
                ll_view_colormenu.setVisibility(View.GONE);
                ll_eraser_size.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_menu_setting:
                showPenSizeDialog();
                break;
            // Widths rise by 4 from 7 to 27; each button stores its width in share.eraseWidth and
            // dims the other five.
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
                ShowDialog();
                break;
            // Next goes through the save button's click, so it opens the same Paint/Save dialog.
            case R.id.btn_next_step:
                iv_save.performClick();
                break;
        }
    }

    /**
     * Alpha 1 marks the chosen eraser width and 0.5 the rest.
     */
    private void setEraserAlpha(double alphaOne, double alphaTwo, double alphaThree, double alphaFour, double alphaFive, double alphaSix) {
        iv_eraser_one.setAlpha((float) alphaOne);
        iv_eraser_two.setAlpha((float) alphaTwo);
        iv_eraser_three.setAlpha((float) alphaThree);
        iv_eraser_four.setAlpha((float) alphaFour);
        iv_eraser_five.setAlpha((float) alphaFive);
        iv_eraser_six.setAlpha((float) alphaSix);
    }

    /**
     * Not cancelable, so the prompt closes only through Yes, which clears the whole drawing, or
     * No, which does nothing more.
     */
    private void ShowDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        builder.setCancelable(false);
        builder.setIcon(null);
        builder.setTitle("");
        builder.setMessage("Are you sure you want to reset?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                paintView.clearAll();
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        }).setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    private void setbtnAlpha(double penAlpha, double eraserAlpha) {
        iv_menu_pen.setAlpha((float) penAlpha);
        iv_menu_eraser.setAlpha((float) eraserAlpha);
    }

    /**
     * Opens FillPaintActivity with the title extra set to Custom.
     */
    private void go2FillActivity() {
        Intent i = new Intent(getActivity(), FillPaintActivity.class);
        i.putExtra("title", "Custom");
        startActivity(i);
    }

    /**
     * Cancelable dialog with Paint as the positive button and Save as the negative one. Both
     * follow one pattern: offline, or when requestNewInterstitial returns false, they act at once;
     * otherwise they attach an AdListener and act only in onAdClosed.
     */
    private void ShowSaveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        builder.setCancelable(true);
        builder.setIcon(null);
        builder.setTitle("");
        builder.setMessage("       Do you want to Paint/Save?      ").setPositiveButton("Paint", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (NetworkManager.isInternetConnected(getActivity())) {
                    // True means an interstitial was requested to show, so the capture and the
                    // screen change move into the ad's close callback.
                    boolean is_showAds = AndroidCanvasApplication.getInstance().requestNewInterstitial();
                    if (is_showAds) {
                        AndroidCanvasApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                // If the fragment is no longer in the foreground when the ad
                                // closes, the capture and the screen change are skipped.
                                if (isInForeGround) {
                                    // Drops the used ad and its request, then starts loading a
                                    // fresh one.
                                    AndroidCanvasApplication.getInstance().mInterstitialAd.setAdListener(null);
                                    AndroidCanvasApplication.getInstance().mInterstitialAd = null;
                                    AndroidCanvasApplication.getInstance().ins_adRequest = null;
                                    AndroidCanvasApplication.getInstance().LoadAds();
                                    savecount();
                                    // Clears Linedraw1's static eraser flag before the fill screen
                                    // opens.
                                    Linedraw1.is_Eraser = false;
                                    go2FillActivity();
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
                    } else {
                        // No ad to wait for: capture, clear the eraser flag and open the fill
                        // screen directly.
                        savecount();
                        Linedraw1.is_Eraser = false;
                        go2FillActivity();
                    }
                } else {
                    savecount();
                    Linedraw1.is_Eraser = false;
                    go2FillActivity();
                }
            }
        }).setNegativeButton("Save", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (NetworkManager.isInternetConnected(getActivity())) {
                    boolean is_showAds = AndroidCanvasApplication.getInstance().requestNewInterstitial();
                    if (is_showAds) {
                        AndroidCanvasApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                if (isInForeGround) {
                                    AndroidCanvasApplication.getInstance().mInterstitialAd.setAdListener(null);
                                    AndroidCanvasApplication.getInstance().mInterstitialAd = null;
                                    AndroidCanvasApplication.getInstance().ins_adRequest = null;
                                    AndroidCanvasApplication.getInstance().LoadAds();
                                    savecount();
                                    try {
                                        // Without storage permission, the request is shown and
                                        // nothing is saved on this tap.
                                        if (checkAndRequestPermissions()) {
                                            GlobalData.bitmapPhoto = share.resultant_bitmap;
                                            // The string returned by saveToPhoto is parsed into
                                            // GlobalData.editedImageUri, and its path is kept in
                                            // savedfilepath.
                                            GlobalData.editedImageUri = Uri.parse(GlobalData.saveToPhoto(GlobalData.bitmapPhoto));
                                            savedfilepath = GlobalData.editedImageUri.getPath();
                                            // is_saved is only ever assigned false, so the toast
                                            // and the viewer follow whenever the path is
                                            // non-empty.
                                            if (!is_saved && savedfilepath.length() != 0) {
                                                Toast.makeText(getActivity(), "" + getResources().getString(R.string.saved_successfully), Toast.LENGTH_SHORT).show();
                                                saveImage();
                                            }
                                            is_saved = false;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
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
                    } else {
                        // Same save steps as the ad path, run at once.
                        savecount();
                        try {
                            if (checkAndRequestPermissions()) {
                                GlobalData.bitmapPhoto = share.resultant_bitmap;
                                GlobalData.editedImageUri = Uri.parse(GlobalData.saveToPhoto(GlobalData.bitmapPhoto));
                                savedfilepath = GlobalData.editedImageUri.getPath();
                                if (!is_saved && savedfilepath.length() != 0) {
                                    Toast.makeText(getActivity(), "" + getResources().getString(R.string.saved_successfully), Toast.LENGTH_SHORT).show();
                                    saveImage();
                                }
                                is_saved = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Offline: save at once without requesting an ad.
                    savecount();
                    try {
                        if (checkAndRequestPermissions()) {
                            GlobalData.bitmapPhoto = share.resultant_bitmap;
                            GlobalData.editedImageUri = Uri.parse(GlobalData.saveToPhoto(GlobalData.bitmapPhoto));
                            savedfilepath = GlobalData.editedImageUri.getPath();
                            if (!is_saved && savedfilepath.length() != 0) {
                                Toast.makeText(getActivity(), "" + getResources().getString(R.string.saved_successfully), Toast.LENGTH_SHORT).show();
                                saveImage();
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

    private boolean checkAndRequestPermissions() {
        // Returns true if either storage permission is already granted. Only when both are denied
        // does it request both, with request code 0, and return false.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
        } else {
            return true;
        }
        return false;
    }

    public void saveImage() {
        // The viewer opens at position 0, and the avairy extra is passed empty.
        GlobalData.selectGalleryImgPos = 0;
        Intent viewSavedImageIntent = new Intent(getActivity(), ViewSaveImagesActivity.class);
        viewSavedImageIntent.putExtra("avairy", "");
        startActivity(viewSavedImageIntent);
    }

    private void showPenSizeDialog() {
        popupPen_Eraser_Size = getActivity().getLayoutInflater().inflate(R.layout.popup_sketch_eraser, null);
        final Dialog popup = new Dialog(getActivity(), R.style.PauseDialog);
        if (popupPen_Eraser_Size != null) {
            ViewGroup parent = (ViewGroup) popupPen_Eraser_Size.getParent();
            if (parent != null)
                parent.removeView(popupPen_Eraser_Size);
        }
        try {
            // A failure while setting the content is swallowed, and the popup still opens.
            popup.setContentView(popupPen_Eraser_Size);
        } catch (Exception e) {
        }

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(popup.getWindow().getAttributes());

        // Full width, 35% of the display height (672 px at size.y = 1920), anchored at the bottom.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = (int) (size.y * 0.35);

        lp.gravity = Gravity.BOTTOM;
        popup.getWindow().setAttributes(lp);
        popup.show();
        /*--------Size seekbar (disabled)-------*/
        SeekBar sb_size = popupPen_Eraser_Size.findViewById(R.id.sb_size);
        // The size bar shows share.opacity but is disabled, and its listener does nothing.
        sb_size.setEnabled(false);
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
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        sb_size.setProgress((int) share.opacity);
        /*-----------Stroke width setting-------*/
        SeekBar sb_img_seekbar = popupPen_Eraser_Size.findViewById(R.id.sb_img_seekbar);
        final TextView tv_image_opacity = popupPen_Eraser_Size.findViewById(R.id.tv_image_opacity);
        // 21 positions, 0 to 20.
        sb_img_seekbar.setMax(20);
        sb_img_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // value is a multiple of 10 from 20 to 220, so both integer divisions are exact.
                // The label is 5 x progress (0 to 100), and strokeWidth is progress + 2. Example:
                // progress 3 gives value 50, label 15 and strokeWidth 10 * 50 / 100.0 = 5.0.
                int value = (progress * 10) + 20;
                tv_image_opacity.setText(String.valueOf((value / 2) - 10));
                share.strokeWidth = (value / 5) * (50) / 100.0;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Inverse of the mapping above: progress = strokeWidth - 2, truncated. So 5.0 gives 3, and
        // 5.5 also gives 3, which the listener writes back as 5.0 if it fires. Setting progress
        // after attaching the listener lets it update the label.
        sb_img_seekbar.setProgress((int) ((((share.strokeWidth * 100 / 50) * 5) - 20) / 10));
    }

    /**
     * Copies the view's drawing cache into a new Bitmap so the result stays valid after the cache
     * is turned off again; the view must already be laid out with a non-zero size.
     */
    public static Bitmap getScreenShot(View view) {
        view.getRootView();
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * Registers this fragment with the host so HomeActivity can call communicateToCustomDraw; the
     * host must be a HomeActivity, or the cast fails.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((HomeActivity) getActivity()).fragmentCommunicator = this;
    }

    /**
     * onDestroy, onDestroyView and onStop all clear isInForeGround, so a pending ad-close callback
     * skips its work.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        isInForeGround = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isInForeGround = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        isInForeGround = false;
    }

    /**
     * Marks the fragment visible for the ad callbacks, and asks the application to load an ad if
     * it reports none loaded.
     */
    @Override
    public void onResume() {
        super.onResume();
        isInForeGround = true;
        if (!AndroidCanvasApplication.getInstance().isLoaded()) {
            AndroidCanvasApplication.getInstance().LoadAds();
        }
    }
}
