/*
 * Drives the Draw More page (drawer page 1) against the test server, which lists two other apps. A
 * tapped app sets share.app_id and opens MoreAppListActivity with the app's name as its title. A
 * chosen drawing has its step rows stored under that app id before MainActivity1 starts. The other
 * tests check that a missing step image and an unanswered refresh each leave the screens usable.
 */
package com.va.glowdrawweapon;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.va.glowdrawweapon.Database.DBAdapter;
import com.va.glowdrawweapon.Share.Urls;
import com.va.glowdrawweapon.Share.share;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class DrawMoreTest extends AppTestBase {

    @Test
    public void drawMoreListsTheOtherAppsAndStepByStepWorksForTheirDrawings() throws Exception {
        HomeActivity home = openHome();
        showPage(home, 1);
        RecyclerView apps = loadedList(() -> (RecyclerView) home.findViewById(R.id.recyclerViewHome), 2);
        assertEquals("Sea Creatures", share.moreapp_datalist.get(0).name);
        assertEquals("Vehicles", share.moreapp_datalist.get(1).name);

        // The second row, Vehicles, maps to app id 22, which then keys the stored steps and the
        // saved list.
        apps.getChildAt(1).performClick();
        Intent listIntent = nextStarted(home, MoreAppListActivity.class);
        assertEquals(22, share.app_id);
        MoreAppListActivity other = open(MoreAppListActivity.class, listIntent);
        assertEquals("Vehicles", ((TextView) other.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView drawings = loadedList(() -> (RecyclerView) other.findViewById(R.id.recyclerViewHome), 1);
        assertEquals("Car", share.all_list.get(0).category);

        chooseDrawing(drawings, 0, 0);
        Intent drawing = nextStarted(other, MainActivity1.class);
        assertEquals("201", drawing.getStringExtra("image_id"));
        assertEquals(2, drawing.getIntExtra("sizeOfsteps", 0));
        // The two rows match the sizeOfsteps extra, one per step, stored under "22" and "201".
        assertEquals(2, new DBAdapter(RuntimeEnvironment.getApplication()).getPathData("22", "201").size());
    }

    @Test
    public void aStepImageThatCannotBeDownloadedClosesTheProgressDialog() throws Exception {
        // Set before opening because the saved list read here is the "currentObject22" entry,
        // keyed by that id.
        share.app_id = 22;
        MoreAppListActivity other = open(MoreAppListActivity.class, new Intent().putExtra("title", "Vehicles"));
        RecyclerView drawings = loadedList(() -> (RecyclerView) other.findViewById(R.id.recyclerViewHome), 1);
        SharedPreferences saved = other.getPreferences(Context.MODE_PRIVATE);
        // Points the second step's file at a name the server does not have, so the step download
        // fails part way.
        saved.edit().putString("currentObject22", saved.getString("currentObject22", "").replace("22/201/2.svg", "22/201/missing.svg")).commit();
        chooseDrawing(drawings, 0, 0);
        waitFor(() -> !MoreAppListActivity.mProgressDialog.isShowing());
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    @Test
    public void aSecondVisitShowsTheSavedListWhoseRowsOpenTheirDrawings() throws Exception {
        HomeActivity home = openHome();
        showPage(home, 1);
        loadedList(() -> (RecyclerView) home.findViewById(R.id.recyclerViewHome), 2);
        showPage(home, 0);
        // the refresh that every visit starts gets no answer, so the saved list stays in place
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Urls.BASE_URL = "http://127.0.0.1:" + silent.getLocalPort() + "/art_work";
            showPage(home, 1);
            RecyclerView saved = loadedList(() -> (RecyclerView) home.findViewById(R.id.recyclerViewHome), 2);

            saved.getChildAt(0).performClick();
            Intent listIntent = nextStarted(home, MoreAppListActivity.class);
            assertEquals("Sea Creatures", listIntent.getStringExtra("title"));
            // The first row, Sea Creatures, sets app id 21, so the rows read from the saved list
            // still carry their ids.
            assertEquals(21, share.app_id);
        }
    }
}
