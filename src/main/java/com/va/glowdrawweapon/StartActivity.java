/*
 * Splash screen that sizes a start button from the screen height, opens the home screen on tap and
 * fills a three-column grid with promoted apps from an ad web service. Fetching waits for the
 * grid's first layout, whose measured height is stored as ITEM_SIZE. Online, GetAdData downloads
 * the list in the background, caches the raw response under splash_ad_data and builds the grid
 * from it. Offline, Offline_Data builds the grid from that cache. Both paths skip entries whose
 * package_name equals this app's package.
 */
package com.va.glowdrawweapon;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.NativeExpressAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.va.glowdrawweapon.Adapter.SplashAdImageAdapter;
import com.va.glowdrawweapon.Model.AdModel;
import com.va.glowdrawweapon.Share.GlobalData;
import com.va.glowdrawweapon.Share.NetworkManager;
import com.va.glowdrawweapon.Share.SharedPrefs;
import com.va.glowdrawweapon.Share.Urls;
import com.va.glowdrawweapon.WebService.Webservice;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends AppCompatActivity {

    private Button start;
    private NativeExpressAdView mNativeExpressAdView;
    private LinearLayout ll_adview, ll_ad_data, ll_no_connection;
    private RecyclerView rcv_ad_images;

    /**
     * Shared by the online and offline paths, each of which clears it before refilling.
     */
    private ArrayList<AdModel> al_ad_data = new ArrayList<>();
    private TextView tv_retry_start;
    private FirebaseAnalytics mFirebaseAnalytics;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_home);


        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // Stored in GlobalData so later code can read the size without a Display.
        display.getSize(size);
        GlobalData.screenWidth = size.x;
        GlobalData.screenHeight = size.y;

        mNativeExpressAdView = new NativeExpressAdView(this);

        ll_adview = findViewById(R.id.ll_adview);
        rcv_ad_images = findViewById(R.id.rv_load_ads);
        ll_ad_data = findViewById(R.id.ll_ad_data);
        start = findViewById(R.id.start);
        tv_retry_start = findViewById(R.id.tv_retry_start);
        ll_no_connection = findViewById(R.id.ll_no_connection);

        // On a 1920 px tall screen: 1920 × 0.07 × 3 = 403.2, so the width is 403; the height is
        // 403.2 × 0.39 = 157.2, giving 157.
        start.getLayoutParams().width = (int) ((GlobalData.screenHeight * 0.07) * 3);
        start.getLayoutParams().height = (int) (((GlobalData.screenHeight * 0.07) * 3) * 0.39);
        GridLayoutManager gridLayoutManager= new GridLayoutManager(this,3);
        rcv_ad_images.setLayoutManager(gridLayoutManager);
        // The grid has no height until it is laid out, so the work that needs its height waits for
        // the first global layout.
        ViewTreeObserver viewTreeObserver = rcv_ad_images.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // removeOnGlobalLayoutListener exists from JELLY_BEAN on; on older versions
                    // the ad panel is hidden and nothing is fetched.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // Removed first so this runs only once and later layouts do not fetch
                        // again.
                        rcv_ad_images.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // Half the measured grid height, for example 800 px stored as 400.
                        SharedPrefs.save(StartActivity.this, "ITEM_SIZE", rcv_ad_images.getMeasuredHeight() / 2);
                       if (NetworkManager.isInternetConnected(StartActivity.this)){
                           new GetAdData().execute();
                           ll_ad_data.setVisibility(View.VISIBLE);
                       }else {
                            Offline_Data();
                       }
                    } else {
                        ll_ad_data.setVisibility(View.GONE);
                    }
                }
            });
        }

        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StartActivity.this, HomeActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });

        tv_retry_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries without checking connectivity; if the request fails, onPostExecute falls
                // back to the cache.
                new GetAdData().execute();
            }
        });
    }

    /**
     * Builds the grid from the cached response. With no cache, or a cached status of "0", only the
     * no-connection panel shows; otherwise each cached entry becomes an AdModel.
     */
    private void Offline_Data() {
        String jsonAdData = SharedPrefs.getString(this, "splash_ad_data");
        al_ad_data.clear();
        if (jsonAdData.equals("")) {
            ll_adview.setVisibility(View.VISIBLE);
            ll_ad_data.setVisibility(View.GONE);
            ll_no_connection.setVisibility(View.VISIBLE);
        } else if (!jsonAdData.equals("")) {
            try {
                if (new JSONObject(jsonAdData).getString("status").equals("0")) {
                    ll_adview.setVisibility(View.VISIBLE);
                    ll_ad_data.setVisibility(View.GONE);
                    ll_no_connection.setVisibility(View.VISIBLE);
                } else {
                    ll_ad_data.setVisibility(View.VISIBLE);
                    ll_no_connection.setVisibility(View.GONE);
                    ll_adview.setVisibility(View.VISIBLE);
                    try {
                        // A malformed entry throws and ends the loop; entries already added are
                        // kept, and the adapter below is still built.
                        JSONArray arr_data = new JSONObject(jsonAdData).getJSONArray("data");
                        for (int i = 0; i < arr_data.length(); i++) {
                            JSONObject obj_data = arr_data.getJSONObject(i);
                            if (!getApplicationContext().getPackageName().equals(obj_data.getString("package_name"))) {
                                AdModel adModel = new AdModel();
                                adModel.setApp_link(obj_data.getString("app_link"));
                                adModel.setThumb_image(obj_data.getString("thumb_image"));
                                adModel.setName(obj_data.getString("name"));
                                al_ad_data.add(adModel);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    SplashAdImageAdapter adImageAdapter = new SplashAdImageAdapter(this, al_ad_data);
                    rcv_ad_images.setAdapter(adImageAdapter);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not close the splash directly; GlobalData.setExitDialog handles it.
        GlobalData.setExitDialog(this);
    }

    // Load :- Ad Data
    private class GetAdData extends AsyncTask<String, Void, Void> {
        /**
         * Written on the background thread and read in onPostExecute, which AsyncTask runs on the
         * UI thread after doInBackground returns.
         */
        String response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                // If the request throws, the save is skipped and the earlier cache is kept.
                response = Webservice.GET(Urls.ADS_URL + "/api/AdvertiseNewApplications/17/com.va.glowdraw");
                    // The raw text is cached whatever its status, so Offline_Data later applies
                    // the same status check to it.
                    SharedPrefs.save(StartActivity.this, "splash_ad_data", response.toString());
                Log.e("TAG", "Response==>" + response);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // If the request threw, response is null and, as for an empty response, the cached
                // data or the no-connection view is shown.
                if (response != null && !response.equals("")) {
                    try {
                        JSONObject data = new JSONObject(response);
                        // Only status "1" fills the grid.
                        if (data.getString("status").equals("1")) {
                            Log.e("TAG", "if==>");
                            JSONArray arr_data = data.getJSONArray("data");
                            // Cleared first so a repeated retry does not list the apps twice.
                            al_ad_data.clear();
                            for (int i = 0; i < arr_data.length(); i++) {
                                JSONObject obj_data = arr_data.getJSONObject(i);
                                if (!getApplicationContext().getPackageName().equals(obj_data.getString("package_name"))) {
                                    AdModel adModel = new AdModel();
                                    adModel.setApp_link(obj_data.getString("app_link"));
                                    adModel.setThumb_image(obj_data.getString("thumb_image"));
                                    adModel.setName(obj_data.getString("name"));
                                    al_ad_data.add(adModel);
                                }
                            }
                            SplashAdImageAdapter adImageAdapter = new SplashAdImageAdapter(StartActivity.this, al_ad_data);
                            rcv_ad_images.setAdapter(adImageAdapter);
                            ll_adview.setVisibility(View.VISIBLE);
                            // After a retry from the no-connection panel the grid takes its place.
                            ll_ad_data.setVisibility(View.VISIBLE);
                            ll_no_connection.setVisibility(View.GONE);
                        } else {
                            // Any other status hides the ad panel but keeps its space, since an
                            // INVISIBLE view still takes part in layout.
                            ll_adview.setVisibility(View.INVISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Offline_Data();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
