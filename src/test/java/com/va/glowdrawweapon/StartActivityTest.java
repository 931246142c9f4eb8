/*
 * Robolectric tests of the splash screen. They cover the ad grid, which is filled from a network
 * answer or from the JSON kept in shared preferences under "splash_ad_data", and the no-connection
 * panel with its retry. They also cover the start button that leads to the home list and the
 * confirmation shown on back. The grid is filled only after setup returns, so each test waits for
 * an adapter before reading the grid through the grid and names helpers.
 */
package com.va.glowdrawweapon;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.va.glowdrawweapon.Share.SharedPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartActivityTest extends AppTestBase {

    private static RecyclerView grid(StartActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.rv_load_ads);
    }

    /**
     * Measuring and laying out the grid at 320 by 400 makes the RecyclerView create its rows;
     * without this, getChildCount is 0 and the result is empty. Only rows that fit that box are
     * read. Each name is followed by ';', so two rows give "Sea Creatures;Vehicles;".
     */
    private static String names(RecyclerView grid) {
        StringBuilder names = new StringBuilder();
        // A measure spec of 0 is UNSPECIFIED, so the grid takes the size it asks for before the
        // fixed layout below.
        grid.measure(0, 0);
        grid.layout(0, 0, 320, 400);
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.append(((TextView) grid.getChildAt(i).findViewById(R.id.tv_ad_name)).getText()).append(';');
        }
        return names.toString();
    }

    @Test
    public void splashShowsTheAdvertisedAppsAndStartOpensTheHomeList() throws Exception {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        final RecyclerView grid = grid(activity);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals("Sea Creatures;Vehicles;", names(grid));
        // The stored answer still names the app's own package, though the grid does not show it;
        // the cached case below shows that entry being left out.
        assertTrue(SharedPrefs.getString(activity, "splash_ad_data").contains("com.va.glowdrawweapon"));

        activity.findViewById(R.id.start).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        final RecyclerView list = (RecyclerView) homeActivity.findViewById(R.id.recyclerViewHome);
        // The home list counts as loaded once its adapter holds three items.
        waitFor(() -> list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
    }

    @Test
    public void offlineSplashShowsTheCachedGridOrTheNoConnectionPanelAndItsRetry() throws Exception {
        goOffline();
        StartActivity empty = Robolectric.buildActivity(StartActivity.class).setup().get();
        advance(100);
        // With no network and nothing cached, the no-connection panel replaces the ad area.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.ll_no_connection).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.ll_ad_data).getVisibility());
        // Retry loads the grid and swaps the two panels back.
        empty.findViewById(R.id.tv_retry_start).performClick();
        waitFor(() -> grid(empty).getAdapter() != null);
        assertEquals(View.GONE, empty.findViewById(R.id.ll_no_connection).getVisibility());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.ll_ad_data).getVisibility());

        // A cached answer with two entries, one for this app's own package. A new offline splash
        // shows it without the own-package entry "Self", so names gives only "Other;".
        SharedPrefs.save(empty, "splash_ad_data", "{\"status\":\"1\",\"data\":[{\"package_name\":\"com.va.glowdrawweapon\","
                + "\"app_link\":\"market://details?id=com.va.glowdrawweapon\",\"thumb_image\":\"\",\"name\":\"Self\"},"
                + "{\"package_name\":\"com.va.other\",\"app_link\":\"market://details?id=com.va.other\",\"thumb_image\":\"\",\"name\":\"Other\"}]}");
        StartActivity cached = Robolectric.buildActivity(StartActivity.class).setup().get();
        advance(100);
        assertEquals(View.GONE, cached.findViewById(R.id.ll_no_connection).getVisibility());
        assertEquals("Other;", names(grid(cached)));
    }

    @Test
    public void backAsksBeforeExiting() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Back only opens the dialog; the activity finishes only after the positive button and the
        // posted work that advance(0) runs.
        assertFalse(activity.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        advance(0);
        assertTrue(activity.isFinishing());
    }
}
