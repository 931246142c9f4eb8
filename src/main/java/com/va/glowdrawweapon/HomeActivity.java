/*
 * Runs the app's main screen: a side drawer whose seven entries either swap a page fragment into
 * the content frame or open an outside activity (share chooser, email). setFragmentView writes the
 * page name into the toolbar title, and setmenuButton reads that text back to choose which options
 * menu items are visible, so the title text acts as the current page state. Options menu actions
 * reroute through the drawer, open the next stored link, share, or forward to the current page
 * through fragmentCommunicator; pages report back through passDataToActivity. The menu items only
 * exist once onCreateOptionsMenu has run, which can be after the first page switch, so visibility
 * updates are guarded and reapplied there.
 */
package com.va.glowdrawweapon;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.va.glowdrawweapon.Adapter.CustomDrawerAdapter;
import com.va.glowdrawweapon.Fragment.CusromDrawFragment;
import com.va.glowdrawweapon.Fragment.FavFragment;
import com.va.glowdrawweapon.Fragment.HomeFragment;
import com.va.glowdrawweapon.Fragment.MoreappFragment;
import com.va.glowdrawweapon.Fragment.MyPhotosFragment;
import com.va.glowdrawweapon.Interface.ActivityCommunicator;
import com.va.glowdrawweapon.Interface.FragmentCommunicator;
import com.va.glowdrawweapon.Model.DrawerItem;
import com.va.glowdrawweapon.Share.GlobalData;
import com.va.glowdrawweapon.Share.SharedPrefs;
import com.va.glowdrawweapon.Share.share;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ActivityCommunicator so a hosted page can toggle toolbar items through
 * passDataToActivity.
 */
public class HomeActivity extends AppCompatActivity implements ActivityCommunicator {
    private ListView mDrawerList;
    private SharedPreferences mPrefs;
    private List<DrawerItem> dataList;
    private DrawerLayout mDrawerLayout;
    private CustomDrawerAdapter adapter;
    /**
     * Toolbar titles indexed by drawer position 0 to 4. Index 0 is the flower string while the
     * drawer row at 0 shows the home label, so setmenuButton must match the flower text for the
     * first page.
     */
    private String[] mTitle;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Page last built by setFragmentView; the delayed transaction reads this field when it fires,
     * not when it was posted. Only positions 0 to 4 assign it, so positions 5 and 6 leave the
     * previous page here.
     */
    public Fragment fragment;

    /**
     * Filled in onCreateOptionsMenu and null until then; setFragmentView checks them before
     * calling setmenuButton.
     */
    public static MenuItem mi_drawMore, mi_share, mi_delete, mi_done, mi_moreApp, mi_delete_fav;

    private ImageView iv_no_adv;
    private LinearLayout ll_Main;
    private Toolbar toolbar;
    private TextView tv_menu_title;

    /**
     * Receiver for the delete, delete_fav and done actions; each action is skipped while this is
     * null.
     */
    public FragmentCommunicator fragmentCommunicator;
    private Animation rotation;

    private FirebaseAnalytics mFirebaseAnalytics;


    private ProgressDialog progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // InitView must run before setToolBar and InitViewAction, since both use the views it
        // looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        InitView();
        setToolBar();
        InitViewAction();
        // On a fresh start a "DrawMore" Page extra opens position 1 and anything else opens home.
        // After recreation a restored page is kept and home is loaded only if the frame is empty.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null && "DrawMore".equals(extras.getString("Page"))) {
                // Going through performItemClick runs DrawerItemClickListener, so share.SELECTED
                // is set to 1 as well as the page being switched.
                mDrawerList.performItemClick(mDrawerList, 1, mDrawerList.getItemIdAtPosition(1));
            } else {
                setFragmentView(0);
            }
        } else if (getSupportFragmentManager().findFragmentById(R.id.content_frame) == null) {
            // a page restored with the activity stays, with its title (the view keeps its text)
            setFragmentView(0);
        }


    }

    /**
     * Initialize views and variables
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void InitView() {
        ll_Main = findViewById(R.id.ll_Main);
        toolbar = findViewById(R.id.toolbar);
        tv_menu_title = toolbar.findViewById(R.id.tv_menu_title);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerList = findViewById(R.id.left_drawer);

        // Seven titles in the same order as the drawer rows, except index 0 as noted on the field;
        // setFragmentView only reads indexes 0 to 4.
        mTitle = new String[]{getResources().getString(R.string.flower), getResources().getString(R.string.draw_more), getResources().getString(R.string.my_favorite), getResources().getString(R.string.my_saved), getResources().getString(R.string.custom_drawing), getResources().getString(R.string.share), getResources().getString(R.string.contact_us)};

    }

    private void setToolBar() {
        mPrefs = getPreferences(MODE_PRIVATE);

        setSupportActionBar(toolbar);

        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        // Both accessibility labels are app_name. The open and close callbacks are empty, so
        // drawer state changes only drive the slide effect below.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.app_name, R.string.app_name) {
            @Override
            public void onDrawerClosed(View view) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // Moves the content by drawer width times offset so it slides along with the
                    // drawer instead of being covered. For example, a 280 px drawer at offset 0.5
                    // shifts the content 140 px. setTranslationX needs API 11, hence the version
                    // check.
                    ll_Main.setTranslationX(drawerView.getWidth() * slideOffset);
                }
            }
        };


        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // Aligns the toolbar indicator with the drawer's current open or closed state.
        mDrawerToggle.syncState();

        // Blank because the page name is shown in tv_menu_title instead.
        getSupportActionBar().setTitle("");
    }

    /**
     * setup the data and view variables with actions
     */
    private void InitViewAction() {

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_header_side_menu);

        dataList = new ArrayList<>();

        // Row order is the contract with setFragmentView's switch and with the position 1 clicks
        // used for draw more; reordering rows changes which page each row opens.
        dataList.add(new DrawerItem(getResources().getString(R.string.home), R.drawable.ic_side_menu_home));
        dataList.add(new DrawerItem(getResources().getString(R.string.draw_more), R.drawable.ic_side_menu_drawmore));
        dataList.add(new DrawerItem(getResources().getString(R.string.my_favorite), R.drawable.ic_side_menu_favourite));
        dataList.add(new DrawerItem(getResources().getString(R.string.my_saved), R.drawable.ic_side_menu_mysaved));
        dataList.add(new DrawerItem(getResources().getString(R.string.custom_drawing), R.drawable.ic_side_menu_cust_draw));
        dataList.add(new DrawerItem(getResources().getString(R.string.share), R.drawable.ic_side_menu_share));
        dataList.add(new DrawerItem(getResources().getString(R.string.contact_us), R.drawable.ic_side_menu_contact_us));

        adapter = new CustomDrawerAdapter(HomeActivity.this, R.layout.drawer_menu_layout, dataList);
        mDrawerList.setAdapter(adapter);

        // Set the list's click listener
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());


        progressBar = new ProgressDialog(this);
        progressBar.setCancelable(false);
        progressBar.setMessage("Downloading Offline Data...");
        progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    }

    /**
     * Create the menu for the toolbar
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // findItem returns null for an id absent from menu_main, and setmenuButton would then fail
        // on that item.
        mi_drawMore = menu.findItem(R.id.draw_more);
        mi_share = menu.findItem(R.id.share);
        mi_delete = menu.findItem(R.id.delete);
        mi_done = menu.findItem(R.id.done);
        mi_moreApp = menu.findItem(R.id.more_app);
        mi_delete_fav = menu.findItem(R.id.delete_fav);
        LayoutInflater lf = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, and the shown code adds it to no view. setmenuButton still
        // needs it non-null because it sets its visibility.
        iv_no_adv = (ImageView) lf.inflate(R.layout.layout_iv_add, null);
        rotation = AnimationUtils.loadAnimation(HomeActivity.this, R.anim.shake_anim);
        // A repeat count of 0 makes the shake animation play once.
        rotation.setRepeatCount(0);
        iv_no_adv.startAnimation(rotation);

        // Applies visibility for the title already set, covering a setFragmentView call that ran
        // before the menu existed and skipped this step.
        setmenuButton();

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * set the visibility of tollbar buttons
     */
    private void setmenuButton() {
        // Items are chosen by exact title text. Only the app_name branch shows iv_no_adv. A title
        // matching no branch leaves the previous visibility unchanged.
        if (tv_menu_title.getText().equals(getResources().getString(R.string.app_name))) {
            iv_no_adv.setVisibility(View.VISIBLE);
            mi_drawMore.setVisible(true);
            mi_share.setVisible(false);
            mi_delete.setVisible(false);
            mi_done.setVisible(false);
            mi_moreApp.setVisible(false);
            mi_delete_fav.setVisible(false);

        } else if (tv_menu_title.getText().equals(getResources().getString(R.string.flower))) {
            iv_no_adv.setVisibility(View.GONE);
            mi_drawMore.setVisible(true);
            mi_share.setVisible(false);
            mi_delete.setVisible(false);
            mi_done.setVisible(false);
            mi_moreApp.setVisible(false);
            mi_delete_fav.setVisible(false);
        } else if (tv_menu_title.getText().equals(getResources().getString(R.string.draw_more))) {
            iv_no_adv.setVisibility(View.GONE);
            mi_drawMore.setVisible(false);
            mi_share.setVisible(false);
            mi_delete.setVisible(false);
            mi_done.setVisible(false);
            mi_moreApp.setVisible(true);
            mi_delete_fav.setVisible(false);
        } else if (tv_menu_title.getText().equals(getResources().getString(R.string.my_saved))) {
            iv_no_adv.setVisibility(View.GONE);
            mi_drawMore.setVisible(false);
            mi_share.setVisible(false);
            mi_delete.setVisible(true);
            mi_done.setVisible(false);
            mi_moreApp.setVisible(false);
            mi_delete_fav.setVisible(false);
        } else if (tv_menu_title.getText().equals(getResources().getString(R.string.my_favorite))) {
            iv_no_adv.setVisibility(View.GONE);
            mi_drawMore.setVisible(false);
            mi_share.setVisible(false);
            mi_delete.setVisible(false);
            mi_done.setVisible(false);
            mi_moreApp.setVisible(false);
            mi_delete_fav.setVisible(true);
        } else if (tv_menu_title.getText().equals(getResources().getString(R.string.custom_drawing))) {
            iv_no_adv.setVisibility(View.GONE);
            mi_drawMore.setVisible(false);
            mi_share.setVisible(false);
            mi_delete.setVisible(false);
            mi_done.setVisible(true);
            mi_moreApp.setVisible(false);
            mi_delete_fav.setVisible(false);
        }

    }

    /**
     * Handle action bar item clicks here.
     */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Log.e("selected", "selected" + item.getItemId());
        int id = item.getItemId();
        Intent browserIntent;

        // Every case breaks to the super call at the end, so no case reports the item as consumed.
        switch (id) {

            case R.id.draw_more:
                mDrawerList.performItemClick(mDrawerList, 1, mDrawerList.getItemIdAtPosition(1));
                break;

            case R.id.more_app:
                // open the next app link in turn, wrapping around at the end of the list
                share.current_app = SharedPrefs.getInt(getApplicationContext(), "app_link");
                browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(GlobalData.links[share.current_app]));
                this.startActivity(browserIntent);

                if ((share.current_app) < GlobalData.links.length - 1) {
                    share.current_app++;
                } else {
                    share.current_app = 0;
                }
                SharedPrefs.save(getApplicationContext(), "app_link", share.current_app);
                break;
            case R.id.share:
                initShareIntent();
                break;


            case R.id.delete:

                // Delete, delete_fav and done only forward the request to the current page; the
                // activity itself changes nothing.
                if (fragmentCommunicator != null)
                    fragmentCommunicator.communicateToMyPhotos();
                break;

            case R.id.delete_fav:
                if (fragmentCommunicator != null)
                    fragmentCommunicator.communicateToFav();
                break;


            case R.id.done:
                    Log.e("selected111", "selected");
                if (fragmentCommunicator != null)
                    fragmentCommunicator.communicateToCustomDraw();

                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * open the share intent
     */
    private void initShareIntent() {
        try {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));

            // The third message string is followed directly by the package name, with no separator
            // between them.
            String share_msg = getResources().getString(R.string.app_share_msg_1) + "\n" + getResources().getString(R.string.app_share_msg_2) + "\n" + getResources().getString(R.string.app_share_msg_3) + getPackageName();
            shareIntent.putExtra(Intent.EXTRA_TEXT, share_msg);
            shareIntent.setType("text/plain");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.send)));


        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * back pressed with  left to right animation
     */
    @Override
    public void onBackPressed() {
        // Close the drawer
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {

            super.onBackPressed();
            // set Opposite Animation for MainSlide
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
        }

    }

    /**
     * Switching between fragments
     */
    public void setFragmentView(int position) {
        // The row is highlighted and the drawer closed before the switch, also for positions 5 and
        // 6, which open another activity.
        mDrawerList.setItemChecked(position, true);
        mDrawerLayout.closeDrawer(GravityCompat.START);

        switch (position) {
            case 0:
                // share.is_custom_fill is true only while position 4 (CusromDrawFragment) is
                // chosen; every other page choice resets it.
                share.is_custom_fill = false;
                fragment = new HomeFragment();
                tv_menu_title.setText(mTitle[0]);
                break;

            case 1:
                share.is_custom_fill = false;

                fragment = new MoreappFragment();
                tv_menu_title.setText(mTitle[1]);
                break;
            case 2:
                share.is_custom_fill = false;
                fragment = new FavFragment();
                tv_menu_title.setText(mTitle[2]);
                break;
            case 3:
                share.is_custom_fill = false;
                fragment = new MyPhotosFragment();
                tv_menu_title.setText(mTitle[3]);
                break;
            case 4:
                share.is_custom_fill = true;

                fragment = new CusromDrawFragment();
                tv_menu_title.setText(mTitle[4]);
                break;
            case 5:

                // Builds the same share intent as initShareIntent, and this case assigns no
                // fragment.
                try {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));

                    String share_msg = getResources().getString(R.string.app_share_msg_1) + "\n" + getResources().getString(R.string.app_share_msg_2) + "\n" + getResources().getString(R.string.app_share_msg_3) + getPackageName();
                    shareIntent.putExtra(Intent.EXTRA_TEXT, share_msg);
                    shareIntent.setType("text/plain");
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.send)));


                } catch (Exception ee) {
                    ee.printStackTrace();
                }
                break;
            case 6:

                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:")); // only email apps should handle this
                intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"info@contact.example"});

                // When no installed app handles mailto, nothing happens and no message is shown.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
                break;
            default:

                break;
        }

// setting the visibility of tool bar

        //check for null because the menu may not be created yet
        if (mi_drawMore != null && mi_share != null && mi_delete != null && iv_no_adv != null && mi_delete_fav != null && mi_moreApp != null)
            setmenuButton();


        //add delay to replace fragment for smooth navigation
        if (fragment != null) {
            // The replace is posted 290 ms later on the UI thread, so it runs after the drawer has
            // started closing. isFinishing skips it once the activity is ending.
            // commitAllowingStateLoss lets it commit even if state was saved during the delay. Any
            // exception from the transaction is swallowed.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (!isFinishing()) {
                        try {
                            FragmentManager fragmentManager = getSupportFragmentManager();
                            fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commitAllowingStateLoss();
                        } catch (Exception ee) {
                        }
                    }
                }
            }, 290);
        } else {
            // Reached only when no page has been built yet by this instance. For example, after
            // recreation with a restored page, picking Share first runs the chooser and then shows
            // this toast.
            showToastMsg(getResources().getString(R.string.exception_msg));
        }

    }


    /**
     * show toast msg
     **/

    private void showToastMsg(String msg) {
        Toast toastMsg = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toastMsg.show();
    }


    /**
     * DrawerItemClickListener class, inner class for main menu click action
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Records every clicked position, including 5 and 6, which do not change the page.
            share.SELECTED = position;
            setFragmentView(position);
        }

    }

    /**
     * get result from purchase inApp product
     **/

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only results for request code 1001 that carry data are handled; anything else is
        // ignored.
        if (requestCode == 1001 && data != null) {
            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

            if (resultCode == RESULT_OK) {
                try {
                    // A missing productId or purchaseToken throws JSONException, which is printed,
                    // and the flag is not saved.
                    JSONObject jo = new JSONObject(purchaseData);
                    String sku = jo.getString("productId");
                    String purchaseToken = jo.getString("purchaseToken");
                    // The flag is stored before removeAds runs, so it persists even though
                    // removeAds has an empty body.
                    SharedPrefs.savePref(this, "IS_ADS_REMOVED", true);
                    removeAds();


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Placeholder for removing ads from the app
     **/
    public void removeAds() {

    }

    /**
     * passDataToActivity interface to communicate from fragment to current activity
     **/
    @Override
    public void passDataToActivity(Boolean someValue, String msg) {
        // Only messages named "MyPhotosFragment" (any letter case) are acted on. A null msg or
        // someValue would throw here. mi_delete must already exist, so the menu has to be created
        // before a page calls this.
        if (msg.equalsIgnoreCase("MyPhotosFragment")) {
            if (someValue) {
                mi_delete.setVisible(true);
            } else {
                mi_delete.setVisible(false);
            }
        }
    }

}
