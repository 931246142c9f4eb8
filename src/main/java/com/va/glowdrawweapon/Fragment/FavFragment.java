/*
 * Shows the favourite images from the shared image folder in a three-column grid and lets the user
 * clear the favourite marks. Each resume checks storage permission, scans GlobalData.IMAGE_PATH
 * for .jpeg files, sorts them by path in descending order, and keeps only the paths the DBAdapter
 * reports as favourites. Those favourites go into the shared GlobalData.saveList, which the
 * SaveImageAdapter displays. Tapping an item stores its position in GlobalData and opens
 * ViewSaveImagesActivity, after an interstitial ad when one is shown. The host HomeActivity can
 * start the clear-all prompt through the FragmentCommunicator callback this fragment registers on
 * attach.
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
import com.va.glowdrawweapon.Database.DBAdapter;
import com.va.glowdrawweapon.HomeActivity;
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

public class FavFragment extends Fragment implements FragmentCommunicator {
    private View viewFavFragment;

    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * Absolute paths and names of every entry in the image folder, filled in parallel by
     * initViewAction so index i in both arrays refers to listFile[i]; the grid itself is built
     * from data, not from these arrays.
     */
    private String[] FilePathStrings;
    private File[] listFile;

    private String[] FileNameStrings;
    private CustomRecyclerViewAdapter adapter;
    /**
     * Every .jpeg file found by getAllphotos, sorted by path; it is replaced with a new list on
     * each scan and then filtered into GlobalData.saveList by setGridLayoutManager.
     */
    ArrayList<ViewPagerItem> data;

    /**
     * Static, so all instances share it; it is true from onResume until onStop or onDestroy, and
     * it is checked when an interstitial closes so the viewer opens only while this page is on
     * screen.
     */
    public static boolean isInForeGround = false;

    /**
     * Kept so the Yes and No handlers of the clear-favourites prompt can dismiss the same dialog;
     * each tap on the clear button replaces it with a new one.
     */
    public AlertDialog alertDialogAndroid;

    private RecyclerView rv_gallery;
    private TextView iv_nophoto;
    private ImageView iv_all_remove;
    private AdView mAdView;

    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Set on the first permission request and not reset in this class, so checkPermission asks at
     * most once for each fragment instance.
     */
    private boolean isPermissionRequested;

    /**
     * Favourite flags for image paths are read with is_fav and written with updateFav; it is
     * created in initView, so it exists before onResume first builds the list.
     */
    private DBAdapter dba;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewFavFragment = inflater.inflate(R.layout.activity_gallery_photos, container, false);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        // Views and the database adapter are set up once for each created view; the list itself is
        // built in onResume, so it refreshes each time the page returns.
        initView();
        return viewFavFragment;
    }

    @Override
    public void communicateToCustomDraw() {

    }

    @Override
    public void communicateToMyPhotos() {

    }

    /**
     * Lets the host open the clear-favourites prompt by simulating a tap, so it follows the same
     * path as the button, including doing nothing when the list is empty.
     */
    @Override
    public void communicateToFav() {
        iv_all_remove.performClick();
    }

    /**
     * Registers this fragment as the host's communicator so HomeActivity can reach
     * communicateToFav; the cast requires the host to be a HomeActivity and throws a
     * ClassCastException otherwise.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((HomeActivity) getActivity()).fragmentCommunicator = this;
    }

    private void initView() {
        rv_gallery = viewFavFragment.findViewById(R.id.rv_gallery);
        iv_nophoto = viewFavFragment.findViewById(R.id.iv_nophoto);
        iv_all_remove = viewFavFragment.findViewById(R.id.iv_all_remove);

        mAdView = viewFavFragment.findViewById(R.id.adView);

        iv_nophoto.setText("Faourite List Empty!");

        loadAdsBanner(mAdView);

        dba = new DBAdapter(getActivity());
    }

    /**
     * Builds a request that registers the emulator and a set of device IDs as test devices and
     * starts the load. It then attaches a listener that hides the banner on a failed load and
     * shows it once an ad arrives. Any exception is only printed.
     */
    private void loadAdsBanner(AdView adView) {
        try {
            final AdRequest adRequest = new AdRequest.Builder()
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

            adView.setAdListener(new com.google.android.gms.ads.AdListener() {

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
                    adView.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViewAction() {

        try {
            // When this returns false a permission request is started (once per page), and the
            // list is built later in onRequestPermissionsResult.
            if (checkPermission()) {
                // The folder is created if absent so listFiles has a directory to read; mkdir
                // creates only the last path segment, so if a parent is missing the folder stays
                // absent and the scan finds nothing.
                File folder = new File(GlobalData.IMAGE_PATH);

                if (!folder.exists()) {
                    System.out.print("No Folder");
                    folder.mkdir();

                    System.out.print("Folder created");
                }

                if (folder.isDirectory()) {
                    listFile = folder.listFiles();

                    // Create a String array for FilePathStrings
                    FilePathStrings = new String[listFile.length];
                    // Create a String array for FileNameStrings
                    FileNameStrings = new String[listFile.length];

                    for (int i = 0; i < listFile.length; i++) {
                        // Get the path of the image file
                        FilePathStrings[i] = listFile[i].getAbsolutePath();
                        // Get the name image file
                        FileNameStrings[i] = listFile[i].getName();
                    }

                }

                // Rebuilds data and, through its finally block, the grid and adapter; in this
                // class this call is the only route by which the favourites list is rebuilt.
                getAllphotos(GlobalData.IMAGE_PATH);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The handler is set on every call, even when permission is missing and no list has been
        // built, and each resume replaces the previous listener.
        iv_all_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing happens when the favourites list is empty, so no prompt appears when
                // there is nothing to clear.
                if (GlobalData.saveList.size() > 0) {

                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setCancelable(false);
                    builder.setMessage("Are you sure want to remove all images from favourite list?\n");

                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // updateFav is called with false for every entry in the folder, not
                            // just the .jpeg favourites in saveList; no file is deleted here.
                            File file = new File(GlobalData.IMAGE_PATH);
                            if (file != null && file.isDirectory()) {
                                File[] files = file.listFiles();
                                if (files != null) {
                                    for (File f : files) {
                                        dba.updateFav(f.getAbsolutePath(), false);
                                    }
                                }
                            }

                            if (alertDialogAndroid != null && alertDialogAndroid.isShowing()) {
                                alertDialogAndroid.dismiss();
                            }

                            // The shared list is emptied and the adapter told to redraw, then the
                            // grid is hidden and the empty message shown.
                            GlobalData.saveList.clear();
                            adapter.notifyDataSetChanged();

                            rv_gallery.setVisibility(View.GONE);
                            iv_nophoto.setVisibility(View.VISIBLE);
                        }
                    });

                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (alertDialogAndroid != null && alertDialogAndroid.isShowing()) {
                                alertDialogAndroid.dismiss();
                            }
                        }
                    });
                    alertDialogAndroid = builder.create();
                    alertDialogAndroid.show();

                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        isInForeGround = true;

        // Starts loading the app-wide ads when the application reports none loaded, so an
        // interstitial may be ready by the time an item is tapped.
        if (!AndroidCanvasApplication.getInstance().isLoaded()) {
            AndroidCanvasApplication.getInstance().LoadAds();
        }
        // Runs on every resume, so favourites changed on other screens show up when the user
        // returns to this page.
        initViewAction();
    }

    private boolean checkPermission() {
        boolean permission = false;
        // A request goes out only when both storage permissions are missing, and once per page, so
        // a denial is not asked again on every resume; if either one is held, this counts as
        // granted.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (!isPermissionRequested) {
                isPermissionRequested = true;
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            }
        } else {
            permission = true;
        }

        return permission;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isInForeGround = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared on stop so that an interstitial closing while another screen is in front does
        // not open the viewer.
        isInForeGround = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // When both entries are granted, the list is built by running initViewAction again; any
        // other result only shows a toast, and later resumes do not ask again because
        // checkPermission requests only once.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            initViewAction();
        } else {
            Toast.makeText(getActivity(), "Accept all permission for used by app.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Scans the folder at path for files whose last dot-separated part is jpeg in any case, adds
     * one ViewPagerItem per match to data, and returns the matching files in directory order.
     * Example: photo.v1.JPEG gives type JPEG and is kept, while photo.jpg and a name without a dot
     * are skipped. If the folder cannot be listed, data stays empty and the grid shows the empty
     * message.
     */
    public ArrayList<File> getAllphotos(String path) {

        ArrayList<File> photoPath = new ArrayList<File>();
        try {
            // Cleared first because setGridLayoutManager appends favourites to it; without this,
            // each resume would add the same items again.
            GlobalData.saveList.clear();
            File f;
            String[] parts;
            String type, savefile = "";

            // A fresh list on each scan, so items from the previous scan do not linger and
            // positions restart from zero.
            data = new ArrayList<>();

            File yourDir = new File(path);
            if (yourDir.listFiles() != null) {

                for (File file : yourDir.listFiles()) {
                    f = file;
                    parts = f.toString().split("\\.");
                    type = parts[parts.length - 1];

                    if (type.equalsIgnoreCase("jpeg")) {
                        photoPath.add(f);

                        if (savefile.equals(f.getAbsolutePath()) && getActivity().getIntent().getExtras().getString("is_saved").equals("true")) {
                            Log.e("TAG", "File path  : " + f.getAbsolutePath());
                        }

                        ViewPagerItem item = new ViewPagerItem();
                        item.setPath(f.getAbsolutePath());
                        data.add(item);
                    }
                }

                // Sorts by full path in descending order, ignoring case. The comparison goes
                // character by character, so IMG_2.jpeg comes before IMG_10.jpeg because '2' sorts
                // after '1'. The returned photoPath list keeps directory order.
                Collections.sort(data, new Comparator<ViewPagerItem>() {
                    public int compare(ViewPagerItem obj1, ViewPagerItem obj2) {
                        // ## Descending order
                        return obj2.path.compareToIgnoreCase(obj1.path); // To compare string values
                    }
                });

                // Reset because a position in the new list may point to a different image than it
                // did in the old one.
                GlobalData.selectGalleryImgPos = 0;

            }
            return photoPath;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // In finally, so the grid, the empty state and the adapter are refreshed after a
            // normal return and also after an exception during the scan.
            getLayoutManagerRequest();
        }
        return photoPath;
    }

    /**
     * After a YES confirmation, deletes from disk every file listed in GlobalData.saveList. It
     * then empties the list and shows the empty state with the clear button dimmed and disabled.
     * Nothing happens when the list is empty.
     */
    public void deleteGalleryPhoto(View view) {
        try {
            if (GlobalData.saveList.size() > 0) {
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                alert.setMessage(getResources().getString(R.string.msg_delete_all));

                alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                        try {
                            // Files that no longer exist are skipped, and the list is cleared
                            // afterwards whatever delete returns.
                            for (int i1 = 0; i1 < GlobalData.saveList.size(); i1++) {

                                File file = new File((GlobalData.saveList.get(i1)).getPath());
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
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //  Action for 'NO' Button
                        dialogInterface.cancel();
                    }
                });
                //Showing the alert dialog box
                alert.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The layout manager and adapter are created first and attached second, so setAdapter receives
     * the adapter made for the current saveList.
     */
    private void getLayoutManagerRequest() {

        setGridLayoutManager();
        setAdapter();
    }

    private void setGridLayoutManager() {

        try {

            // Keeps the order of the sorted data, so saveList is also in descending path order.
            for (int i = 0; i < data.size(); i++) {

                if (dba.is_fav(data.get(i).getPath())) {

                    Log.e("index", "index" + i);
                    ViewPagerItem itm = data.get(i);
                    // Each favourite records its index in data, not in saveList: with data [c, b,
                    // a] and only b and a marked favourite, saveList holds b with position 1 and a
                    // with position 2.
                    itm.setPosition(i);

                    GlobalData.saveList.add(itm);
                }
            }

            // With no favourites the clear button is dimmed and the empty message shown; otherwise
            // the button returns to full opacity and the grid is shown.
            if (GlobalData.saveList.size() == 0) {
                viewFavFragment.findViewById(R.id.iv_all_remove).setAlpha(0.5f);
                iv_nophoto.setVisibility(View.VISIBLE);
                rv_gallery.setVisibility(View.GONE);
            } else {
                viewFavFragment.findViewById(R.id.iv_all_remove).setAlpha(1f);
                iv_nophoto.setVisibility(View.GONE);
                rv_gallery.setVisibility(View.VISIBLE);
            }

            rv_gallery.setHasFixedSize(true);
            // Three columns; a new manager and a new adapter are made on every rebuild.
            mLayoutManager = new GridLayoutManager(getActivity(), 3);
            rv_gallery.setLayoutManager(mLayoutManager);
            Log.e("siiiize", "siiiii" + GlobalData.saveList.size());
            adapter = new SaveImageAdapter(getActivity(), GlobalData.saveList, new SaveImageAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                    // The adapter position is an index into saveList and is stored globally before
                    // the viewer is opened with from_fav set.
                    GlobalData.selectGalleryImgPos = position;

                    try {
                        // When requestNewInterstitial returns true, opening the viewer waits for
                        // the ad to close; otherwise the viewer opens at once.
                        if (AndroidCanvasApplication.getInstance().requestNewInterstitial()) {

                            AndroidCanvasApplication.getInstance().mInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    // On close while this page is in front, the used ad and its
                                    // request are dropped and a new load is started before the
                                    // viewer opens; if the page has gone to the background, none
                                    // of this runs and the viewer is not opened.
                                    if (isInForeGround) {

                                        AndroidCanvasApplication.getInstance().mInterstitialAd.setAdListener(null);
                                        AndroidCanvasApplication.getInstance().mInterstitialAd = null;
                                        AndroidCanvasApplication.getInstance().ins_adRequest = null;
                                        AndroidCanvasApplication.getInstance().LoadAds();

                                        Intent subMenuIntent = new Intent(getActivity().getApplicationContext(), ViewSaveImagesActivity.class);
                                        subMenuIntent.putExtra("from_fav", true);
                                        getActivity().startActivity(subMenuIntent);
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
                            Intent subMenuIntent = new Intent(getActivity().getApplicationContext(), ViewSaveImagesActivity.class);
                            subMenuIntent.putExtra("from_fav", true);
                            getActivity().startActivity(subMenuIntent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            // When the host was started with is_saved set to true, the host is finished and the
            // viewer opened straight away, with is_saved passed on as false and from_fav as true.
            if (getActivity().getIntent().hasExtra("is_saved") && getActivity().getIntent().getExtras().getString("is_saved").equals("true")) {

                Log.e("TAG", "is_saved ==================================================>");

                Intent subMenuIntent = new Intent(getActivity(), ViewSaveImagesActivity.class);
                subMenuIntent.putExtra("is_saved", "false");
                subMenuIntent.putExtra("from_fav", true);

                getActivity().finish();
                startActivity(subMenuIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches the adapter that setGridLayoutManager built last; if that method threw before
     * creating one, the earlier adapter, or null on the first run, is set.
     */
    private void setAdapter() {
        rv_gallery.setAdapter(adapter);
    }

}
