/*
 * Lists the saved drawings folder as a three-column grid and lets the user open one image or
 * delete them all. On each resume the fragment checks storage permission and, if it is granted,
 * scans GlobalData.IMAGE_PATH. getAllphotos refills the shared GlobalData.saveList with the
 * folder's jpeg files, switches between the grid and the empty-state text, then rebuilds the
 * layout manager and adapter in its finally block. A tap on an item goes through the application's
 * interstitial logic before ViewSaveImagesActivity opens at GlobalData.selectGalleryImgPos.
 * HomeActivity reaches this fragment through FragmentCommunicator, and the fragment reports back
 * through ActivityCommunicator; both links are set up in onAttach.
 */
package com.va.glowdrawweapon.Fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.va.glowdrawweapon.Adapter.SaveImageAdapter;
import com.va.glowdrawweapon.AndroidCanvasApplication;
import com.va.glowdrawweapon.HomeActivity;
import com.va.glowdrawweapon.Interface.ActivityCommunicator;
import com.va.glowdrawweapon.Interface.FragmentCommunicator;
import com.va.glowdrawweapon.Model.ViewPagerItem;
import com.va.glowdrawweapon.R;
import com.va.glowdrawweapon.Share.GlobalData;
import com.va.glowdrawweapon.ViewSaveImagesActivity;
import com.va.glowdrawweapon.widget.recycleview.CustomRecyclerViewAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MyPhotosFragment extends Fragment implements FragmentCommunicator {
    private AdView mAdView;
    private View viewMyPhotosFragment;
    private RecyclerView rv_gallery;
    private FirebaseAnalytics mFirebaseAnalytics;
    private boolean isPermissionRequested;
    private RecyclerView.LayoutManager mLayoutManager;
    private CustomRecyclerViewAdapter adapter;
    private TextView iv_nophoto;
    private ImageView iv_all_remove;
    /**
     * Filled by initViewAction from the raw directory listing, in listFiles order and including
     * non-jpeg entries; the grid reads GlobalData.saveList instead.
     */
    private File[] listFile;
    private String[] FilePathStrings;
    private String[] FileNameStrings;
    /**
     * This is the host activity cast in onAttach; getAllphotos calls it whenever at least one jpeg
     * is found.
     */
    private ActivityCommunicator activityCommunicator;
    /**
     * Holds the delete-all confirmation built in initViewAction, so both of its buttons can
     * dismiss it through this field.
     */
    public AlertDialog alertDialogAndroid;
    /**
     * Static, so it is shared by every instance. It is true from onResume until onStop or
     * onDestroy, and an interstitial closing while it is false does not open the viewer.
     */
    public static boolean isInForeGround;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only views are set up here; the folder scan waits for onResume, so the grid stays empty
        // until the fragment resumes.
        viewMyPhotosFragment = inflater.inflate(R.layout.activity_gallery_photos, container, false);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        initView();
        return viewMyPhotosFragment;
    }

    private void initView(){
        rv_gallery = viewMyPhotosFragment.findViewById(R.id.rv_gallery);
        iv_nophoto = viewMyPhotosFragment.findViewById(R.id.iv_nophoto);
        iv_all_remove = viewMyPhotosFragment.findViewById(R.id.iv_all_remove);
        mAdView = viewMyPhotosFragment.findViewById(R.id.adView);

        // Set in code, so this text replaces whatever the layout gives the view.
        iv_nophoto.setText("Saved List Empty!");
        loadAdsBanner(mAdView);
    }

    /**
     * Loads the banner and ties its visibility to the result: it shows on load and is gone on
     * failure, so a failed banner takes up no space.
     */
    private void loadAdsBanner(final AdView adView) {
        try {
            // Requests from the emulator and from each listed device id are served test ads.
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
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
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
                    // Making it visible here as well lets a later successful load bring back a
                    // banner hidden by an earlier failure.
                    adView.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            // Any exception from the ad setup is swallowed so that view creation still finishes.
            e.printStackTrace();
        }
    }

    /**
     * Runs on every onResume and after permissions are granted, so files saved elsewhere show up
     * when the user returns.
     */
    private void initViewAction() {
        try {
            if (checkPermission()) {
                File root = new File(GlobalData.IMAGE_PATH);
                if (!root.exists()) {
                    System.out.print("No Folder");
                    // mkdir creates only the last folder level; if a parent is missing, root is
                    // still not a directory and getAllphotos finds no listing, which leads to the
                    // empty state.
                    root.mkdir();
                    System.out.print("Folder created");
                }
                if (root.isDirectory()) {
                    listFile = root.listFiles();
                    FilePathStrings = new String[listFile.length];
                    FileNameStrings = new String[listFile.length];
                    for (int i = 0; i < listFile.length; i++) {
                        FilePathStrings[i] = listFile[i].getAbsolutePath();
                        FileNameStrings[i] = listFile[i].getName();
                    }
                }
                // Called even when root is not a directory; getAllphotos handles a null listing by
                // showing the empty state.
                getAllphotos(GlobalData.IMAGE_PATH);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Registered outside the try and the permission check, so the button has a listener even
        // when the scan is skipped; each call replaces the previous listener.
        iv_all_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty list the tap does nothing, which is also how the dimmed button
                // behaves.
                if (GlobalData.saveList.size() > 0) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setMessage("Are you sure want to delete all pictures?");
                    alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // Deletes every direct child of the folder, not only the jpeg entries
                            // in saveList; File.delete fails without notice on a non-empty
                            // subfolder.
                            File myDir = new File(GlobalData.IMAGE_PATH);
                            if (myDir != null && myDir.isDirectory()) {
                                File[] children = myDir.listFiles();
                                if (children != null) {
                                    for (File child : children) {
                                        child.delete();
                                    }
                                }
                            }

                            if (alertDialogAndroid != null && alertDialogAndroid.isShowing()) {
                                alertDialogAndroid.dismiss();
                            }

                            // The shared list is emptied before the adapter is notified, so the
                            // grid redraws with no items.
                            GlobalData.saveList.clear();
                            adapter.notifyDataSetChanged();
                            rv_gallery.setVisibility(View.GONE);
                            iv_nophoto.setVisibility(View.VISIBLE);
                        }
                    });
                    alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int arg1) {
                            if (alertDialogAndroid != null && alertDialogAndroid.isShowing()) {
                                alertDialogAndroid.dismiss();
                            }
                        }
                    });

                    alertDialogAndroid = alertDialogBuilder.create();
                    alertDialogAndroid.show();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        isInForeGround = true;
        // Asks the application to prepare an interstitial before any item tap needs one.
        if (!AndroidCanvasApplication.getInstance().isLoaded()) {
            AndroidCanvasApplication.getInstance().LoadAds();
        }
        initViewAction();
    }

    /**
     * Returns false while the permission is missing, so the caller skips the scan. A later
     * onResume checks again; the request itself is made once per page, so a denial is not asked
     * again on every resume.
     */
    private boolean checkPermission() {
        boolean grant = true;
        // The check fails only when both write and read are missing; if either one is granted, the
        // scan goes ahead.
        if ((ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            grant = false;
            if (!isPermissionRequested) {
                isPermissionRequested = true;
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                        0);
            }
        }
        return grant;
    }

    @Override
    public void onStop() {
        super.onStop();
        isInForeGround = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // The folder is rescanned only when the first two results are both granted; any other
        // outcome just shows the toast.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                &&
                grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            initViewAction();
        } else {
            Toast.makeText(getActivity(), "Accept all permission for used by app.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the matching Files in listing order, while GlobalData.saveList gets the same paths
     * sorted; it also sets which of the grid and the empty text is visible.
     */
    public ArrayList<File> getAllphotos(String path) {
        ArrayList<File> photoPath = new ArrayList<File>();
        try {
            // Cleared first so that repeated resumes do not add the same files twice.
            GlobalData.saveList.clear();
            String savefile = "";
            ArrayList<String> data = new ArrayList<String>();
            File yourDir = new File(path);
            if (yourDir.listFiles() != null) {
                for (File f : yourDir.listFiles()) {
                    // The whole path is split on dots and the last piece is compared
                    // case-insensitively, so "/pics/a_1.JPEG" is kept while "a.jpg" and "a.png"
                    // are not.
                    String[] parts = f.toString().split("\\.");
                    if (parts[parts.length - 1].equalsIgnoreCase("jpeg")) {
                        photoPath.add(f);
                        if (savefile.equals(f.getAbsolutePath()) && getActivity().getIntent().getExtras().getString("is_saved").equals("true")) {
                            Log.e("TAG", "File path  : " + f.getAbsolutePath());
                        }
                        ViewPagerItem viewPagerItem = new ViewPagerItem();
                        viewPagerItem.setPath(f.getAbsolutePath());
                        GlobalData.saveList.add(viewPagerItem);
                        data.add(f.getAbsolutePath());
                    }

                }
                // Sorts by full path in descending, case-insensitive string order. Because this is
                // string order rather than numeric order, "img_2.jpeg" comes before "img_10.jpeg"
                // ('2' is greater than '1').
                Collections.sort(GlobalData.saveList, new Comparator<ViewPagerItem>() {
                    @Override
                    public int compare(ViewPagerItem obj1, ViewPagerItem obj2) {
                        return obj2.path.compareToIgnoreCase(obj1.path);
                    }
                });
                // Reset after sorting because an index chosen before the rescan may now point at a
                // different file.
                GlobalData.selectGalleryImgPos = 0;
            }

            Log.e("siiiize", "size" + GlobalData.saveList.size());

            if (GlobalData.saveList.size() == 0) {
                // The button is only dimmed, not disabled; its click handler checks for an empty
                // list itself.
                viewMyPhotosFragment.findViewById(R.id.iv_all_remove).setAlpha(0.5f);
                iv_nophoto.setVisibility(View.VISIBLE);
                rv_gallery.setVisibility(View.GONE);
            } else {
                viewMyPhotosFragment.findViewById(R.id.iv_all_remove).setAlpha(1);
                iv_nophoto.setVisibility(View.GONE);
                rv_gallery.setVisibility(View.VISIBLE);
                activityCommunicator.passDataToActivity(true,"MyPhotosFragment");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Runs even when the scan throws, so a fresh layout manager and adapter are attached
            // on every call.
            getLayoutManagerRequest();
        }
        return photoPath;
    }

    /**
     * Takes a View so it can be used as a click handler. Unlike the iv_all_remove dialog, it
     * deletes only the paths in saveList, and it also disables the button.
     */
    public void deleteGalleryPhoto(View view) {
        try {
            if (GlobalData.saveList.size() > 0) {
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                alert.setMessage(getResources().getString(R.string.msg_delete_all));
                alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        try {
                            for (int i = 0; i < GlobalData.saveList.size(); i++) {
                                File file = new File(GlobalData.saveList.get(i).getPath());
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                            GlobalData.saveList.clear();
                            adapter.notifyDataSetChanged();
                            iv_nophoto.setVisibility(View.VISIBLE);
                            iv_all_remove.setAlpha(0.5f);
                            iv_all_remove.setEnabled(false);
                            rv_gallery.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                alert.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The adapter is created inside setGridLayoutManager, so setAdapter has to run after it.
     */
    private void getLayoutManagerRequest() {
        setGridLayoutManager();
        setAdapter();
    }

    private void setGridLayoutManager() {
        try {
            rv_gallery.setHasFixedSize(true);
            mLayoutManager = new GridLayoutManager(getActivity(), 3);
            rv_gallery.setLayoutManager(mLayoutManager);
            // Each grid rebuild creates a new adapter over the shared GlobalData.saveList; the
            // positions it reports index into that sorted list.
            adapter = new SaveImageAdapter(getActivity(), GlobalData.saveList, new SaveImageAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, final int pos) {
                    try {
                        // When this returns false the viewer opens right away; when it returns
                        // true, opening is deferred to the interstitial's onAdClosed below.
                        if (!AndroidCanvasApplication.getInstance().requestNewInterstitial()) {
                            GlobalData.selectGalleryImgPos = pos;
                            Intent subMenuIntent = new Intent(getActivity().getApplicationContext(), ViewSaveImagesActivity.class);
                            getActivity().startActivity(subMenuIntent);
                        } else {
                            AndroidCanvasApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    // If the fragment has gone to the background, closing the ad
                                    // does nothing. Otherwise the spent interstitial and its
                                    // request are dropped, LoadAds prepares the next one, and the
                                    // viewer opens at the position captured when the item was
                                    // tapped.
                                    if (isInForeGround) {
                                        AndroidCanvasApplication.getInstance().mInterstitialAd.setAdListener(null);
                                        AndroidCanvasApplication.getInstance().mInterstitialAd = null;
                                        AndroidCanvasApplication.getInstance().ins_adRequest = null;
                                        AndroidCanvasApplication.getInstance().LoadAds();
                                        GlobalData.selectGalleryImgPos = pos;
                                        Intent subMenuIntent = new Intent(getActivity().getApplicationContext(), ViewSaveImagesActivity.class);
                                        getActivity().startActivity(subMenuIntent);
                                    } }

                                @Override
                                public void onAdFailedToLoad(int i) {
                                    super.onAdFailedToLoad(i);
                                }

                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                }
                            });
                        } } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // When the host was started with is_saved set to "true", the host finishes and the
            // viewer opens with is_saved set to "false". This check runs at the end of every grid
            // rebuild.
            if (getActivity().getIntent().hasExtra("is_saved")
                    && getActivity().getIntent().getExtras().getString("is_saved").equals("true")) {
                Log.e("TAG", "is_saved ==================================================>");
                Intent subMenuIntent = new Intent(getActivity(), ViewSaveImagesActivity.class);
                subMenuIntent.putExtra("is_saved", "false");
                getActivity().finish();
                startActivity(subMenuIntent);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setAdapter() {

        rv_gallery.setAdapter(adapter);
    }

    @Override
    public void communicateToCustomDraw() {

    }

    @Override
    public void communicateToMyPhotos() {
        // Going through performClick reuses the same empty-list guard and confirmation dialog as a
        // real tap.
        iv_all_remove.performClick();
    }

    @Override
    public void communicateToFav() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((HomeActivity)getActivity()).fragmentCommunicator = this;
        activityCommunicator = (ActivityCommunicator) activity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared here too, so a pending interstitial close cannot start the viewer from a
        // destroyed fragment.
        isInForeGround = false;
    }
}
