/*
 * Shows the list of drawable items and sends the user either to step-by-step drawing, after
 * fetching the item's SVG images, or to free drawing. LoadData parses the bundled raw JSON into an
 * offline copy and then chooses the list source: a cached server object, a fresh server fetch, or
 * the bundled copy when offline. DisplayList then rebuilds the shared share.all_list and caches
 * the object in activity preferences under keys suffixed with share.app_id. A tap opens
 * DisplayCustomDialog, which may wait for an interstitial to close, then opens the drawing screen
 * at once when db holds enough paths or starts DownloadSVG, whose worker thread calls the static
 * setSVG. Static fields obj, ctx and mProgressDialog carry state from the fragment to that static
 * download path, and one progress dialog is shown before each load or download and hidden when it
 * ends.
 */
package com.va.glowdrawweapon.Fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.va.glowdrawweapon.Adapter.HomeAdapter;
import com.va.glowdrawweapon.AndroidCanvasApplication;
import com.va.glowdrawweapon.CustomDrawActivity;
import com.va.glowdrawweapon.Database.DBAdapter;
import com.va.glowdrawweapon.MainActivity1;
import com.va.glowdrawweapon.Model.ImageObject;
import com.va.glowdrawweapon.Model.common;
import com.va.glowdrawweapon.R;
import com.va.glowdrawweapon.Share.NetworkManager;
import com.va.glowdrawweapon.Share.SharedPrefs;
import com.va.glowdrawweapon.Share.share;
import com.va.glowdrawweapon.WebService.SimpleService;
import com.va.glowdrawweapon.svgandroid.SVGBuilder;
import com.va.glowdrawweapon.svgandroid.SVGParseException;
import com.va.glowdrawweapon.view.Linedraw;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The hosting activity has to be an AppCompatActivity, because onAttach casts it.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {
    /**
     * Item data the current choice works on, read from preferences in DisplayCustomDialog. It is
     * static so that setSVG and go2MainActivity, which run without an instance, can reach it, and
     * it keeps its value across fragment instances in the process.
     */
    public static ImageObject obj;
    /**
     * True from onResume until onStop, onDestroyView or onDestroy. The interstitial close
     * listeners only navigate while it is true, so an ad closed after the screen was left does
     * nothing.
     */
    public static boolean isInForeGround;
    /**
     * Created anew in each init and read for stored paths and painted item bitmaps.
     */
    public static DBAdapter db;
    /**
     * Item data parsed from the bundled raw JSON by LoadData and shown when the device is offline.
     */
    ImageObject temp_obj;
    public static ProgressDialog mProgressDialog;
    /**
     * Set to the hosting activity in findResources. The static methods use it to check the network
     * and to start activities.
     */
    public static Context ctx;
    /**
     * Last item-choice dialog, kept so the Cancel choice can dismiss it.
     */
    public AlertDialog alertDialogAndroid;
    private FragmentActivity activity;
    private View viewHomeFragment;
    private FirebaseAnalytics mFirebaseAnalytics;
    private AppBarLayout appbar_layout;
    private AdView mAdView;
    private LinearLayout ll_no_internet_home;
    private TextView tv_retry_home;
    private RecyclerView recyclerViewHome;
    /**
     * Activity-scoped preferences holding the Gson JSON of the item data under currentObject plus
     * app_id (server or cached copy) and offlineObject plus app_id (bundled copy).
     */
    private SharedPreferences mPrefs;
    private List<Object> mRecyclerViewItems = new ArrayList<Object>();
    private HomeAdapter homeAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewHomeFragment = inflater.inflate(R.layout.fragment_home, container, false);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        // app_id selects the preference keys, the server request and the db rows for this screen,
        // so it has to be set before init loads data.
        share.app_id = share.current_id;
        findResources();
        setListeners();
        // init shows the dialog and runs the first LoadData; onResume runs LoadData again.
        init();
        return viewHomeFragment;
    }

    /**
     * Looks up the views and records the activity in ctx. It requests a banner only when online,
     * and it hides the status bar background and the app bar in every case.
     */
    private void findResources() {
        ctx = getActivity();
        recyclerViewHome = viewHomeFragment.findViewById(R.id.recyclerViewHome);
        mAdView = viewHomeFragment.findViewById(R.id.adView);
        ll_no_internet_home = viewHomeFragment.findViewById(R.id.ll_no_internet_home);
        tv_retry_home = viewHomeFragment.findViewById(R.id.tv_retry_home);
        appbar_layout = viewHomeFragment.findViewById(R.id.appbar_layout);
        View statusBar = viewHomeFragment.findViewById(R.id.statusBarBackground);
        if (NetworkManager.isInternetConnected(getActivity())) {
            loadAdsBanner(mAdView);
        }
        statusBar.setVisibility(View.GONE);
        appbar_layout.setVisibility(View.GONE);
    }

    /**
     * Builds an ad request that lists the emulator and a set of registered test devices, which
     * receive test ads, and loads it into adView. The listener shows the banner once an ad loads
     * and sets it to GONE on failure, so an empty slot takes no layout space. Any exception while
     * building or loading is only printed.
     */
    private void loadAdsBanner(final AdView adView) {
        try {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice("67E693388A17BF5027B367B6B9B8C2E7")
                    .addTestDevice("030DCAEF076518BED9A962B9C6FFDA98")
                    .addTestDevice("74787213CBDC03CEFED445EF306E7E85")
                    .addTestDevice("7D0FE61A94818954928E504866261BC6")
                    .addTestDevice("E6C82E6898234DC1518EEB1FC50852DC")
                    .addTestDevice("863720D59FC2DA4886A4F26824FBE919")
                    .addTestDevice("EC88B748898B3126FCA0D8D8A0AC403F")
                    .addTestDevice("790037035108AEA31323422EBA149D03")
                    .addTestDevice("3A6B57F66DDB58BA43D3ABB614F9A19B")
                    .addTestDevice("ECFDD59CB043DBE12F1F5BCA2995EA99")
                    .addTestDevice("65ACE8360C281B942F7053827A8E4BEC")
                    .addTestDevice("73893F462E2453E4A8EFF91AEB5CC7A6")
                    .addTestDevice("6946A8EDD22389CDAAF26E3F0ED2FF6E")
                    .addTestDevice("AE3734D8E4809EDA8390EC4C83C165DE")
                    .build();

            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    adView.setVisibility(View.GONE);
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
                    adView.setVisibility(View.VISIBLE);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setListeners() {
        tv_retry_home.setOnClickListener(this);
    }

    private void init() {
        // Assigned to the static db, which the dialog handlers also read.
        db = new DBAdapter(getActivity());
        // getPreferences gives a file private to the hosting activity class, so the cached JSON is
        // shared only with other code using that activity's preferences.
        mPrefs = getActivity().getPreferences(Context.MODE_PRIVATE);
        activity = getActivity();
        if (!SharedPrefs.getBoolean(activity != null ? activity : getActivity(), "IS_ADS_REMOVED")) {

        }
        Log.e("init", "init");
        // The dialog is shown before LoadData because DisplayList, or the server failure callback,
        // closes it at the end.
        showProgressDialog();
        LoadData();
    }

    private void showToastMsg(String msg) {
        Toast toastMsg = Toast.makeText(activity != null ? activity : getActivity(), msg,Toast.LENGTH_SHORT);
        toastMsg.show();
    }

    /**
     * A single static dialog is reused across calls, and across fragment instances of one
     * activity, so the static hideDialog can close it from the download path. A recreated
     * activity gets a dialog of its own.
     */
    private void showProgressDialog() {
        try {
            if (mProgressDialog == null || mProgressDialog.getOwnerActivity() != activity) {
                mProgressDialog = ProgressDialog.show(activity, "", activity.getResources().getString(R.string.loading), false, false);
                mProgressDialog.setOwnerActivity(activity);
                if (!mProgressDialog.isShowing()) {
                    mProgressDialog.show();
                }
            } else {
                if (!mProgressDialog.isShowing()) {
                    mProgressDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static so that setSVG, running on the worker thread, can close the dialog. dismiss can throw
     * IllegalArgumentException when the dialog's window is no longer attached, and that case is
     * ignored.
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
     * Handles only image i of step 0 of the clicked item and runs on the worker thread started by
     * DownloadSVG, which is why it is static and uses the static ctx and obj. Once i reaches the
     * image count it closes the dialog and opens the drawing screen. When offline, or when an
     * image cannot be fetched or read, it only closes the dialog.
     */
    public static void setSVG(final int i) {
        if (NetworkManager.isInternetConnected(ctx)) {
            // share.prevPath is emptied before image i is built.
            share.prevPath.clear();
            // Valid indices are below the image count of step 0; reaching the count ends the run.
            if (obj.data.get(share.clicked_pos).steps.get(0).images.size() > i) {
                try {
                    URL url = new URL(obj.data.get(share.clicked_pos).steps.get(0).images.get(i).image);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    InputStream inputStream = urlConnection.getInputStream();
                    // position_string is a comma-separated list, passed to the builder together
                    // with the image index.
                    final String[] position = obj.data.get(share.clicked_pos).steps.get(0).position_string.split(",");
                    Log.e("positionh", "position" + i + "///" + url);
                    // The stream is parsed by SVGBuilder, and build receives app_id, the item id,
                    // the index i and the positions.
                    new SVGBuilder()
                            .readFromResource(inputStream)
                            .build(String.valueOf(share.app_id), obj.data.get(share.clicked_pos).id, i, position);
                } catch (IOException | SVGParseException e) {
                    e.printStackTrace();
                    hideDialog();
                }
            } else {
                hideDialog();
                // The step count passed is images.size() - 1, matching the indices 1 to size - 1
                // that a run started by DownloadSVG covers; a step with 5 images gives 4.
                go2MainActivity(obj.data.get(share.clicked_pos).id, obj.data.get(share.clicked_pos).steps.get(0).images.size() - 1, obj.data.get(share.clicked_pos).thumb_image);
            }
        } else {
            hideDialog();
        }
    }

    /**
     * Stores the step count in share.m and starts MainActivity1 with the item id, step count,
     * thumbnail and a fixed title. FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an
     * existing MainActivity1 instead of stacking another. It is static because setSVG calls it, so
     * it starts the activity through ctx.
     */
    private static void go2MainActivity(String image_id, int sizeOfsteps, String thumb_image) {
        share.m = sizeOfsteps;
        Intent go2Main = new Intent(ctx, MainActivity1.class);
        go2Main.putExtra("image_id", image_id);
        go2Main.putExtra("sizeOfsteps", sizeOfsteps);
        go2Main.putExtra("image", thumb_image);
        go2Main.putExtra("title", "Weapon");
        go2Main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ctx.startActivity(go2Main);
    }

    /**
     * Re-parses the bundled JSON on each call and overwrites offlineObject plus app_id, so the
     * offline branch of the dialog has data before any server load. Online with no cached server
     * object, it fetches from the server; online with a cached object, it shows that object
     * without a request; offline, it shows the bundled data. The caller shows the progress dialog
     * first.
     */
    private void LoadData() {
        Log.e("not connected", "");

         /*To store object into localdata*/
        Gson maingson = new Gson();
        // StoreObj is null when nothing was stored under this key, and that is what sends the
        // online case to the server.
        String mainjson = mPrefs.getString("currentObject" + share.app_id, "");
        final ImageObject StoreObj = maingson.fromJson(mainjson, ImageObject.class);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        InputStream fileStream = getResources().openRawResource(R.raw.data);
        String jsonText = readTextFile(fileStream);
        JSONObject json = null;
        try {
            json = new JSONObject(jsonText);
            Log.e("response", "response" + json);
            temp_obj = new ImageObject();
            // Each data entry needs id, category, thumb_image, type and a steps array; a missing
            // key throws JSONException and ends the parse at that entry.
            JSONArray array = json.getJSONArray("data");
            ArrayList<ImageObject.dataobj> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject mainOb = array.getJSONObject(i);
                ImageObject.dataobj dataObj = new ImageObject.dataobj();
                dataObj.id = mainOb.getString("id");
                dataObj.category = mainOb.getString("category");
                dataObj.thumb_image = mainOb.getString("thumb_image");
                dataObj.type = mainOb.getString("type");
                JSONArray stepsArray = mainOb.getJSONArray("steps");
                ArrayList<ImageObject.dataobj.stepobj> steplist = new ArrayList<>();
                // Only the first steps entry is read, so each parsed item holds exactly one step,
                // and the rest of this code reads only steps.get(0).
                JSONObject ob = stepsArray.getJSONObject(0);
                ImageObject.dataobj.stepobj st_ob = new ImageObject.dataobj.stepobj();
                st_ob.position_string = ob.getString("position_string");
                st_ob.step = ob.getString("step");
                ArrayList<ImageObject.dataobj.stepobj.imageobj> image_list = new ArrayList<>();
                JSONArray img_array = ob.getJSONArray("images");
                for (int k = 0; k < img_array.length(); k++) {
                    ImageObject.dataobj.stepobj.imageobj imgob = new ImageObject.dataobj.stepobj.imageobj();
                    imgob.image = img_array.getJSONObject(k).getString("image");
                    image_list.add(imgob);
                }
                st_ob.images = image_list;
                steplist.add(st_ob);
                dataObj.steps = steplist;
                Log.e("------", "---" + dataObj.steps.size());
                list.add(dataObj);
            }
            temp_obj.data = list;
            Gson gson = new Gson();
            String offlineJson = gson.toJson(temp_obj);
            prefsEditor.putString("offlineObject" + share.app_id, offlineJson);
            // commit writes synchronously on the calling thread, here the main thread.
            prefsEditor.commit();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (NetworkManager.isInternetConnected(getActivity().getApplicationContext())) {
            if (StoreObj == null) {
                // Retrofit 1 delivers success and failure on the main thread, so both callbacks
                // can touch views directly.
                SimpleService.get().getstatusObj(share.app_id, new Callback<ImageObject>() {
                    @Override
                    public void success(ImageObject mainobj, Response response) {
                        Log.e("main object", "main object" + response);

                        // DisplayList caches the fetched object as currentObject plus app_id, so
                        // later loads skip the request.
                        DisplayList(mainobj, true);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (StoreObj != null) {
                            DisplayList(StoreObj, true);
                        } else {
                            // With nothing to show, the list is hidden and the retry panel
                            // appears; tapping tv_retry_home runs LoadData again.
                            hideDialog();
                            recyclerViewHome.setVisibility(View.GONE);
                            ll_no_internet_home.setVisibility(View.VISIBLE);
                            showToastMsg(activity.getResources().getString(R.string.exception_msg));
                        }
                    }
                });
            } else {
                DisplayList(StoreObj, true);
            }
        } else {
            // Offline: the bundled items are shown and stored under the offline key.
            DisplayList(temp_obj, false);
        }
    }

    /**
     * Copies the stream in 1024-byte chunks and decodes the bytes with the platform default
     * charset. An IOException is ignored, and whatever was read before it is returned.
     */
    public String readTextFile(InputStream inputStream) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        byte[] buf = new byte[1024];
        int len;
        try {
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
            outputStream.close();
            inputStream.close();
        } catch (IOException e) {

        }
        return outputStream.toString();
    }

    /**
     * Binds the list to share.all_list, caches mainobj under the key chosen by is_store, points
     * share.datalist at mainobj.data and rebuilds share.all_list with one entry per item plus its
     * painted bitmap from db. It then hides the dialog. The adapter is created before the list is
     * rebuilt, so the notifyDataSetChanged at the end is what makes the new entries appear.
     */
    private void DisplayList(ImageObject mainobj, Boolean is_store) {
        recyclerViewHome.setVisibility(View.VISIBLE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerViewHome.setLayoutManager(linearLayoutManager);

        // Each tap resets drawing state shared with the drawing screens (undone paths, bitmap,
        // share.i) and records the position that the dialog, setSVG and go2MainActivity read.
        homeAdapter = new HomeAdapter(getActivity(), share.all_list, new HomeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                Linedraw.undonepath_list.clear();
                share.bitmap = null;
                share.i = 0;
                share.clicked_pos = position;
                DisplayCustomDialog(position);
            }
        });
        recyclerViewHome.setAdapter(homeAdapter);
        ll_no_internet_home.setVisibility(View.GONE);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        // true stores under currentObject plus app_id, the key the Step By Step choice reads when
        // online; false stores under offlineObject plus app_id, read when offline.
        if (is_store) {
            Gson gson = new Gson();
            String json = gson.toJson(mainobj);
            prefsEditor.putString("currentObject" + share.app_id, json);
            prefsEditor.commit();
        } else {
            Gson gson = new Gson();
            String json = gson.toJson(mainobj);
            prefsEditor.putString("offlineObject" + share.app_id, json);
            prefsEditor.commit();
        }
        // clear() empties the list that share.datalist pointed at before it is replaced by
        // mainobj.data.
        share.datalist.clear();
        share.datalist = mainobj.data;
        share.all_list.clear();
        // Records this screen's app_id with share.name and share.icon in db before the per-item
        // bitmaps are read.
        db.saveDrawData(String.valueOf(share.app_id), share.name, share.icon);
        for (int i = 0; i < share.datalist.size(); i++) {
            common c = new common();
            c.category = share.datalist.get(i).category;
            c.thumb_image = share.datalist.get(i).thumb_image;
            c.type = share.datalist.get(i).type;
            c.steps = share.datalist.get(i).steps;
            c.id = share.datalist.get(i).id;
            // The painted bitmap is looked up in db by app_id and item id.
            c.img = db.getPaintBitmap(String.valueOf(share.app_id), c.id);
            share.all_list.add(c);
        }
        hideDialog();
        homeAdapter.notifyDataSetChanged();
    }

    /**
     * Offers three choices for the item at position, in a dialog that cannot be cancelled. Step By
     * Step loads obj from preferences, then either opens MainActivity1 directly, when db already
     * holds at least images.size() - 1 paths for the item, or downloads the SVGs first. Custom
     * opens CustomDrawActivity with the item's thumbnail. When the application reports a new
     * interstitial, either choice waits for that ad to close before moving on.
     */
    private void DisplayCustomDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setTitle("How you want to draw?");
        CharSequence choices[] = new CharSequence[]{"Step By Step", "Custom", "Cancel"};

        builder.setItems(choices, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int which) {
                share.bitmap = null;

                // Step By Step.
                if (which == 0) {
                    if (NetworkManager.isInternetConnected(getActivity())) {
                        Gson maingson = new Gson();
                        String mainjson = mPrefs.getString("currentObject" + share.app_id, "");
                        // When online, this reads the currentObject key written by DisplayList; it
                        // is null if no server or cached object has been displayed.
                        obj = maingson.fromJson(mainjson, ImageObject.class);
                        if (obj != null) {
                            // When requestNewInterstitial returns true, the next step runs only in
                            // onAdClosed; otherwise it runs at once in the else branch below.
                            if (AndroidCanvasApplication.getInstance().requestNewInterstitial()) {

                                AndroidCanvasApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        super.onAdClosed();

                                        // The listener and ad are dropped and a new ad is
                                        // requested before navigating, so the next choice can show
                                        // a fresh interstitial.
                                        if (isInForeGround) {
                                            AndroidCanvasApplication.getInstance().mInterstitialAd.setAdListener(null);
                                            AndroidCanvasApplication.getInstance().mInterstitialAd = null;
                                            AndroidCanvasApplication.getInstance().ins_adRequest = null;
                                            AndroidCanvasApplication.getInstance().LoadAds();


                                            if (NetworkManager.isInternetConnected(getActivity())) {
                                                // Threshold example: step 0 with 5 images means
                                                // indices 1 to 4 are fetched, which is 4 paths.
                                                // Fewer than 4 stored paths triggers a download; 4
                                                // or more go straight to drawing.
                                                if (db.getPathData(String.valueOf(share.app_id), obj.data.get(share.clicked_pos).id).size() < obj.data.get(share.clicked_pos).steps.get(0).images.size() - 1) {
                                                    showProgressDialog();
                                                    DownloadSVG(position);
                                                } else {
                                                    go2MainActivity(obj.data.get(share.clicked_pos).id, obj.data.get(share.clicked_pos).steps.get(0).images.size() - 1, obj.data.get(share.clicked_pos).thumb_image);
                                                }
                                            } else {
                                                if (obj != null && db.getPathData(String.valueOf(share.app_id), obj.data.get(share.clicked_pos).id).size() >= obj.data.get(share.clicked_pos).steps.get(0).images.size() - 1) {
                                                    go2MainActivity(obj.data.get(share.clicked_pos).id, obj.data.get(share.clicked_pos).steps.get(0).images.size() - 1, obj.data.get(share.clicked_pos).thumb_image);
                                                } else {
                                                    showToastMsg("please check your Internet connection");
                                                }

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

                            } else {

                                if (NetworkManager.isInternetConnected(getActivity())) {
                                    if (db.getPathData(String.valueOf(share.app_id), obj.data.get(share.clicked_pos).id).size() < obj.data.get(share.clicked_pos).steps.get(0).images.size() - 1) {
                                        showProgressDialog();
                                        DownloadSVG(position);
                                    } else {
                                        go2MainActivity(obj.data.get(share.clicked_pos).id, obj.data.get(share.clicked_pos).steps.get(0).images.size() - 1, obj.data.get(share.clicked_pos).thumb_image);
                                    }
                                } else {
                                    Log.e("datalist", "datalist" + db.getPathData(String.valueOf(share.app_id), obj.data.get(share.clicked_pos).id).size() + "///" + obj.data.get(share.clicked_pos).steps.get(0).images.size());
                                    if (obj != null && db != null && db.getPathData(String.valueOf(share.app_id), obj.data.get(share.clicked_pos).id).size() >= obj.data.get(share.clicked_pos).steps.get(0).images.size() - 1) {
                                        go2MainActivity(obj.data.get(share.clicked_pos).id, obj.data.get(share.clicked_pos).steps.get(0).images.size() - 1, obj.data.get(share.clicked_pos).thumb_image);
                                    } else {
                                        // Offline and short of paths: DownloadSVG still runs, but
                                        // setSVG finds no connection and only closes the dialog.
                                        showProgressDialog();
                                        DownloadSVG(position);
                                        showToastMsg("please check your Internet connection");
                                    }
                                }
                            }
                        } else {
                            // No current object yet: the data is loaded and this dialog is shown
                            // again for the same position.
                            showProgressDialog();
                            LoadData();
                            DisplayCustomDialog(position);
                        }
                    } else {
                        // Offline reads the bundled copy that LoadData writes on every call.
                        Gson offlineGson = new Gson();
                        String offlineJsonText = mPrefs.getString("offlineObject" + share.app_id, "");
                        obj = offlineGson.fromJson(offlineJsonText, ImageObject.class);
                        if (obj != null) {
                            Log.e("datalist", "datalist" + share.clicked_pos + "//" + obj.data.get(share.clicked_pos).id + "///" + obj.data.get(share.clicked_pos).steps.get(0).images.size());
                            if (obj != null && db != null && db.getPathData(String.valueOf(share.app_id), obj.data.get(share.clicked_pos).id).size() >= obj.data.get(share.clicked_pos).steps.get(0).images.size() - 1) {
                                go2MainActivity(obj.data.get(share.clicked_pos).id, obj.data.get(share.clicked_pos).steps.get(0).images.size() - 1, obj.data.get(share.clicked_pos).thumb_image);
                            } else {
                                showProgressDialog();
                                DownloadSVG(position);
                            }

                        }
                    }
                } else if (which == 1) {

                    // Custom.
                    share.clicked_pos = position;
                    if (AndroidCanvasApplication.getInstance().requestNewInterstitial()) {
                        AndroidCanvasApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                if (isInForeGround) {
                                    AndroidCanvasApplication.getInstance().mInterstitialAd.setAdListener(null);
                                    AndroidCanvasApplication.getInstance().mInterstitialAd = null;
                                    AndroidCanvasApplication.getInstance().ins_adRequest = null;
                                    AndroidCanvasApplication.getInstance().LoadAds();
                                    // obj holds the object last loaded by a Step By Step choice in
                                    // this process; before any such choice it is null and the
                                    // image extra is empty.
                                    if (obj == null) {
                                        Intent go2Main = new Intent(ctx, CustomDrawActivity.class);
                                        go2Main.putExtra("image", "");
                                        go2Main.putExtra("title", "Weapon");
                                        go2Main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(go2Main);
                                    } else {
                                        Intent go2Main = new Intent(ctx, CustomDrawActivity.class);
                                        go2Main.putExtra("image", obj.data.get(share.clicked_pos).thumb_image);
                                        go2Main.putExtra("title", "Weapon");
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

                    } else {
                        if (obj == null) {
                            Intent go2Main = new Intent(ctx, CustomDrawActivity.class);
                            go2Main.putExtra("image", "");
                            go2Main.putExtra("title", "Weapon");
                            go2Main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(go2Main);
                        } else {
                            Intent go2Main = new Intent(ctx, CustomDrawActivity.class);
                            go2Main.putExtra("image", obj.data.get(share.clicked_pos).thumb_image);
                            go2Main.putExtra("title", "Weapon");
                            go2Main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(go2Main);
                        }

                    }

                } else if (which == 2) {
                    // Cancel.
                    if (alertDialogAndroid != null && alertDialogAndroid.isShowing()) {
                        alertDialogAndroid.dismiss();
                    }
                }

            }
        });
        alertDialogAndroid = builder.create();
        alertDialogAndroid.show();
    }


    /**
     * Runs the download on a new thread, since Android does not allow network access on the main
     * thread. It starts at image index 1, resets share.path_stream when obj is set, and stores
     * position in share.clicked_pos before setSVG reads it.
     */
    private void DownloadSVG(final int position) {
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                if (obj != null) {
                    share.path_stream.clear();
                }
                share.path_position = 1;
                share.clicked_pos = position;
                setSVG(share.path_position);
            }
        });
        thread.start();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast needs an AppCompatActivity host; any other host throws ClassCastException here.
        this.activity = (AppCompatActivity) activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retry after a failed load: the dialog is shown again and the data reloaded.
            case R.id.tv_retry_home:
                showProgressDialog();
                LoadData();
                break;
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        isInForeGround = true;
        // Preloads an interstitial when the application has none ready.
        if (!AndroidCanvasApplication.getInstance().isLoaded()) {
            AndroidCanvasApplication.getInstance().LoadAds();
        }
        // The list is reloaded on every resume, so the items and their db bitmaps are read again.
        showProgressDialog();
        LoadData();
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
        // The flag is cleared first so that an interstitial closing later does not navigate.
        isInForeGround = false;
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
        // The shared dialog is closed so it does not stay over the destroyed screen.
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onStop() {
        isInForeGround = false;
        super.onStop();
    }

    /**
     * Writes nothing to outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the cached drawing and the view reference once the view is gone; the flag is
        // cleared as in onStop.
        viewHomeFragment.destroyDrawingCache();
        viewHomeFragment = null;
        isInForeGround = false;
    }
}
