/*
 * Runs the drawing screens end to end: CustomDrawActivity over a chosen drawing, the
 * custom-drawing page inside HomeActivity, and FillPaintActivity over share.resultant_bitmap. Each
 * test draws strokes with drag, steps through undo, redo, pen, eraser and reset, which act on the
 * static Linedraw.path_list or on Linedraw1, then saves and checks pixels of the saved picture.
 * The favourite test marks a saved picture from ViewSaveImagesActivity and unmarks it through the
 * My Favorite page. The last test shows that without storage permission a save writes nothing and
 * asks for permission once.
 */
package com.va.glowdrawweapon;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.va.glowdrawweapon.Database.DBAdapter;
import com.va.glowdrawweapon.Fragment.CusromDrawFragment;
import com.va.glowdrawweapon.Share.GlobalData;
import com.va.glowdrawweapon.Share.share;
import com.va.glowdrawweapon.view.Linedraw;
import com.va.glowdrawweapon.view.Linedraw1;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveAndFavouritesTest extends AppTestBase {

    /**
     * Grants only WRITE_EXTERNAL_STORAGE; the last test leaves it out to reach the permission
     * request.
     */
    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Works on the framework AlertDialog used by these screens; the favourite delete confirmation
     * is a support AlertDialog and is clicked directly instead.
     */
    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        advance(10);
    }

    @Test
    public void customDrawingOverADrawingHasTheToolsAndSavesToTheGallery() throws Exception {
        grantStorage();
        // with no view size stored yet, the save still takes the drawing as it is then
        share.view_height = 0;
        // Cleared so that no result left by an earlier test is mixed into this save.
        share.resultant_bitmap = null;
        HomeActivity home = openHome();
        chooseDrawing(loadedList(() -> (RecyclerView) home.findViewById(R.id.recyclerViewHome), 3), 1, 1);
        CustomDrawActivity custom = open(CustomDrawActivity.class, nextStarted(home, CustomDrawActivity.class));
        ImageView background = (ImageView) custom.findViewById(R.id.iv_background);
        waitFor(() -> background.getDrawable() != null);
        View zoom = custom.findViewById(R.id.ll_zoom_container);

        ((LinearLayout) custom.findViewById(R.id.ll_view_colormenu)).getChildAt(3).performClick();
        assertEquals("#FFD700", share.BG_COLOR);
        custom.findViewById(R.id.iv_menu_setting).performClick();
        ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.sb_img_seekbar)).setProgress(8);
        ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.sb_size)).setProgress(70);
        assertEquals(10.0, share.strokeWidth, 0);
        assertEquals(0.3f, custom.findViewById(R.id.iv_opacity).getAlpha(), 0.01f);
        // A single horizontal stroke along y = 100 gives one entry in path_list.
        drag(zoom, 60, 100, 100, 100, 140, 100, 180, 100);
        assertEquals(1, Linedraw.path_list.size());
        CustomDrawActivity.btn_undo.performClick();
        assertTrue(Linedraw.path_list.isEmpty());
        CustomDrawActivity.btn_redo.performClick();
        assertEquals(1, Linedraw.path_list.size());
        // a new stroke after an undo leaves nothing to redo
        CustomDrawActivity.btn_undo.performClick();
        drag(zoom, 60, 100, 100, 100, 140, 100, 180, 100);
        assertFalse(CustomDrawActivity.btn_redo.isEnabled());
        CustomDrawActivity.btn_redo.performClick();
        assertEquals(1, Linedraw.path_list.size());
        custom.findViewById(R.id.iv_menu_eraser).performClick();
        assertTrue(Linedraw.is_Eraser);
        // Eraser strokes are kept as paths too, so the list grows to 2.
        drag(zoom, 60, 150, 180, 150);
        assertEquals(2, Linedraw.path_list.size());
        custom.findViewById(R.id.iv_menu_reset).performClick();
        // Reset asks first; only the positive answer clears the paths.
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(Linedraw.path_list.isEmpty());

        custom.findViewById(R.id.iv_menu_pen).performClick();
        drag(zoom, 60, 100, 100, 100, 140, 100, 180, 100);
        custom.findViewById(R.id.iv_save).performClick();
        answer(AlertDialog.BUTTON_NEGATIVE);
        // Point (110, 100) lies on the stroke drawn from (100, 100) to (180, 100), so the saved
        // picture must show colour there.
        assertStrokeAt(savedAndShown(custom), 110, 100);
    }

    @Test
    public void customDrawingPageHasTheToolsAndSavesFromTheToolbarDone() throws Exception {
        grantStorage();
        share.view_height = 0;
        share.resultant_bitmap = null;
        HomeActivity home = openHome();
        showPage(home, 4);
        // Full image alpha marks the pen as the selected tool when the page opens.
        assertEquals(255, ((ImageView) home.findViewById(R.id.iv_menu_pen)).getImageAlpha());
        View zoom = home.findViewById(R.id.ll_zoom_container);
        ((LinearLayout) home.findViewById(R.id.ll_view_colormenu)).getChildAt(6).performClick();
        assertEquals("#FFFFFF", share.BG_COLOR);
        drag(zoom, 60, 100, 100, 100, 140, 100, 180, 100);
        CusromDrawFragment.btn_undo.performClick();
        assertTrue(Linedraw.path_list.isEmpty());
        // Brings the undone stroke back, so the eraser stroke below makes two paths.
        CusromDrawFragment.btn_redo.performClick();
        home.findViewById(R.id.iv_menu_eraser).performClick();
        assertTrue(Linedraw.is_Eraser);
        drag(zoom, 120, 60, 120, 140);
        assertEquals(2, Linedraw.path_list.size());
        home.findViewById(R.id.iv_menu_reset).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(Linedraw.path_list.isEmpty());
        home.findViewById(R.id.iv_menu_pen).performClick();
        drag(zoom, 60, 100, 100, 100, 140, 100, 180, 100);
        // On this page the save comes from the toolbar's done button.
        toolbarAction(home, R.id.done);
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertStrokeAt(savedAndShown(home), 110, 100);
    }

    @Test
    public void fillPaintPaintsOverTheLastResultAndSavesIt() throws Exception {
        grantStorage();
        // A 160 by 200 solid blue picture serves as the last result under the fill canvas.
        share.resultant_bitmap = Bitmap.createBitmap(160, 200, Bitmap.Config.ARGB_8888);
        share.resultant_bitmap.eraseColor(Color.BLUE);
        FillPaintActivity fill = open(FillPaintActivity.class, new Intent());
        assertEquals(255, ((ImageView) fill.findViewById(R.id.iv_menu_pen)).getImageAlpha());
        // the last result is shown at its own aspect ratio
        ImageView preview = (ImageView) fill.findViewById(R.id.iv_prev_img);
        RectF shown = new RectF(preview.getDrawable().getBounds());
        preview.getImageMatrix().mapRect(shown);
        // 160 / 200 = 0.8; the drawable bounds are mapped through the image matrix, so the ratio
        // is that of what is on screen.
        assertEquals(160f / 200, shown.width() / shown.height(), 0.02f);
        View canvas = fill.findViewById(R.id.ll_zoom_contain);
        ((LinearLayout) fill.findViewById(R.id.ll_view_colormenu)).getChildAt(4).performClick();
        drag(canvas, 60, 100, 100, 100, 140, 100, 180, 100);
        // Undoing the only stroke leaves nothing to undo, so the button turns disabled.
        assertTrue(FillPaintActivity.btn_undo.isEnabled());
        FillPaintActivity.btn_undo.performClick();
        assertFalse(FillPaintActivity.btn_undo.isEnabled());
        drag(canvas, 60, 100, 100, 100, 140, 100, 180, 100);
        // The new stroke clears the redo history, so redo stays disabled and a click does nothing.
        assertFalse(FillPaintActivity.btn_redo.isEnabled());
        FillPaintActivity.btn_redo.performClick();
        assertFalse(FillPaintActivity.btn_redo.isEnabled());
        fill.findViewById(R.id.iv_menu_eraser).performClick();
        assertTrue(Linedraw1.is_Eraser);
        // A vertical eraser stroke at x = 120 crosses the painted line at y = 100.
        drag(canvas, 120, 60, 120, 140);
        // the brush is lit alone and paints, it does not erase
        fill.findViewById(R.id.iv_menu_brush).performClick();
        assertFalse(Linedraw1.is_Eraser);
        // The chosen tool is shown at alpha 1 and the other two at 0.5.
        assertEquals(1f, fill.findViewById(R.id.iv_menu_brush).getAlpha(), 0);
        assertEquals(0.5f, fill.findViewById(R.id.iv_menu_eraser).getAlpha(), 0);
        assertEquals(0.5f, fill.findViewById(R.id.iv_menu_pen).getAlpha(), 0);
        fill.findViewById(R.id.iv_menu_pen).performClick();
        assertFalse(Linedraw1.is_Eraser);

        // This screen saves straight from its button, with no dialog to answer.
        fill.findViewById(R.id.btn_save).performClick();
        Bitmap saved = savedAndShown(fill);
        int painted = saved.getPixel(80, 100);
        // A painted pixel must read as strong red with little green and blue, not the blue
        // underneath; the hex value is the failure message.
        assertTrue(Integer.toHexString(painted), Color.red(painted) > 200 && Color.green(painted) < 120 && Color.blue(painted) < 60);
        // where the eraser went, the last result shows through as it does where nothing was drawn
        int erased = saved.getPixel(120, 100), untouched = saved.getPixel(120, 180);
        // Each channel may differ by less than 8 between the erased point (120, 100) and the
        // untouched point (120, 180).
        assertTrue(Integer.toHexString(erased), Math.abs(Color.red(erased) - Color.red(untouched)) < 8
                && Math.abs(Color.green(erased) - Color.green(untouched)) < 8 && Math.abs(Color.blue(erased) - Color.blue(untouched)) < 8);
    }

    @Test
    public void aSavedPictureCanBeMarkedAndUnmarkedAsFavourite() throws Exception {
        grantStorage();
        Bitmap picture = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        // This is the only saved picture, so both galleries expect a single row.
        String path = GlobalData.saveToPhoto(picture);
        HomeActivity home = openHome();
        showPage(home, 3);
        loadedList(() -> (RecyclerView) home.findViewById(R.id.rv_gallery), 1).getChildAt(0).performClick();
        ViewSaveImagesActivity viewer = open(ViewSaveImagesActivity.class, nextStarted(home, ViewSaveImagesActivity.class));
        CheckBox favourite = (CheckBox) viewer.findViewById(R.id.cb_fav);
        assertFalse(favourite.isChecked());
        favourite.performClick();

        showPage(home, 2);
        RecyclerView favourites = loadedList(() -> (RecyclerView) home.findViewById(R.id.rv_gallery), 1);
        assertEquals(path, GlobalData.saveList.get(0).getPath());
        favourites.getChildAt(0).performClick();
        ViewSaveImagesActivity again = open(ViewSaveImagesActivity.class, nextStarted(home, ViewSaveImagesActivity.class));
        CheckBox marked = (CheckBox) again.findViewById(R.id.cb_fav);
        assertTrue(marked.isChecked());
        marked.performClick();
        // Going to page 3 and back to page 2 reloads the favourites list, so the unmark shows.
        showPage(home, 3);
        showPage(home, 2);
        loadedList(() -> (RecyclerView) home.findViewById(R.id.rv_gallery), 0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_nophoto).getVisibility());

        // The same checkbox marks the picture again, so the list has one row for the delete below.
        marked.performClick();
        showPage(home, 3);
        showPage(home, 2);
        loadedList(() -> (RecyclerView) home.findViewById(R.id.rv_gallery), 1);
        toolbarAction(home, R.id.delete_fav);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        advance(10);
        // Deleting favourites drops the entries and the mark but keeps the picture file.
        assertTrue(GlobalData.saveList.isEmpty());
        assertTrue(new File(path).exists());
        assertFalse(new DBAdapter(RuntimeEnvironment.getApplication()).is_fav(path));
    }

    @Test
    public void withoutStoragePermissionSaveWritesNothing() throws Exception {
        // Opens the screen directly, with share.app_id set to this app and an empty image extra.
        share.app_id = share.current_id;
        CustomDrawActivity custom = open(CustomDrawActivity.class, new Intent().putExtra("image", ""));
        drag(custom.findViewById(R.id.ll_zoom_container), 60, 100, 100, 100, 140, 100);
        custom.findViewById(R.id.iv_save).performClick();
        answer(AlertDialog.BUTTON_NEGATIVE);
        // File.list returns null when the path is not a directory, so the save did not even create
        // the folder.
        assertNull(new File(GlobalData.IMAGE_PATH).list());
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(custom).getNextStartedActivity().getAction());
        // The save starts only one permission request.
        assertNull(shadowOf(custom).getNextStartedActivity());
        // The request asks for write and then read storage, in that order.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(custom).getLastRequestedPermission().requestedPermissions);
    }
}
