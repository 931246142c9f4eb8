package com.va.glowdrawweapon;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;

import com.va.glowdrawweapon.Database.DBAdapter;
import com.va.glowdrawweapon.Share.GlobalData;
import com.va.glowdrawweapon.Share.share;
import com.va.glowdrawweapon.view.Linedraw;
import com.va.glowdrawweapon.view.Linedraw1;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveAndFavouritesTest extends AppTestBase {

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        advance(10);
    }

    /**
     * The viewer that a save opens shows the new .jpeg; returns that picture.
     */
    private static Bitmap savedAndShown(android.app.Activity from) throws Exception {
        Intent viewer = nextStarted(from, ViewSaveImagesActivity.class);
        File saved = new File(GlobalData.editedImageUri.getPath());
        assertEquals(new File(GlobalData.IMAGE_PATH), saved.getParentFile());
        assertTrue(saved.getName().endsWith(".jpeg"));
        ImageView shown = (ImageView) open(ViewSaveImagesActivity.class, viewer).findViewById(R.id.iv_saved_image);
        assertNotNull(shown.getDrawable());
        return BitmapFactory.decodeFile(saved.getPath());
    }

    private static void pressNearWhite(Bitmap picture, int x, int y) {
        int pixel = picture.getPixel(x, y);
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 200 && Color.green(pixel) > 200 && Color.blue(pixel) > 200);
    }

    @Test
    public void customDrawingOverADrawingHasTheToolsAndSavesToTheGallery() throws Exception {
        grantStorage();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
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
        drag(zoom, 60, 100, 100, 100, 140, 100, 180, 100);
        assertEquals(1, Linedraw.path_list.size());
        CustomDrawActivity.btn_undo.performClick();
        CustomDrawActivity.btn_redo.performClick();
        assertEquals(1, Linedraw.path_list.size());
        custom.findViewById(R.id.iv_menu_eraser).performClick();
        assertTrue(Linedraw.is_Eraser);
        drag(zoom, 60, 150, 180, 150);
        assertEquals(2, Linedraw.path_list.size());
        custom.findViewById(R.id.iv_menu_reset).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(Linedraw.path_list.isEmpty());

        custom.findViewById(R.id.iv_menu_pen).performClick();
        drag(zoom, 60, 100, 100, 100, 140, 100, 180, 100);
        custom.findViewById(R.id.iv_save).performClick();
        answer(AlertDialog.BUTTON_NEGATIVE);
        pressNearWhite(savedAndShown(custom), 110, 100);
    }

    @Test
    public void customDrawingPageSavesFromTheToolbarDone() throws Exception {
        grantStorage();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        advance(500);
        ListView drawer = (ListView) home.findViewById(R.id.left_drawer);
        drawer.performItemClick(drawer, 4, 4);
        advance(500);
        drag(home.findViewById(R.id.ll_zoom_container), 60, 100, 100, 100, 140, 100, 180, 100);
        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.done, 0);
        answer(AlertDialog.BUTTON_NEGATIVE);
        pressNearWhite(savedAndShown(home), 110, 100);
    }

    @Test
    public void fillPaintPaintsOverTheLastResultAndSavesIt() throws Exception {
        grantStorage();
        share.resultant_bitmap = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
        share.resultant_bitmap.eraseColor(Color.BLUE);
        FillPaintActivity fill = open(FillPaintActivity.class, new Intent());
        View canvas = fill.findViewById(R.id.ll_zoom_contain);
        ((LinearLayout) fill.findViewById(R.id.ll_view_colormenu)).getChildAt(4).performClick();
        drag(canvas, 60, 100, 100, 100, 140, 100, 180, 100);
        assertTrue(FillPaintActivity.btn_undo.isEnabled());
        FillPaintActivity.btn_undo.performClick();
        assertFalse(FillPaintActivity.btn_undo.isEnabled());
        FillPaintActivity.btn_redo.performClick();
        assertFalse(FillPaintActivity.btn_redo.isEnabled());
        fill.findViewById(R.id.iv_menu_brush).performClick();
        fill.findViewById(R.id.iv_menu_eraser).performClick();
        assertTrue(Linedraw1.is_Eraser);
        drag(canvas, 120, 60, 120, 140);
        fill.findViewById(R.id.iv_menu_pen).performClick();
        assertFalse(Linedraw1.is_Eraser);

        fill.findViewById(R.id.btn_save).performClick();
        Bitmap saved = savedAndShown(fill);
        int painted = saved.getPixel(80, 100);
        assertTrue(Integer.toHexString(painted), Color.red(painted) > 200 && Color.green(painted) < 120 && Color.blue(painted) < 60);
        // where the eraser went, the last result shows through as it does where nothing was drawn
        int erased = saved.getPixel(120, 100), untouched = saved.getPixel(120, 180);
        assertTrue(Integer.toHexString(erased), Math.abs(Color.red(erased) - Color.red(untouched)) < 8
                && Math.abs(Color.green(erased) - Color.green(untouched)) < 8 && Math.abs(Color.blue(erased) - Color.blue(untouched)) < 8);
    }

    @Test
    public void aSavedPictureCanBeMarkedAndUnmarkedAsFavourite() throws Exception {
        grantStorage();
        Bitmap picture = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        String path = GlobalData.saveToPhoto(picture);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        advance(500);
        ListView drawer = (ListView) home.findViewById(R.id.left_drawer);
        drawer.performItemClick(drawer, 3, 3);
        loadedList(() -> (RecyclerView) home.findViewById(R.id.rv_gallery), 1).getChildAt(0).performClick();
        ViewSaveImagesActivity viewer = open(ViewSaveImagesActivity.class, nextStarted(home, ViewSaveImagesActivity.class));
        CheckBox favourite = (CheckBox) viewer.findViewById(R.id.cb_fav);
        assertFalse(favourite.isChecked());
        favourite.performClick();

        drawer.performItemClick(drawer, 2, 2);
        RecyclerView favourites = loadedList(() -> (RecyclerView) home.findViewById(R.id.rv_gallery), 1);
        assertEquals(path, GlobalData.saveList.get(0).getPath());
        favourites.getChildAt(0).performClick();
        ViewSaveImagesActivity again = open(ViewSaveImagesActivity.class, nextStarted(home, ViewSaveImagesActivity.class));
        CheckBox marked = (CheckBox) again.findViewById(R.id.cb_fav);
        assertTrue(marked.isChecked());
        marked.performClick();
        drawer.performItemClick(drawer, 3, 3);
        drawer.performItemClick(drawer, 2, 2);
        loadedList(() -> (RecyclerView) home.findViewById(R.id.rv_gallery), 0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_nophoto).getVisibility());

        marked.performClick();
        drawer.performItemClick(drawer, 3, 3);
        drawer.performItemClick(drawer, 2, 2);
        loadedList(() -> (RecyclerView) home.findViewById(R.id.rv_gallery), 1);
        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.delete_fav, 0);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        advance(10);
        assertTrue(GlobalData.saveList.isEmpty());
        assertTrue(new File(path).exists());
        assertFalse(new DBAdapter(RuntimeEnvironment.getApplication()).is_fav(path));
    }

    @Test
    public void withoutStoragePermissionSaveWritesNothing() throws Exception {
        share.app_id = share.current_id;
        CustomDrawActivity custom = open(CustomDrawActivity.class, new Intent().putExtra("image", ""));
        drag(custom.findViewById(R.id.ll_zoom_container), 60, 100, 100, 100, 140, 100);
        custom.findViewById(R.id.iv_save).performClick();
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertNull(new File(GlobalData.IMAGE_PATH).list());
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(custom).getNextStartedActivity().getAction());
        assertNull(shadowOf(custom).getNextStartedActivity());
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(custom).getLastRequestedPermission().requestedPermissions);
    }
}
