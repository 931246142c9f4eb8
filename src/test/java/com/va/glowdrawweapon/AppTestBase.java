package com.va.glowdrawweapon;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.va.glowdrawweapon.Fragment.HomeFragment;
import com.va.glowdrawweapon.Share.DisplayMetricsHandler;
import com.va.glowdrawweapon.Share.GlobalData;
import com.va.glowdrawweapon.Share.Urls;
import com.va.glowdrawweapon.Share.share;
import com.va.glowdrawweapon.view.Linedraw;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against the stand-in server on a free loopback port, as the start command does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    private static StandInServer server;

    @Before
    public void pointAtStandInServer() throws IOException {
        if (server == null) {
            server = StandInServer.start(0);
        }
        Urls.BASE_URL = server.base() + "/art_work";
        Urls.ADS_URL = server.base() + "/art_work";
        GlobalData.IMAGE_PATH = Environment.getExternalStorageDirectory().getPath() + "/WeaponDrawing";
        // the app's static state starts afresh, as in a new process where the launcher has
        // recorded the screen size
        GlobalData.screenWidth = DisplayMetricsHandler.getScreenWidth();
        GlobalData.screenHeight = DisplayMetricsHandler.getScreenHeight();
        share.app_id = share.current_id;
        share.count = 0;
        share.bitmap = null;
        HomeFragment.mProgressDialog = null;
        MoreAppListActivity.mProgressDialog = null;
        Linedraw.undonepath_list.clear();
    }

    /**
     * Runs the main looper and its clock, letting background work (HTTP, downloads) finish,
     * until the condition holds.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + Duration.ofSeconds(20).toNanos();
        while (System.nanoTime() < end) {
            advance(50);
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not reached in time");
    }

    /**
     * Lets the app's timers and animations run for the given time.
     */
    static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /**
     * One finger down at the first point, moved through the others, then lifted.
     */
    static void drag(View view, float... xy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length; i += 2) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + xy.length, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
    }

    /**
     * Waits for a list to hold the given number of rows, laid out by its screen's own window, and
     * checks that the list has height and its first row lies inside the window.
     */
    static RecyclerView loadedList(Callable<RecyclerView> list, int rows) throws Exception {
        waitFor(() -> list.call() != null && list.call().getAdapter() != null && list.call().getAdapter().getItemCount() == rows);
        advance(100);
        RecyclerView view = list.call();
        if (rows > 0) {
            assertTrue(view.getHeight() > 0);
            assertNotNull(view.getChildAt(0));
            assertTrue(view.getChildAt(0).getGlobalVisibleRect(new Rect()));
        }
        return view;
    }

    /**
     * Taps the row, then "Step By Step" (0) or "Custom" (1) in the choice that follows.
     */
    static void chooseDrawing(RecyclerView list, int row, int choice) {
        list.getChildAt(row).performClick();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(choices.getChildAt(choice), choice, choice);
    }

    /**
     * Home, once its first page is shown.
     */
    static HomeActivity openHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        advance(500);
        return home;
    }

    /**
     * Chooses an entry of Home's side drawer and lets its page come in.
     */
    static void showPage(HomeActivity home, int entry) {
        ListView drawer = (ListView) home.findViewById(R.id.left_drawer);
        drawer.performItemClick(drawer, entry, entry);
        advance(500);
    }

    static void toolbarAction(HomeActivity home, int item) {
        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
    }

    static Intent nextStarted(Activity from, Class<?> expected) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    static <T extends Activity> T open(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /**
     * The viewer that a save opens shows the new .jpeg; returns that picture.
     */
    static Bitmap savedAndShown(Activity from) throws Exception {
        Intent viewer = nextStarted(from, ViewSaveImagesActivity.class);
        File saved = new File(GlobalData.editedImageUri.getPath());
        assertEquals(new File(GlobalData.IMAGE_PATH), saved.getParentFile());
        assertTrue(saved.getName().endsWith(".jpeg"));
        ImageView shown = (ImageView) open(ViewSaveImagesActivity.class, viewer).findViewById(R.id.iv_saved_image);
        assertNotNull(shown.getDrawable());
        return BitmapFactory.decodeFile(saved.getPath());
    }

    /**
     * The activity's whole window as drawn.
     */
    static Bitmap screenshot(Activity activity) {
        View window = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        return screen;
    }

    /**
     * A glowing stroke's white core is bright where the background around it is dark.
     */
    static void assertStrokeAt(Bitmap picture, int x, int y) {
        int pixel = picture.getPixel(x, y);
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) + Color.green(pixel) + Color.blue(pixel) > 550);
    }
}
