/*
 * Shows a list of other apps fetched from a web service, with the tapped entry opening
 * MoreAppListActivity. Lifecycle callbacks drive the flow: onCreateView wires views and calls
 * init, which shows a cached copy of the response if one exists, and onResume always reloads from
 * the network. Every load clears the static share.moreapp_datalist, fills it with every entry
 * except the one whose app_id equals share.current_id, and binds it to a new MoreappAdapter. The
 * offline panel doubles as a retry button. A tap may first show the application's interstitial ad,
 * in which case navigation waits for the ad's close callback and the isInForeGround flag.
 */
package com.va.glowdrawweapon.Fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.va.glowdrawweapon.Adapter.MoreappAdapter;
import com.va.glowdrawweapon.AndroidCanvasApplication;
import com.va.glowdrawweapon.Model.ImageObject;
import com.va.glowdrawweapon.Model.moreAppObject;
import com.va.glowdrawweapon.MoreAppListActivity;
import com.va.glowdrawweapon.R;
import com.va.glowdrawweapon.Share.GlobalData;
import com.va.glowdrawweapon.Share.NetworkManager;
import com.va.glowdrawweapon.Share.share;
import com.va.glowdrawweapon.WebService.SimpleService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MoreappFragment extends Fragment implements View.OnClickListener {
    private View viewMoreappFragment;
    private RecyclerView recyclerViewHome;
    private LinearLayout ll_no_internet_home;
    private TextView tv_retry_home;
    private MoreappAdapter moreappAdapter;
    private SharedPreferences mPrefs;
    private AdView mAdView;
    private List<Object> mRecyclerViewItems = new ArrayList<>();
    /**
     * Set in onResume and cleared in onStop, onDestroyView and onDestroy; the interstitial close
     * handlers navigate only while it is true.
     */
    private boolean isInForeGround;
    /**
     * Created lazily by the first showProgressDialog call and reused afterwards; hideDialog only
     * dismisses it and never clears the field.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Host captured in onAttach; the progress dialog and failure toast use it, so those calls
     * expect the fragment to be attached.
     */
    private AppCompatActivity activity;
    private AppBarLayout appbar_layout;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The fragment_home layout includes an app bar and a status bar background, which
        // findResources hides for this screen.
        viewMoreappFragment = inflater.inflate(R.layout.fragment_home, container, false);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        // findResources must run first because setListeners and init dereference the view fields
        // it assigns.
        findResources();
        setListeners();
        init();
        return viewMoreappFragment;
    }

    private void findResources() {
        recyclerViewHome = viewMoreappFragment
                .findViewById(R.id.recyclerViewHome);
        mAdView = viewMoreappFragment.findViewById(R.id.adView);
        ll_no_internet_home = viewMoreappFragment
                .findViewById(R.id.ll_no_internet_home);
        tv_retry_home = viewMoreappFragment
                .findViewById(R.id.tv_retry_home);

        appbar_layout = viewMoreappFragment
                .findViewById(R.id.appbar_layout);

        View statusBarBackground = viewMoreappFragment.findViewById(R.id.statusBarBackground);
        // The banner request is sent during view creation; its listener shows the view on load and
        // hides it on failure.
        loadAdsBanner(mAdView);
        statusBarBackground.setVisibility(View.GONE);
        appbar_layout.setVisibility(View.GONE);
    }

    /**
     * Builds a request that marks the emulator and the listed device ids as test devices, loads
     * it, then attaches the listener that toggles the banner's visibility. Any exception is
     * printed and swallowed, so an ad problem does not abort view setup.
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
        // Only the offline panel is registered, so onClick handles that one id.
        ll_no_internet_home.setOnClickListener(this);
    }

    private void init() {
        // Both sides come from screen height, giving a square panel; for example, a screen height
        // of 1920 gives 1920 * .15 = 288, and the int cast truncates any fraction.
        ll_no_internet_home.getLayoutParams().height = (int) (GlobalData.screenHeight * .15);
        ll_no_internet_home.getLayoutParams().width = (int) (GlobalData.screenHeight * .15);


        recyclerViewHome.setLayoutManager(new LinearLayoutManager(recyclerViewHome.getContext()));

        // Activity-scoped private preferences hold both the "ImageObject" list cache and the
        // per-app "currentObject" entries read on item click.
        mPrefs = getActivity().getPreferences(Context.MODE_PRIVATE);

        // Online with a cached, parsable response, the list is shown without a dialog; online
        // without one, a network load starts behind the dialog; offline, the retry panel is shown
        // and the cache is not read.
        if (NetworkManager.isInternetConnected(getActivity())) {
            String response = mPrefs.getString("ImageObject", "");
            // The empty default means nothing has been cached yet.
            if (!response.equalsIgnoreCase("")) {

                Gson gson = new Gson();

                // A null result falls back to a network load, while a malformed string makes Gson
                // throw, and nothing here catches it.
                moreAppObject obj = gson.fromJson(response, moreAppObject.class);
                if (obj != null) {
                    DisplayList(obj);
                } else {
                    showProgressDialog();
                    LoadData();
                }
            } else {
                showProgressDialog();
                LoadData();
            }
        } else {
            recyclerViewHome.setVisibility(View.GONE);
            ll_no_internet_home.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        // The cast requires the host to be an AppCompatActivity and throws ClassCastException
        // otherwise.
        this.activity = (AppCompatActivity) activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_no_internet_home:
                // The panel is hidden before retrying; LoadData shows it again if the device is
                // offline or the request fails.
                ll_no_internet_home.setVisibility(View.GONE);
                showProgressDialog();
                LoadData();
                break;
        }
    }

    private void showToastMsg(String msg) {
        // Falls back to getActivity when onAttach has not stored a host.
        Toast.makeText(activity != null ? activity : getActivity(),
                msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        isInForeGround = true;
        super.onResume();
        // Asks the application to load its ads if they are not loaded yet, so an interstitial may
        // be ready by the time an item is tapped.
        if (!AndroidCanvasApplication.getInstance().isLoaded()) {
            AndroidCanvasApplication.getInstance().LoadAds();
        }

        // Runs on every resume, so a list shown from cache by init is replaced once the network
        // response arrives; the dialog stays up until the callback hides it.
        showProgressDialog();
        LoadData();

        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onDestroy() {
        isInForeGround = false;
        if (mAdView != null) {
            mAdView.destroy();
        }
        // Dismissed here so the dialog does not outlive the fragment.
        hideDialog();

        super.onDestroy();
    }

    /**
     * method will show loading progessdialog
     */
    protected void showProgressDialog() {

        // ProgressDialog.show both creates and displays the dialog, which is non-cancelable; on
        // later calls the isShowing check redisplays the same instance.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(activity, "",
                    activity.getResources().getString(R.string.loading), false,
                    false);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }

    }

    /**
     * dismiss the progress dialog
     */
    protected void hideDialog() {
        // An IllegalArgumentException from dismiss is ignored so teardown can continue.
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
        }
    }

    private void LoadData() {
        // The connectivity check uses the application context, so it does not depend on the
        // activity's own context.
        if (NetworkManager.isInternetConnected(getActivity().getApplicationContext())) {
            SimpleService.get().getmoreAppObj(new Callback<moreAppObject>() {
                @Override
                public void success(final moreAppObject mainobj, Response response) {
                    recyclerViewHome.setVisibility(View.VISIBLE);
                    ll_no_internet_home.setVisibility(View.GONE);
                    // Stores the whole response as JSON under the key init reads on the next
                    // start; commit writes synchronously.
                    SharedPreferences.Editor prefsEditor = mPrefs.edit();
                    Gson gson = new Gson();
                    String json = gson.toJson(mainobj);
                    prefsEditor.putString("ImageObject", json);
                    prefsEditor.commit();
                    // The static list is cleared and refilled, so the adapter and later item
                    // clicks see only this response's entries.
                    share.moreapp_datalist.clear();
                    for (int k = 0; k < mainobj.data.size(); k++) {
                        // Integer.valueOf gives an Integer, and != against the int
                        // share.current_id unboxes it, so values are compared, not references; for
                        // example, with current_id 5 and ids 3, 5, 7 the list becomes 3, 7.
                        if (Integer.valueOf(mainobj.data.get(k).app_id) != share.current_id) {
                            share.moreapp_datalist.add(mainobj.data.get(k));
                        }
                    }


                    hideDialog();
                    // A new adapter is built on every successful load rather than updating the old
                    // one.
                    moreappAdapter = new MoreappAdapter(getActivity(), share.moreapp_datalist,
                            new MoreappAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, final int position) {
                                    // share.app_id changes on every tap, before the connectivity
                                    // and ad checks, so it is updated even when navigation does
                                    // not happen.
                                    share.app_id = Integer.valueOf(share.moreapp_datalist.get(position).app_id);

                                    if (NetworkManager.isInternetConnected(getActivity())) {
                                        Gson maingson = new Gson();
                                        // Loads the per-app object cached under "currentObject"
                                        // plus the id into HomeFragment.obj; with no stored entry
                                        // the default is empty, and Gson returns null for empty
                                        // input, so obj becomes null.
                                        String mainjson = mPrefs.getString("currentObject" + share.app_id, "");
                                        HomeFragment.obj = maingson.fromJson(mainjson, ImageObject.class);


                                        // When requestNewInterstitial returns false the list opens
                                        // at once; when it returns true, opening is deferred to
                                        // the listener set below.
                                        if (!AndroidCanvasApplication.getInstance().requestNewInterstitial()) {
                                            if (NetworkManager.isInternetConnected(getActivity())) {
                                                Intent intent = new Intent(getActivity(), MoreAppListActivity.class);
                                                intent.putExtra("title", share.moreapp_datalist.get(position).name);
                                                getActivity().startActivity(intent);
                                            } else {
                                                recyclerViewHome.setVisibility(View.GONE);
                                                ll_no_internet_home.setVisibility(View.VISIBLE);
                                            }
                                        } else {


                                            // Replaces any listener already on the application's
                                            // interstitial. On close, and only while this fragment
                                            // is in the foreground, it clears the ad and its
                                            // request, asks for new ads, then opens the list after
                                            // a fresh connectivity check. If the fragment has
                                            // stopped, closing the ad changes nothing.
                                            AndroidCanvasApplication.getInstance().mInterstitialAd
                                                    .setAdListener(new AdListener() {
                                                        @Override
                                                        public void onAdClosed() {
                                                            super.onAdClosed();

                                                            if (isInForeGround) {
                                                                AndroidCanvasApplication.getInstance().mInterstitialAd.setAdListener(null);
                                                                AndroidCanvasApplication.getInstance().mInterstitialAd = null;
                                                                AndroidCanvasApplication.getInstance().ins_adRequest = null;
                                                                AndroidCanvasApplication.getInstance().LoadAds();
                                                                if (NetworkManager.isInternetConnected(getActivity())) {
                                                                    Intent intent = new Intent(getActivity(), MoreAppListActivity.class);
                                                                    // position is the final value captured at tap time
                                                                    // and indexes the static list as it stands when the
                                                                    // ad closes.
                                                                    intent.putExtra("title", share.moreapp_datalist.get(position).name);
                                                                    getActivity().startActivity(intent);
                                                                } else {
                                                                    recyclerViewHome.setVisibility(View.GONE);
                                                                    ll_no_internet_home.setVisibility(View.VISIBLE);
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
                                        recyclerViewHome.setVisibility(View.GONE);
                                        ll_no_internet_home.setVisibility(View.VISIBLE);
                                    }

                                }
                            });
                    recyclerViewHome.setAdapter(moreappAdapter);
                    moreappAdapter.notifyDataSetChanged();
                }

                @Override
                public void failure(RetrofitError error) {
                    // On failure the dialog is closed, the retry panel replaces the list, and a
                    // generic message from resources is shown.
                    hideDialog();
                    recyclerViewHome.setVisibility(View.GONE);
                    ll_no_internet_home.setVisibility(View.VISIBLE);
                    showToastMsg(activity.getResources().getString(R.string.exception_msg));
                }
            });
        } else {
            // Offline, the dialog opened by the caller is closed here, because no callback will do
            // it.
            recyclerViewHome.setVisibility(View.GONE);
            ll_no_internet_home.setVisibility(View.VISIBLE);
            hideDialog();
        }
    }

    /**
     * Binds a cached response with the same filtering as a network success, but does not write the
     * cache; its click handler also skips loading HomeFragment.obj.
     */
    private void DisplayList(moreAppObject mainobj) {
        recyclerViewHome.setVisibility(View.VISIBLE);
        ll_no_internet_home.setVisibility(View.GONE);

        share.moreapp_datalist.clear();
        for (int k = 0; k < mainobj.data.size(); k++) {
            if (Integer.valueOf(mainobj.data.get(k).app_id) != share.current_id) {
                share.moreapp_datalist.add(mainobj.data.get(k));
            }
        }

        // Called even though init opens no dialog on this path; hideDialog does nothing when no
        // dialog is showing.
        hideDialog();
        moreappAdapter = new MoreappAdapter(getActivity(), share.moreapp_datalist, new MoreappAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {

                if (NetworkManager.isInternetConnected(getActivity())) {
                    // When no interstitial is shown, open the list at once; otherwise navigation
                    // waits for the ad's close callback. share.app_id is set just before either.
                    if (!AndroidCanvasApplication.getInstance().requestNewInterstitial()) {
                        share.app_id = Integer.valueOf(share.moreapp_datalist.get(position).app_id);
                        Intent intent = new Intent(getActivity(), MoreAppListActivity.class);
                        intent.putExtra("title", share.moreapp_datalist.get(position).name);
                        getActivity().startActivity(intent);
                    } else {
                        AndroidCanvasApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();

                                if (isInForeGround) {
                                    // The listener is removed and the ad and request are nulled
                                    // before LoadAds, so the application builds a new interstitial
                                    // instead of reusing the one just shown.
                                    AndroidCanvasApplication.getInstance().mInterstitialAd.setAdListener(null);
                                    AndroidCanvasApplication.getInstance().mInterstitialAd = null;
                                    AndroidCanvasApplication.getInstance().ins_adRequest = null;
                                    AndroidCanvasApplication.getInstance().LoadAds();
                                    // Here share.app_id is set only when the ad closes in the
                                    // foreground, unlike the network-success handler, which sets
                                    // it on every tap.
                                    share.app_id = Integer.valueOf(share.moreapp_datalist.get(position).app_id);
                                    Intent intent = new Intent(getActivity(), MoreAppListActivity.class);
                                    intent.putExtra("title", share.moreapp_datalist.get(position).name);
                                    getActivity().startActivity(intent);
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
                    recyclerViewHome.setVisibility(View.GONE);
                    ll_no_internet_home.setVisibility(View.VISIBLE);
                }

            }
        });
        recyclerViewHome.setAdapter(moreappAdapter);
        moreappAdapter.notifyDataSetChanged();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The root view is released, and clearing isInForeGround stops any pending interstitial
        // close from starting navigation.
        viewMoreappFragment.destroyDrawingCache();
        viewMoreappFragment = null;
        isInForeGround = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with mAdView.resume in onResume so the banner stops refreshing while paused.
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    @Override
    public void onStop() {
        // Cleared before super so an interstitial closed after this point does not start an
        // activity.
        isInForeGround = false;
        super.onStop();
    }
}
