/*
 * Shows the drawing items for the app id held in share.app_id and starts a drawing screen for the
 * item the user picks. On each resume with a connection, LoadData asks the web service for an
 * ImageObject and falls back to the JSON cached in this activity's preferences. DisplayList caches
 * that object again, copies its items into share.all_list with any painted bitmap from DBAdapter,
 * and binds them to the RecyclerView. Tapping an item opens a choice dialog: step by step
 * downloads missing SVG images on a worker thread through setSVG and then opens MainActivity1,
 * while custom opens CustomDrawActivity, and either navigation may wait until an interstitial ad
 * closes. State is shared through static fields here (obj, ctx, title, db, the progress dialog,
 * the foreground flag) and in share, so obj and share.clicked_pos must be set before setSVG or
 * go2MainActivity run.
 */
package com.va.glowdrawweapon;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.va.glowdrawweapon.Adapter.HomeAdapter;
import com.va.glowdrawweapon.Database.DBAdapter;
import com.va.glowdrawweapon.Model.ImageObject;
import com.va.glowdrawweapon.Model.common;
import com.va.glowdrawweapon.Share.GlobalData;
import com.va.glowdrawweapon.Share.NetworkManager;
import com.va.glowdrawweapon.Share.SharedPrefs;
import com.va.glowdrawweapon.Share.share;
import com.va.glowdrawweapon.WebService.SimpleService;
import com.va.glowdrawweapon.svgandroid.SVGBuilder;
import com.va.glowdrawweapon.svgandroid.SVGParseException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Its own onClick handles the retry, back and more-apps buttons.
 */
public class MoreAppListActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageLoader imageLoader;
    private RecyclerView recyclerViewHome;
    private HomeAdapter homeAdapter;
    private List<Object> mRecyclerViewItems = new ArrayList<>();
    public static ProgressDialog mProgressDialog;
    private AdView mAdView;
    private LinearLayout ll_no_internet_home;
    private TextView tv_retry_home;
    /**
     * Parsed anew from the cached JSON on every dialog choice; setSVG and go2MainActivity index
     * obj.data with share.clicked_pos, so it must hold the same list the adapter shows.
     */
    public static ImageObject obj;
    private ImageView iv_back, iv_more_apps;
    private TextView tv_statusbar;
    /**
     * Taken from the launching intent's "title" extra in init and passed on as the "title" extra
     * to both drawing screens; a missing extra leaves it null.
     */
    public static String title;
    private TextView tv_title;
    private SharedPreferences mPrefs;
    /**
     * True from onResume until onStop or onDestroy; deferred interstitial callbacks act only while
     * it is true.
     */
    public static boolean isInForeGround;
    public AlertDialog alertDialogAndroid;
    /**
     * Created in init; DisplayList and the choice dialog read it, so init must run before the
     * first LoadData, which the lifecycle order onCreate then onResume ensures.
     */
    public static DBAdapter db;
    /**
     * Set in findResources so that the static setSVG can start MainActivity1 from the download
     * thread.
     */
    public static Context ctx;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        setContentView(R.layout.fragment_home);

        // findResources must run first, because setListeners and init use the views it looks up,
        // and it also sets the static ctx.
        findResources();
        setListeners();
        init();
    }

    private void findResources() {
        ctx = this;
        recyclerViewHome = findViewById(R.id.recyclerViewHome);
        mAdView = findViewById(R.id.adView);
        ll_no_internet_home = findViewById(R.id.ll_no_internet_home);
        tv_retry_home = findViewById(R.id.tv_retry_home);
        tv_statusbar = findViewById(R.id.tv_statusbar);
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        iv_more_apps = findViewById(R.id.iv_more_apps);

        // The placeholder view takes the system status bar's height and the app's status bar
        // color, since the window is made translucent in setStatusBarColor.
        View v = findViewById(R.id.statusBarBackground);
        setStatusBarColor(v, getResources().getColor(R.color.statusbarcolor));
    }

    /**
     * Only on KitKat and later: the window's status bar becomes translucent so content draws
     * beneath it, and the placeholder view is resized and colored to fill that strip; on older
     * versions the view keeps its laid-out size.
     */
    public void setStatusBarColor(View statusBar,int color){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int statusBarHeight = getStatusBarHeight();
            statusBar.getLayoutParams().height = statusBarHeight;
            statusBar.setBackgroundColor(color);
        }
    }

    /**
     * Looks up the platform dimension resource named status_bar_height and returns its pixel size,
     * or 0 when the platform has no such resource.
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
     * Resolves the theme's actionBarSize attribute and converts the complex dimension to pixels
     * with the current display metrics; returns 0 if the theme does not resolve it.
     */
    public int getActionBarHeight() {
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
        {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
        }
        return actionBarHeight;
    }

    private void setListeners() {
        tv_retry_home.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_more_apps.setOnClickListener(this);
    }

    private void init() {
        // The banner is hidden in both branches; only online is an ad requested, and adsBanner's
        // listener shows the banner once an ad has loaded.
        if (NetworkManager.isInternetConnected(this)) {
            mAdView.setVisibility(View.GONE);
            adsBanner();
        } else {
            mAdView.setVisibility(View.GONE);
        }
        Intent i = getIntent();
        if(i != null){
            title = i.getStringExtra("title");
            tv_title.setText(title);
        }

        // The top of the window's visible display frame is the height taken by the status bar, and
        // it sizes the tv_statusbar spacer.
        Rect rectangle= new Rect();
        Window window= getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        int StatusBarHeight= rectangle.top;

        tv_statusbar.setVisibility(View.VISIBLE);
        tv_statusbar.getLayoutParams().height = StatusBarHeight;
        Log.e("init", "init");
        db = new DBAdapter(getApplicationContext());
        imageLoader = ImageLoader.getInstance();
        recyclerViewHome.setLayoutManager(new LinearLayoutManager(recyclerViewHome.getContext()));
        // getPreferences opens a private preferences file named after this activity, where the
        // ImageObject JSON for each app id is cached.
        mPrefs = getPreferences(Context.MODE_PRIVATE);

        if (!SharedPrefs.getBoolean(getApplicationContext(), "IS_ADS_REMOVED")) {

        }

    }

    private void showToastMsg(String string) {
        Toast.makeText(getApplicationContext(), string, Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Builds a request that marks the emulator and the listed devices as test devices, then loads
     * the banner; any exception is printed and the banner stays hidden.
     */
    private void adsBanner() {
        try {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice("6E0CEC89564585CFDC62F7E5DC09C215")
                    .addTestDevice("67E693388A17BF5027B367B6B9B8C2E7")
                    .addTestDevice("3735E39EA909DBB4176051503E346951")
                    .addTestDevice("74787213CBDC03CEFED445EF306E7E85")
                    .addTestDevice("8A94CA9171022196B0608087C0B988E1")
                    .addTestDevice("73893F462E2453E4A8EFF91AEB5CC7A6")
                    .addTestDevice("863720D59FC2DA4886A4F26824FBE919")
                    .addTestDevice("EC88B748898B3126FCA0D8D8A0AC403F")
                    .addTestDevice("3A6B57F66DDB58BA43D3ABB614F9A19B")
                    .build();
            mAdView.loadAd(adRequest);
            // Visibility follows the load result, shown on onAdLoaded and hidden on
            // onAdFailedToLoad; the other overrides only call super.
            mAdView.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    mAdView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mAdView.setVisibility(View.VISIBLE);
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showProgressDialog() {
        try {
            // One dialog is shared through a static field, made anew for each activity.
            // ProgressDialog.show both creates and shows it. The second check re-shows it after
            // hideDialog has dismissed it.
            if (mProgressDialog == null || mProgressDialog.getOwnerActivity() != this) {
                mProgressDialog = ProgressDialog
                        .show(this, "",
                                getResources().getString(R.string.loading),
                                false, false);
                // Recording the owner lets the check above tell a dialog made by an earlier
                // instance of this activity from this one's.
                mProgressDialog.setOwnerActivity(this);
            }
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

    }

    /**
     * Static so that the download thread and the network callbacks can close the dialog; it does
     * nothing when no dialog exists or it is already hidden, and the IllegalArgumentException that
     * dismissing a detached dialog window can throw is ignored.
     */
    public static void hideDialog() {
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * Static so that the download thread and the SVG builder can reach it without an activity
     * reference. It downloads the image at index i of the first step for share.clicked_pos, but
     * only while i is below that step's image count. Once i reaches the count, it hides the
     * progress dialog and opens MainActivity1 through the static ctx. An image that cannot be
     * fetched or read only hides the dialog.
     */
    public static void setSVG(final int i) {
        // share.prevPath is emptied before each image is handled.
        share.prevPath.clear();
        // Only the first step's image list is used. DownloadSVG starts i at 1, so with 5 images
        // indexes 1 to 4 are fetched and a call with i = 5 takes the else branch; this call
        // handles index i only and does not advance i itself.
        if(obj.data.get(share.clicked_pos).steps.get(0).images.size() > i){

            URL url;
            try {
                url = new URL(obj.data.get(share.clicked_pos).steps.get(0).images.get(i).image);
                HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
                InputStream inputStream  = urlConnection.getInputStream();
                // position_string is split on commas and passed, with the app id, item id and
                // index, to SVGBuilder, which reads the SVG from the open stream.
                String position[] = obj.data.get(share.clicked_pos).steps.get(0).position_string.split(",");

                Log.e("positionh", "position" + i + "///" + url);
                new SVGBuilder().readFromResource(inputStream).build(String.valueOf(share.app_id),obj.data.get(share.clicked_pos).id,i, position);

            } catch(FileNotFoundException e){
                // HttpURLConnection.getInputStream throws FileNotFoundException on a not-found
                // response; the dialog is closed without a stack trace and no screen opens.
                hideDialog();
            } catch (IOException | SVGParseException e) {
                e.printStackTrace();
                hideDialog();
            }
        }else {
            // All indexes are handled: close the dialog and start MainActivity1 through the static
            // ctx, with sizeOfsteps = images.size() - 1, the count fetched from index 1, e.g. 4
            // for 5 images.
            hideDialog();
            Intent go2Main = new Intent(ctx, MainActivity1.class);
            go2Main.putExtra("image_id", obj.data.get(share.clicked_pos).id);
            go2Main.putExtra("image", obj.data.get(share.clicked_pos).thumb_image);
            go2Main.putExtra("title", title);
            go2Main.putExtra("sizeOfsteps", obj.data.get(share.clicked_pos).steps.get(0).images.size()-1);
            go2Main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ctx.startActivity(go2Main);
        }
    }

    /**
     * Gson returns null for the empty default, so StoreObj is null when nothing was cached for
     * this app id. Online, the service result wins and the cache is only the fallback on failure;
     * offline, the cache is shown or the dialog is just closed.
     */
    private void LoadData() {
        Gson gson = new Gson();
        String json = mPrefs.getString("currentObject" + share.app_id, "");
        final ImageObject StoreObj = gson
                .fromJson(json, ImageObject.class);

        if (NetworkManager.isInternetConnected(getApplicationContext())) {

            SimpleService.get().getstatusObj(share.app_id, new Callback<ImageObject>() {

                @Override
                public void success(ImageObject StoreObj, Response response) {
                    Log.e("aaaaaaaaaaaaaa", "a" + share.app_id);
                    DisplayList(StoreObj);
                }

                @Override
                public void failure(RetrofitError arg0) {

                    if (StoreObj != null) {
                        DisplayList(StoreObj);
                    } else {
                        // Neither service data nor cache exists, so the list is swapped for the
                        // retry panel and an error toast is shown.
                        hideDialog();
                        recyclerViewHome.setVisibility(View.GONE);
                        ll_no_internet_home
                                .setVisibility(View.VISIBLE);
                        showToastMsg(getResources().getString(R.string.exception_msg));
                    }
                }
            });
        } else {
            if (StoreObj != null) {
                DisplayList(StoreObj);
            } else {
                // Offline without a cache only the dialog closes; the panel visibility set
                // elsewhere is left as it is.
                hideDialog();
            }
        }
    }

    /**
     * Shows the list, saves mainobj back under the same preferences key and rebuilds
     * share.all_list from its items.
     */
    private void DisplayList(ImageObject mainobj) {

        recyclerViewHome.setVisibility(View.VISIBLE);
        ll_no_internet_home.setVisibility(View.GONE);

        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(mainobj);
        prefsEditor.putString("currentObject" + share.app_id, json);
        // commit writes synchronously, so DisplayCustomDialog, which re-parses this key on every
        // choice, sees the same items in the same order as the adapter.
        prefsEditor.commit();

        // share.datalist is cleared and then replaced by mainobj.data, and share.all_list is
        // emptied so the loop below leaves exactly one entry per item.
        share.datalist.clear();
        share.datalist = mainobj.data;
        share.all_list.clear();

        // Records the app id, share.name and share.icon in the database each time the list is
        // shown.
        db.saveDrawData(String.valueOf(share.app_id), share.name, share.icon);

        for (int i = 0; i < share.datalist.size(); i++) {
            common c = new common();
            c.category = share.datalist.get(i).category;
            c.thumb_image = share.datalist.get(i).thumb_image;
            c.type = share.datalist.get(i).type;
            c.steps = share.datalist.get(i).steps;
            c.id = share.datalist.get(i).id;
            // img holds whatever getPaintBitmap returns for this app id and item id.
            c.img = db.getPaintBitmap(String.valueOf(share.app_id),c.id);
            Log.e("dfsdfsdfsdf","-------"+c.thumb_image);
            share.all_list.add(c);
        }

        hideDialog();
        // A new adapter is built on every call; a tap clears share.bitmap, resets share.i to 0 and
        // asks how to draw the item at that position.
        homeAdapter = new HomeAdapter(getApplicationContext(),share.all_list, new HomeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                share.bitmap =null;
                share.i=0;
                DisplayCustomDialog(position);
            }
        });
        recyclerViewHome.setAdapter(homeAdapter);

        homeAdapter.notifyDataSetChanged();
    }

    /**
     * A non-cancelable list dialog whose which argument is the index into choices: 0 step by step,
     * 1 custom, 2 cancel.
     */
    private void DisplayCustomDialog(final int position) {

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setTitle("How you want to draw?");
        CharSequence[] choices = new CharSequence[]{"Step By Step",
                "Custom", "Cancel"};
        alertDialogBuilder.setItems(choices,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        final int which) {

                        // obj is re-read from the JSON DisplayList wrote, so position indexes the
                        // same data the list shows; it is null if nothing was cached.
                        Gson maingson = new Gson();
                        String mainjson = mPrefs.getString("currentObject" + share.app_id, "");
                        obj = maingson
                                .fromJson(mainjson, ImageObject.class);
                        if (which == 0) {
                            share.clicked_pos = position;
                            if (NetworkManager.isInternetConnected(getApplicationContext())) {

                                // Stored path data for fewer than images.size() - 1 entries means
                                // step images are missing: with 5 images and 3 stored paths the
                                // download runs, with 4 stored it opens the drawing screen
                                // directly.
                                if(db.getPathData(String.valueOf(share.app_id),obj.data.get(share.clicked_pos).id).size() < obj.data.get(share.clicked_pos).steps.get(0).images.size()-1){
                                    // When requestNewInterstitial returns false the download
                                    // starts at once; when it returns true, the download waits for
                                    // this listener's onAdClosed.
                                    if(!AndroidCanvasApplication.getInstance().requestNewInterstitial()){
                                        showProgressDialog();
                                        DownloadSVG(position);
                                    }else{
                                        AndroidCanvasApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                                            @Override
                                            public void onAdClosed() {
                                                super.onAdClosed();
                                                // Acts only while this screen is in the foreground:
                                                // the listener is removed, the ad and its request
                                                // are cleared, and LoadAds prepares the next ad
                                                // before the download starts.
                                                if(isInForeGround) {
                                                    AndroidCanvasApplication.getInstance().mInterstitialAd.setAdListener(null);
                                                    AndroidCanvasApplication.getInstance().mInterstitialAd = null;
                                                    AndroidCanvasApplication.getInstance().ins_adRequest = null;
                                                    AndroidCanvasApplication.getInstance().LoadAds();
                                                    showProgressDialog();
                                                    DownloadSVG(position);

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
                                }else {
                                    go2MainActivity();
                                }


                            } else {

                                // Offline, the drawing screen opens only when every step image is
                                // already stored, a count equal to images.size() - 1; otherwise
                                // the user is asked to connect.
                                if (obj!=null && db.getPathData(String.valueOf(share.app_id), obj.data.get(share.clicked_pos).id).size() == obj.data.get(share.clicked_pos).steps.get(0).images.size() - 1) {

                                    go2MainActivity();

                                }else{
                                    showToastMsg("please check your Internet connection");
                                }
                            }

                        } else if (which == 1) {
                            share.clicked_pos = position;
                            // Custom drawing needs only the thumbnail, so nothing is downloaded; a
                            // null obj, meaning no cached JSON, ends in a toast instead.
                            if(!AndroidCanvasApplication.getInstance().requestNewInterstitial()) {

                                if (obj == null) {
                                    showToastMsg("please check your Internet connection");
                                } else {
                                    Intent go2Main = new Intent(ctx, CustomDrawActivity.class);
                                    go2Main.putExtra("image", obj.data
                                            .get(share.clicked_pos).thumb_image);
                                    go2Main.putExtra("title",title);
                                    go2Main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(go2Main);
                                }

                            }else{
                                AndroidCanvasApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        super.onAdClosed();
                                        // Same deferral as for step by step: the ad state is reset
                                        // and a new ad requested before CustomDrawActivity opens
                                        // with the thumbnail and title.
                                        if(isInForeGround) {

                                            AndroidCanvasApplication.getInstance().mInterstitialAd.setAdListener(null);
                                            AndroidCanvasApplication.getInstance().mInterstitialAd = null;
                                            AndroidCanvasApplication.getInstance().ins_adRequest = null;
                                            AndroidCanvasApplication.getInstance().LoadAds();

                                            if (obj == null) {
                                                showToastMsg("please check your Internet connection");
                                            } else {
                                                Intent go2Main = new Intent(ctx, CustomDrawActivity.class);
                                                go2Main.putExtra("image", obj.data
                                                        .get(share.clicked_pos).thumb_image);
                                                go2Main.putExtra("title",title);
                                                go2Main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(go2Main);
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
                            }
                        } else if (which == 2) {
                            // Cancel only dismisses the dialog if it is still showing.
                            if (alertDialogAndroid != null
                                    && alertDialogAndroid.isShowing()) {
                                alertDialogAndroid.dismiss();
                            }
                        }
                    }

                });
        alertDialogAndroid = alertDialogBuilder.create();
        alertDialogAndroid.show();
    }

    /**
     * Opens MainActivity1 for share.clicked_pos either at once or after the interstitial closes,
     * as requestNewInterstitial decides; obj must already be parsed.
     */
    private void go2MainActivity() {
        if(!AndroidCanvasApplication.getInstance().requestNewInterstitial()) {
            Intent go2Main = new Intent(MoreAppListActivity.this, MainActivity1.class);
            go2Main.putExtra("image_id", obj.data.get(share.clicked_pos).id);
            go2Main.putExtra("image", obj.data.get(share.clicked_pos).thumb_image);
            go2Main.putExtra("title",title);
            // sizeOfsteps matches the value setSVG sends, images.size() - 1.
            go2Main.putExtra("sizeOfsteps", obj.data.get(share.clicked_pos).steps.get(0).images.size()-1);
            go2Main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(go2Main);
        }else{
            AndroidCanvasApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Skipped when the ad closes after onStop, so MainActivity1 is not started
                    // from a stopped screen.
                    if(isInForeGround) {
                        AndroidCanvasApplication.getInstance().mInterstitialAd.setAdListener(null);
                        AndroidCanvasApplication.getInstance().mInterstitialAd = null;
                        AndroidCanvasApplication.getInstance().ins_adRequest = null;
                        AndroidCanvasApplication.getInstance().LoadAds();

                        Intent go2Main = new Intent(MoreAppListActivity.this, MainActivity1.class);
                        go2Main.putExtra("image_id", obj.data.get(share.clicked_pos).id);
                        go2Main.putExtra("image", obj.data.get(share.clicked_pos).thumb_image);
                        go2Main.putExtra("title",title);
                        go2Main.putExtra("sizeOfsteps", obj.data.get(share.clicked_pos).steps.get(0).images.size()-1);
                        go2Main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(go2Main);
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

    /**
     * setSVG opens an HttpURLConnection, so it runs on a new thread; Android throws
     * NetworkOnMainThreadException for network I/O on the main thread.
     */
    private void DownloadSVG(final int position) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // share.path_stream is emptied only when obj was parsed; path_position starts at
                // 1, so image 0 of the first step is never fetched here.
                if (obj != null) {
                    share.path_stream.clear();
                }
                share.path_position = 1;

                share.clicked_pos = position;
                setSVG(share.path_position);

            }
        }).start();
    }

    /**
     * Overridden without calling super, so no view or fragment state is written to the bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Opens the link at the saved index, then advances it cyclically and saves it; with 3
            // links the saved index runs 0, 1, 2, then back to 0.
            case R.id.iv_more_apps:
                share.current_app = SharedPrefs.getInt(getApplicationContext(),"app_link");
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(GlobalData.links[share.current_app]));
                startActivity(browserIntent);
                if(share.current_app < (GlobalData.links.length-1)){
                    share.current_app++;
                }else{
                    share.current_app = 0;
                }
                SharedPrefs.save(getApplicationContext(), "app_link", share.current_app);
                break;
            case R.id.tv_retry_home:
                    // Retry shows the progress dialog and reloads, falling back to the cache when
                    // the service fails.
                    showProgressDialog();
                    LoadData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set first so that deferred interstitial callbacks can act while this screen is visible.
        isInForeGround = true;
        // Prepares an interstitial when none is loaded, for the next navigation from this screen.
        if(!AndroidCanvasApplication.getInstance().isLoaded()){
            AndroidCanvasApplication.getInstance().LoadAds();
        }
        // The list is reloaded on every resume with a connection, so returning from a drawing
        // screen re-reads the painted bitmaps from the database; offline, the retry panel replaces
        // the list.
        if (NetworkManager.isInternetConnected(getApplicationContext())) {
            showProgressDialog();
            LoadData();
        } else {
            recyclerViewHome.setVisibility(View.GONE);
            ll_no_internet_home.setVisibility(View.VISIBLE);
        }

        Log.e("-------------","--------------------");
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the flag keeps deferred ad callbacks from starting screens once this activity
        // is gone.
        isInForeGround = false;
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        // Cleared on stop as well, so an ad closed while this screen is in the background starts
        // nothing.
        isInForeGround = false;
        super.onStop();
    }
}
