/*
 * Shows the .jpeg images saved in one folder as a three-column grid. The user can open an image in
 * a viewer screen or delete them all, and a banner ad is shown below. Each resume checks storage
 * permission; when checkPermission reports it granted, the folder is created if absent, its .jpeg
 * files fill the shared GlobalData.saveList in descending path order, and a new adapter over that
 * list is attached to the grid. If a permission request was started instead, the result callback
 * runs the same loading step on a grant. The tapped index reaches the viewer screen through
 * GlobalData.selectGalleryImgPos.
 */
package com.va.glowdrawweapon;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.va.glowdrawweapon.Adapter.SaveImageAdapter;
import com.va.glowdrawweapon.Model.ViewPagerItem;
import com.va.glowdrawweapon.Share.GlobalData;
import com.va.glowdrawweapon.Share.NetworkManager;
import com.va.glowdrawweapon.widget.recycleview.CustomRecyclerViewAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MyPhotosActivity extends AppCompatActivity {

    private static final String TAG = MyPhotosActivity.class.getSimpleName();

    /**
     * Parallel arrays rebuilt from the folder listing on each load, where index i of each refers
     * to the same file.
     */
    private File[] listFile;
    private String[] FilePathStrings;
    private String[] FileNameStrings;

    private RecyclerView rv_gallery;
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * Replaced with a new SaveImageAdapter by setGridLayoutManager on every load and attached by
     * setAdapter; the delete handler notifies whichever instance is current.
     */
    private CustomRecyclerViewAdapter adapter;
    private TextView iv_nophoto;
    private ImageView iv_all_remove;
    private AdView mAdView;

    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Never reset in this class, so it lasts for the life of this activity instance.
     */
    private boolean isPermissionRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_photos);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Only binds views here; loading is left to onResume, which runs after onCreate and again
        // on each return to the screen.
        initView();
    }


    private void initView() {
        rv_gallery = findViewById(R.id.rv_gallery);

        iv_nophoto = findViewById(R.id.iv_nophoto);
        iv_all_remove = findViewById(R.id.iv_all_remove);

        mAdView = findViewById(R.id.adView);

        iv_nophoto.setText("Photo Not Available");
    }

    /**
     * Called from onResume and from a granted permission result, so it can run more than once per
     * instance, and each run rebuilds the list, the adapter and the ad request.
     */
    private void initViewAction() {

        try {

            // When this is false nothing is loaded now, but the ad block below still runs.
            if (checkPermission()) {
                File folder = new File(GlobalData.IMAGE_PATH);
                if (!folder.exists()) {
                    System.out.print("No Folder");
                    // mkdir creates only the last path element and its result is ignored;
                    // isDirectory below then decides whether the folder is listed.
                    folder.mkdir();
                    System.out.print("Folder created");
                }
                if (folder.isDirectory()) {
                    // listFiles returns null if the folder cannot be read; the length access then
                    // throws, and the outer catch skips getAllphotos as well.
                    listFile = folder.listFiles();
                    FilePathStrings = new String[listFile.length];
                    FileNameStrings = new String[listFile.length];
                    for (int i = 0; i < listFile.length; i++) {
                        FilePathStrings[i] = listFile[i].getAbsolutePath();
                        FileNameStrings[i] = listFile[i].getName();

                        Log.e(TAG, "FilePathStrings : " + i + " :- > " + FilePathStrings[i]);
                        Log.e(TAG, "FileNameStrings : " + i + " :- > " + FileNameStrings[i]);
                    }
                }

                // Also reached when the path is not a directory; getAllphotos then finds no files
                // and shows the empty state.
                getAllphotos(GlobalData.IMAGE_PATH);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Advertises
        try {

            // Only the banner's visibility depends on connectivity; the ad request below is sent
            // either way.
            if (NetworkManager.isInternetConnected(this)) {
                mAdView.setVisibility(View.VISIBLE);
            } else {
                mAdView.setVisibility(View.GONE);
            }

            // The emulator and each device ID listed here receive test ads instead of live ones.
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice("67E693388A17BF5027B367B6B9B8C2E7")
                    .addTestDevice("030DCAEF076518BED9A962B9C6FFDA98")
                    .addTestDevice("74787213CBDC03CEFED445EF306E7E85")
                    .addTestDevice("7D0FE61A94818954928E504866261BC6")
                    .addTestDevice("E6C82E6898234DC1518EEB1FC50852DC")
                    .addTestDevice("863720D59FC2DA4886A4F26824FBE919")
                    .addTestDevice("EC88B748898B3126FCA0D8D8A0AC403F")
                    .addTestDevice("53777978C8AF45B62CC9C56428360DE1")
                    .addTestDevice("790037035108AEA31323422EBA149D03")
                    .addTestDevice("3A6B57F66DDB58BA43D3ABB614F9A19B")
                    .addTestDevice("73893F462E2453E4A8EFF91AEB5CC7A6")
                    .addTestDevice("6946A8EDD22389CDAAF26E3F0ED2FF6E")
                    .addTestDevice("AE3734D8E4809EDA8390EC4C83C165DE")
                    .addTestDevice("3735E39EA909DBB4176051503E346951")
                    .addTestDevice("74787213CBDC03CEFED445EF306E7E85")
                    .addTestDevice("AE3734D8E4809EDA8390EC4C83C165DE")
                    .addTestDevice("5399DE541F241FA9B12FCEC8555D2C76")
                    .addTestDevice("ECFDD59CB043DBE12F1F5BCA2995EA99")
                    .build();
            mAdView.loadAd(adRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read by the interstitial close listener set up in setGridLayoutManager.
        GlobalData.isInForeGround = true;
        Log.e("Start onResume", "Called");
        // Reloading on every resume lets files added or removed elsewhere appear when the user
        // returns.
        initViewAction();
    }

    /**
     * Returns false after starting the request, so callers must treat false as "wait for the
     * result callback". The request is made once per screen, so a denial is not asked again each
     * time the screen resumes.
     */
    private boolean checkPermission() {

        boolean isGranted = false;
        // A request is started only when both permissions are reported not granted; in every other
        // case the method returns true.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
            if (!isPermissionRequested) {
                isPermissionRequested = true;
                // The answer arrives in onRequestPermissionsResult, which does not look at this
                // request code.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE
                        , Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            }
        } else {
            isGranted = true;
        }

        return isGranted;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared on both stop and destroy, so the ad close listener treats the screen as gone
        // once it is no longer visible.
        GlobalData.isInForeGround = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        GlobalData.isInForeGround = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Loads only when both entries are granted, where index 1 is READ_EXTERNAL_STORAGE in the
        // order requested; a cancelled request gives an empty array and shows the toast.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            //permission Granted
            initViewAction();
        } else {
            Toast.makeText(this, "Accept all permission for used by app.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This handler and onClickCloseGallery both only close the screen, returning to the activity
     * below it.
     */
    public void onClickFabNext(View view) {
        finish();
    }

    public void onClickCloseGallery(View view) {
        finish();
    }

    // Collect all jpeg images of the folder into the saved image list
    public ArrayList<File> getAllphotos(String path) {
        // The returned list holds the same .jpeg files in listing order and is not sorted; only
        // the shared saveList is sorted.
        ArrayList<File> arrayList = new ArrayList<>();
        try {
            // Cleared first so repeated resumes do not duplicate entries; the list stays empty if
            // the scan below cannot list the folder.
            GlobalData.saveList.clear();

            String savefile = "";
            // Without the extra, savefile stays empty and matches no absolute path.
            if (getIntent().hasExtra("savedfilepath")) {

                savefile = getIntent().getExtras().getString("savedfilepath");
                Log.e(TAG, "savefile : -" + savefile);
            }

            File yourDir = new File(path);
            if (yourDir.listFiles() != null) {
                for (File f : yourDir.listFiles()) {
                    // The extension is the text after the last dot of the whole path, compared
                    // without case, so /x/img_1.JPEG matches while a.jpg does not; a path with no
                    // dot splits into one part, the full path.
                    String parts[] = f.toString().split("\\.");
                    if (parts[parts.length - 1].equalsIgnoreCase("jpeg")) {
                        arrayList.add(f);
                        // Only logs when the entry is the path passed in by the caller; the list
                        // is built the same way either way.
                        if (savefile.equals(f.getAbsolutePath()) && getIntent().getExtras().getString("is_saved").equals("true")) {

                            Log.e(TAG, "File path  : " + f.getAbsolutePath());
                        }
                        // Add images in viewpager list
                        ViewPagerItem item = new ViewPagerItem();
                        item.setPath(f.getAbsolutePath());
                        GlobalData.saveList.add(item);
                    }
                }

                // Sort all files by path, descending, so the newest comes first
                Collections.sort(GlobalData.saveList, new Comparator<ViewPagerItem>() {
                    @Override
                    public int compare(ViewPagerItem obj1, ViewPagerItem obj2) {
                        // The arguments are swapped to reverse the order. For .../a_1.jpeg and
                        // .../a_2.jpeg, compare(a_1, a_2) returns a positive value, so a_2 is
                        // placed first.
                        return obj2.path.compareToIgnoreCase(obj1.path);
                    }
                });

                // Show as current selected gallery image
                GlobalData.selectGalleryImgPos = 0;
            }
            // Also reached when the folder could not be listed, since saveList was already cleared
            // above.
            if (GlobalData.saveList.size() == 0) {

                findViewById(R.id.iv_all_remove).setAlpha(0.5f);
                iv_nophoto.setVisibility(View.VISIBLE);
                rv_gallery.setVisibility(View.GONE);
            } else {

                findViewById(R.id.iv_all_remove).setAlpha(1.0f);
                iv_nophoto.setVisibility(View.GONE);
                rv_gallery.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs in finally, so the grid gets a fresh layout manager and adapter even if the
            // scan threw part way; it then shows whatever saveList holds.
            getLayoutManagerRequest();
        }

        return arrayList;
    }

    /**
     * Does nothing when the list is empty. On YES every listed file is removed from storage, the
     * shared list is cleared, the empty state is shown and the delete button is disabled.
     */
    public void deleteGalleryPhoto(View v) {
        try {
            if (GlobalData.saveList.size() > 0) {

                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setMessage(getResources().getString(R.string.msg_delete_all));

                alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();

                        try {

                            for(int i = 0; i<GlobalData.saveList.size();i++) {
                                File f_delete = new File(GlobalData.saveList.get(i).getPath());
                                if (f_delete.exists()) {
                                    // The delete result is ignored, so a file that cannot be
                                    // removed still drops out of the list.
                                    f_delete.delete();
                                }
                            }

                            GlobalData.saveList.clear();
                            // The adapter was built on this same list object, so clearing the list
                            // and notifying empties the grid without a reload.
                            adapter.notifyDataSetChanged();

                            iv_nophoto.setVisibility(View.VISIBLE);
                            iv_all_remove.setAlpha(0.5f);
                            iv_all_remove.setEnabled(false);
                            rv_gallery.setVisibility(View.GONE);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                });

                alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });

                alert.show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Order matters, because the adapter is created in setGridLayoutManager and only attached in
     * setAdapter.
     */
    private void getLayoutManagerRequest() {
        setGridLayoutManager();
        setAdapter();
    }

    private void setGridLayoutManager() {
        try {
            // Tells RecyclerView that adapter changes do not alter its own size, so it can skip a
            // full relayout on updates.
            rv_gallery.setHasFixedSize(true);
            mLayoutManager = new GridLayoutManager(this, 3);
            rv_gallery.setLayoutManager(mLayoutManager);

            // Built over GlobalData.saveList itself, so the positions passed to the click listener
            // index that list.
            adapter = new SaveImageAdapter(this, GlobalData.saveList,  new SaveImageAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    try {
                        // The index is passed to the viewer through GlobalData, not the intent.
                        GlobalData.selectGalleryImgPos = position;
                        Intent subMenuIntent = new Intent(getApplicationContext(), ViewSaveImagesActivity.class);
                        startActivity(subMenuIntent);
                        // The return value picks the branch: false only logs, and true installs a
                        // listener on the application's shared interstitial.
                        if (!AndroidCanvasApplication.getInstance().requestNewInterstitial()){
                            Log.e("TAG", "if save");
                        }else {
                            Log.e("TAG", "else save");
                            AndroidCanvasApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                         // When the ad closes while GlobalData.isInForeGround is
                                         // true, the old listener and ad are dropped, LoadAds
                                         // prepares the next one and the tapped position is
                                         // written again.
                                         if (GlobalData.isInForeGround) {
                                            AndroidCanvasApplication.getInstance().mInterstitialAd.setAdListener(null);
                                            AndroidCanvasApplication.getInstance().mInterstitialAd = null;
                                            AndroidCanvasApplication.getInstance().ins_adRequest = null;
                                            AndroidCanvasApplication.getInstance().LoadAds();
                                            GlobalData.selectGalleryImgPos = position;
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
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Only logs; the layout does not depend on this extra.
            if (getIntent().hasExtra("is_saved") && getIntent().getExtras().getString("is_saved").equals("true")) {

                Log.e(TAG, "is_saved ==================================================>");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes this screen; HomeActivity is then started
        // explicitly, whatever screen opened this one.
        super.onBackPressed();
        Intent subMenuIntent = new Intent(this , HomeActivity.class);
        finish();
        startActivity(subMenuIntent);
    }
    private void setAdapter() {
        rv_gallery.setAdapter(adapter);
    }

}
