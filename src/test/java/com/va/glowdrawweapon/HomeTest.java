/*
 * Checks HomeActivity's drawer pages and toolbar. The home list is filled from the test server for
 * share.current_id 13, or from bundled offline data after goOffline, and its JSON is kept in the
 * activity's preferences under a key ending in that id. Page indexes 0 to 4 swap the fragment in
 * content_frame, set the title and show one matching toolbar button, while pages 5 and 6 start
 * share and contact intents. The share fields are static, so a test that changes one puts it back.
 */
package com.va.glowdrawweapon;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.va.glowdrawweapon.Fragment.CusromDrawFragment;
import com.va.glowdrawweapon.Fragment.FavFragment;
import com.va.glowdrawweapon.Fragment.HomeFragment;
import com.va.glowdrawweapon.Fragment.MoreappFragment;
import com.va.glowdrawweapon.Fragment.MyPhotosFragment;
import com.va.glowdrawweapon.Share.GlobalData;
import com.va.glowdrawweapon.Share.share;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {

    private static RecyclerView homeList(HomeActivity home) {
        return (RecyclerView) home.findViewById(R.id.recyclerViewHome);
    }

    @Test
    public void homeListsThisAppsDrawingsFromTheServiceAndAnUnknownAppGetsTheRetryPanel() throws Exception {
        HomeActivity home = openHome();
        loadedList(() -> homeList(home), 3);
        assertEquals("Sword", share.all_list.get(0).category);
        // Thumbnail URLs come back pointing at the loopback test server.
        assertTrue(share.all_list.get(2).thumb_image.startsWith("http://127.0.0.1:"));
        assertTrue(home.getPreferences(0).getString("currentObject13", "").contains("Axe"));
        // a drawing with its steps can be handed on whole, as a Serializable extra would be
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(share.datalist.get(0));

        // The server has no drawings for id 99, which must bring up the retry panel and hide the
        // list.
        share.current_id = 99;
        try {
            HomeActivity unknown = openHome();
            waitFor(() -> unknown.findViewById(R.id.ll_no_internet_home) != null
                    && unknown.findViewById(R.id.ll_no_internet_home).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, homeList(unknown).getVisibility());
        } finally {
            // Restored in finally because share.current_id is static and the other tests expect
            // 13.
            share.current_id = 13;
        }
    }

    @Test
    public void offlineHomeListsTheBundledDrawingsWithTheirPlaceholders() throws Exception {
        goOffline();
        HomeActivity home = openHome();
        RecyclerView list = loadedList(() -> homeList(home), 3);
        for (int row = 0; row < 3; row++) {
            ImageView image = (ImageView) list.getChildAt(row).findViewById(R.id.iv_full_image);
            // Each offline row uses the placeholder resource at the same index of
            // GlobalData.offline_thumbs; for example, row 2 shows offline_thumbs[2].
            assertEquals(GlobalData.offline_thumbs[row], shadowOf(image.getDrawable()).getCreatedFromResId());
        }
        // The offline JSON is cached under its own key, separate from the online
        // "currentObject13".
        assertTrue(home.getPreferences(0).getString("offlineObject13", "").contains("api.example"));

        // Step By Step offline, with no steps stored, does not leave the progress dialog up
        chooseDrawing(list, 0, 0);
        waitFor(() -> !HomeFragment.mProgressDialog.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void homeShowsItsFirstPageForUnrelatedExtrasAndKeepsThePageWhenRecreated() {
        // A "title" extra is what MoreAppListActivity reads; on HomeActivity it must not change
        // the opening page.
        HomeActivity withExtras = open(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("title", "x"));
        advance(500);
        assertEquals(HomeFragment.class, withExtras.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());

        // Built through a controller so the activity can be recreated; the chosen page 3 must then
        // survive with its title and delete button.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        advance(500);
        showPage(home.get(), 3);
        home.recreate();
        advance(500);
        assertEquals(MyPhotosFragment.class, home.get().getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
        assertEquals("My Saved", ((TextView) home.get().findViewById(R.id.tv_menu_title)).getText().toString());
        assertTrue(((Toolbar) home.get().findViewById(R.id.toolbar)).getMenu().findItem(R.id.delete).isVisible());
    }

    @Test
    public void theDrawerSwitchesEveryPageWithItsToolbarButtons() throws Exception {
        HomeActivity home = openHome();
        Menu menu = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu();
        TextView title = (TextView) home.findViewById(R.id.tv_menu_title);
        // The three arrays are indexed by page: for example, page 2 shows FavFragment, titled "My
        // Favorite", with only delete_fav visible.
        Class<?>[] pages = {HomeFragment.class, MoreappFragment.class, FavFragment.class, MyPhotosFragment.class, CusromDrawFragment.class};
        int[] buttons = {R.id.draw_more, R.id.more_app, R.id.delete_fav, R.id.delete, R.id.done};
        String[] titles = {"Weapon", "Draw More", "My Favorite", "My Saved", "Custom Drawing"};
        for (int page = 0; page < pages.length; page++) {
            showPage(home, page);
            Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            assertEquals(pages[page], shown.getClass());
            assertEquals(titles[page], title.getText().toString());
            for (int button : buttons) {
                // On each page, exactly one of the five buttons is visible: the one at the same
                // index.
                assertEquals(button == buttons[page], menu.findItem(button).isVisible());
            }
        }

        // Page 5 is not a fragment; it starts a chooser wrapping an ACTION_SEND whose text ends
        // with the app's package name.
        showPage(home, 5);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("com.va.glowdrawweapon"));

        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new android.content.pm.ActivityInfo();
        mailApp.activityInfo.packageName = "com.example.mail";
        mailApp.activityInfo.name = "Compose";
        // Without a handler for mailto the SENDTO intent would not resolve, so a mail activity is
        // registered with the shadow package manager before page 6 is chosen.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(mail, mailApp);
        showPage(home, 6);
        Intent contact = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, contact.getAction());
        assertEquals("info@contact.example", contact.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void moreAppOpensTheStoreLinksInTurnAndWrapsAround() {
        HomeActivity home = openHome();
        // Runs one tap more than there are links, so the last tap wraps around; with three links
        // the taps expect links 0, 1, 2 and then 0 again.
        for (int tap = 0; tap <= GlobalData.links.length; tap++) {
            toolbarAction(home, R.id.more_app);
            Intent store = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals(GlobalData.links[tap % GlobalData.links.length], store.getDataString());
        }
    }
}
