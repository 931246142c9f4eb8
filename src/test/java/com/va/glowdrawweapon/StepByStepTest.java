/*
 * Robolectric tests of the step-by-step drawing flow, in native graphics mode so that bitmaps hold
 * real pixels. Choosing the first home drawing stores its four SVG paths under keys "13" and "1"
 * and opens MainActivity1, and each next press plays one path. The pen, eraser, colour, settings,
 * undo, redo and reset tools change what the paint view shows. Leaving saves the painting for
 * home, and after the last step the drawing is saved or passed to FillPaintActivity. The screens
 * keep their state in static fields of MainActivity1, share and Linedraw, which the tests read
 * directly; share.i counts the played steps.
 */
package com.va.glowdrawweapon;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.va.glowdrawweapon.Database.DBAdapter;
import com.va.glowdrawweapon.Fragment.HomeFragment;
import com.va.glowdrawweapon.Share.share;
import com.va.glowdrawweapon.view.Linedraw;
import com.va.glowdrawweapon.view.PenView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StepByStepTest extends AppTestBase {

    /**
     * Kept as a controller so a test can pause and resume home later; openSword sets it and
     * drawingIntent, so it must run first.
     */
    private ActivityController<HomeActivity> home;
    /**
     * The intent that opened MainActivity1, reused to open the same drawing again.
     */
    private Intent drawingIntent;

    /**
     * A new DBAdapter over the application, reading what the activities stored.
     */
    private static DBAdapter db() {
        return new DBAdapter(RuntimeEnvironment.getApplication());
    }

    private RecyclerView homeList() {
        return (RecyclerView) home.get().findViewById(R.id.recyclerViewHome);
    }

    /**
     * Home, the first drawing (the sword, four steps), Step By Step: the steps are downloaded and
     * the drawing screen opens.
     */
    private MainActivity1 openSword() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        chooseDrawing(loadedList(this::homeList, 3), 0, 0);
        drawingIntent = nextStarted(home.get(), MainActivity1.class);
        return open(MainActivity1.class, drawingIntent);
    }

    private static void next() {
        MainActivity1.btn_next_step.performClick();
        // Advancing 10000 lets the path animation end before the caller checks share.i, the pen or
        // the background bitmap.
        advance(10000);
    }

    /**
     * A horizontal stroke at y on the paint view, from x0 to x1, made on the zoom container.
     */
    private static void trace(MainActivity1 drawing, float x0, float x1, float y) {
        // The drag goes to the zoom container, so each paint-view point is shifted by
        // view_container's x and y.
        View container = MainActivity1.view_container;
        float dx = container.getX(), dy = container.getY();
        float[] points = new float[22];
        // Eleven points make ten equal segments; x0 40 and x1 140 give x 40, 50, up to 140, each
        // plus dx.
        for (int i = 0; i <= 10; i++) {
            points[2 * i] = x0 + (x1 - x0) * i / 10 + dx;
            points[2 * i + 1] = y + dy;
        }
        drag(drawing.findViewById(R.id.ll_zoom_container), points);
    }

    /**
     * Where a point of the drawing's path layer shows in the window, through the position,
     * translation and scale of the layer and of every parent.
     */
    private static float[] inWindow(float x, float y) {
        float[] point = {x, y};
        // The walk stops at the first view whose parent is not a View. At each step it maps
        // through the view's matrix (scale and translation about its pivot) and then adds the
        // view's left and top within its parent.
        for (View v = MainActivity1.top_layer_pathview; v.getParent() instanceof View; v = (View) v.getParent()) {
            v.getMatrix().mapPoints(point);
            point[0] += v.getLeft();
            point[1] += v.getTop();
        }
        return point;
    }

    private static Bitmap painting(MainActivity1 drawing) {
        return MainActivity1.getScreenShot(drawing.findViewById(R.id.rll_paint));
    }

    @Test
    public void stepByStepStoresEveryStepAndOpensTheDrawingScreen() throws Exception {
        MainActivity1 drawing = openSword();
        // The extra carries the four steps of the sword.
        assertEquals(4, drawingIntent.getIntExtra("sizeOfsteps", 0));
        // One path string per step, stored in play order.
        assertEquals(Arrays.asList("M160 40 L176 72 L176 270 L144 270 L144 72 Z", "M104 270 H216 V286 H104 Z",
                "M152 286 h16 v64 h-16 z", "M146 364 A14 14 0 0 0 174 364 A14 14 0 0 0 146 364 Z"),
                db().getPathData("13", "1"));
        assertEquals(Arrays.asList(1, 1, 1, 1), db().getStepCountData("13", "1"));
        // No step has been played yet.
        assertEquals(0, share.i);
        assertFalse(drawing.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void eachNextPlaysTheNextPathAndTheToolsDrawOnThePaintView() throws Exception {
        MainActivity1 drawing = openSword();
        next();
        // the pen has travelled the blade to its end, and the blade is now part of the background
        assertEquals(1, share.i);
        // The blade path ends with Z, which returns to its start (160, 40), so the pen rests
        // there. Its y is lifted by PenView.bm_offsetY.
        assertEquals(160f, MainActivity1.penView.getTranslationX(), 0.5f);
        assertEquals(40f - PenView.bm_offsetY, MainActivity1.penView.getTranslationY(), 0.5f);
        // (176, 150) lies on the blade's right edge x 176 and is drawn white; (100, 100) is
        // outside the blade and stays transparent.
        assertEquals(Color.WHITE, share.bitmap.getPixel(176, 150));
        assertEquals(0, share.bitmap.getPixel(100, 100));
        // Next stays disabled until the user has traced something.
        assertFalse(MainActivity1.btn_next_step.isEnabled());
        // the blade, centred on the view's centre, is panned into the visible part of the zoom
        Rect visible = new Rect();
        drawing.findViewById(R.id.ll_zoom_container).getGlobalVisibleRect(visible);
        // (160, 156) lies near the middle of the blade, which spans x 144 to 176 and y 40 to 270.
        float[] blade = inWindow(160, 156);
        assertTrue(Arrays.toString(blade) + " in " + visible, visible.contains((int) blade[0], (int) blade[1]));

        ((LinearLayout) drawing.findViewById(R.id.ll_view_colormenu)).getChildAt(2).performClick();
        drawing.findViewById(R.id.iv_menu_setting).performClick();
        ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.sb_img_seekbar)).setProgress(20);
        ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.sb_size)).setProgress(50);
        assertEquals(0.5f, drawing.findViewById(R.id.iv_opacity).getAlpha(), 0.01f);
        // A stroke along y 200 from x 40 to 140, through the point (90, 200) checked below.
        trace(drawing, 40, 140, 200);
        assertTrue(MainActivity1.btn_next_step.isEnabled());
        assertEquals(1, Linedraw.path_list.size());
        Bitmap painted = painting(drawing);
        assertEquals(Color.WHITE, painted.getPixel(90, 200));
        // the white core of a width-22 stroke reaches 6 px out, and the glow around it has the
        // chosen colour (#FF1493)
        assertEquals(Color.WHITE, painted.getPixel(90, 206));
        int glow = painted.getPixel(90, 210);
        // #FF1493 has a green of 0x14, so a glow of that colour has red well above twice its
        // green.
        assertTrue(Integer.toHexString(glow), Color.red(glow) > 2 * Color.green(glow) && Color.red(glow) > 60);

        // Undo removes the only path and its pixels, and enables redo, which brings both back.
        MainActivity1.btn_undo.performClick();
        assertEquals(0, Linedraw.path_list.size());
        assertNotEquals(Color.WHITE, painting(drawing).getPixel(90, 200));
        assertTrue(MainActivity1.btn_redo.isEnabled());
        MainActivity1.btn_redo.performClick();
        assertEquals(Color.WHITE, painting(drawing).getPixel(90, 200));

        drawing.findViewById(R.id.iv_menu_eraser).performClick();
        View container = MainActivity1.view_container;
        // The eraser is dragged down through x 90 from y 180 to 220, across the stroke, so (90,
        // 200) loses its white while (130, 200) keeps it.
        drag(drawing.findViewById(R.id.ll_zoom_container), 90 + container.getX(), 180 + container.getY(), 90 + container.getX(), 220 + container.getY());
        assertNotEquals(Color.WHITE, painting(drawing).getPixel(90, 200));
        assertEquals(Color.WHITE, painting(drawing).getPixel(130, 200));
        drawing.findViewById(R.id.iv_menu_pen).performClick();
        assertFalse(Linedraw.is_Eraser);

        // The second path is the guard, x 104 to 216 and y 270 to 286, so (200, 270) is on its top
        // edge; the blade stays in the background.
        next();
        assertEquals(2, share.i);
        assertEquals(Color.WHITE, share.bitmap.getPixel(200, 270));
        assertEquals(Color.WHITE, share.bitmap.getPixel(176, 150));

        // Confirming reset clears the paths, finishes the screen and starts MainActivity1 again,
        // with share.i back at 0.
        drawing.findViewById(R.id.iv_menu_reset).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        advance(10);
        assertTrue(Linedraw.path_list.isEmpty());
        assertTrue(drawing.isFinishing());
        nextStarted(drawing, MainActivity1.class);
        assertEquals(0, share.i);
    }

    @Test
    public void leavingKeepsTheProgressAndThePaintingForHomeAndForTheReturn() throws Exception {
        MainActivity1 drawing = openSword();
        next();
        // The stroke runs along y 200 from x 40 to 280.
        trace(drawing, 40, 280, 200);
        drawing.findViewById(R.id.iv_back).performClick();
        assertTrue(drawing.isFinishing());
        // Leaving stores the painting under the same keys as the paths.
        Bitmap stored = db().getPaintBitmap("13", "1");
        assertNotNull(stored);
        assertEquals(1, share.count);

        // Pausing and resuming home reloads the list; row 0 then shows the stored painting,
        // matched here by width.
        home.pause().resume();
        RecyclerView list = loadedList(this::homeList, 3);
        ImageView row = (ImageView) list.getChildAt(0).findViewById(R.id.iv_full_image);
        assertEquals(stored.getWidth(), ((BitmapDrawable) row.getDrawable()).getBitmap().getWidth());

        // Opened with the same intent, the drawing resumes after step 1, with the full image
        // hidden and the paint view shown.
        MainActivity1 again = open(MainActivity1.class, drawingIntent);
        assertEquals(1, share.i);
        assertEquals(View.GONE, again.findViewById(R.id.iv_full_img).getVisibility());
        assertEquals(View.VISIBLE, MainActivity1.paintView.getVisibility());
        // the guard, played after the return, leaves its guide on screen beneath the painting
        next();
        // (130, 270) is on the guard's top edge.
        float[] guard = inWindow(130, 270);
        int guide = screenshot(again).getPixel((int) guard[0], (int) guard[1]);
        assertTrue(Integer.toHexString(guide), Color.red(guide) + Color.green(guide) + Color.blue(guide) > 90);
    }

    @Test
    public void aStepImageThatCannotBeDownloadedClosesTheProgressDialog() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        RecyclerView list = loadedList(this::homeList, 3);
        // getPreferences(0) is the home activity's own preference file; the entry
        // "currentObject13" holds the saved drawing list.
        SharedPreferences saved = home.get().getPreferences(0);
        // Pointing the second step at a file name with no data makes that download fail.
        saved.edit().putString("currentObject13", saved.getString("currentObject13", "").replace("13/1/2.svg", "13/1/missing.svg")).commit();
        chooseDrawing(list, 0, 0);
        // The test ends once the progress dialog exists and is hidden, with no drawing screen
        // started.
        waitFor(() -> HomeFragment.mProgressDialog != null && !HomeFragment.mProgressDialog.isShowing());
        assertNull(shadowOf(home.get()).getNextStartedActivity());
    }

    @Test
    public void afterTheLastStepTheDrawingIsSavedOrPainted() throws Exception {
        // The write permission is granted before the save branch runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity1 drawing = openSword();
        // Each step is played and then traced, at y 120, 140, 160 and 180.
        for (int step = 1; step <= 4; step++) {
            next();
            assertEquals(step, share.i);
            trace(drawing, 40, 140, 100 + 20 * step);
        }
        // once every path has been played there is no next one to load
        MainActivity1.top_layer_pathview.initAction("1");
        next();
        // -1 marks that no path is left.
        assertEquals(-1, share.i);
        // Next now opens a dialog: the negative button saves and shows the drawing, and the
        // positive button opens FillPaintActivity with share.resultant_bitmap set.
        MainActivity1.btn_next_step.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        advance(10);
        assertStrokeAt(savedAndShown(drawing), 90, 140);

        MainActivity1.btn_next_step.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        advance(10);
        nextStarted(drawing, FillPaintActivity.class);
        assertNotNull(share.resultant_bitmap);
    }
}
