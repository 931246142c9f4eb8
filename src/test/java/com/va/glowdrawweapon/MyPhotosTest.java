/*
 * Covers the My Saved screen, both as MyPhotosActivity and as drawer page 3 of HomeActivity.
 * Before each test two pictures are saved through GlobalData.saveToPhoto and a non-JPEG file is
 * put in the same folder. The grid lists only the two JPEGs, newest first, in GlobalData.saveList,
 * while deleting everything empties the whole folder. A denied storage request is checked not to
 * be asked again on resume.
 */
package com.va.glowdrawweapon;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.va.glowdrawweapon.Share.GlobalData;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MyPhotosTest extends AppTestBase {

    /**
     * Full paths returned by saveToPhoto, used to check the order and the deletion.
     */
    private String older, newer;

    @Before
    public void twoSavedPictures() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Bitmap picture = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        older = GlobalData.saveToPhoto(picture);
        // Moves the clock between the saves so the two pictures differ in time and newest-first
        // has one answer.
        advance(5);
        newer = GlobalData.saveToPhoto(picture);
        // A file that is not a JPEG must stay out of the grid, which still shows two rows.
        new File(GlobalData.IMAGE_PATH, "notes.png").createNewFile();
    }

    /**
     * Clicks the positive button of the latest support AlertDialog, then lets posted work run.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        advance(10);
    }

    @Test
    public void mySavedScreenListsTheJpegsNewestFirstOpensOneAndDeletesThemAll() throws Exception {
        MyPhotosActivity photos = open(MyPhotosActivity.class, null);
        RecyclerView grid = loadedList(() -> (RecyclerView) photos.findViewById(R.id.rv_gallery), 2);
        assertEquals(newer, GlobalData.saveList.get(0).getPath());
        assertEquals(older, GlobalData.saveList.get(1).getPath());
        grid.getChildAt(1).performClick();
        nextStarted(photos, ViewSaveImagesActivity.class);
        // Tapping the second row, the older picture, records index 1 for the viewer.
        assertEquals(1, GlobalData.selectGalleryImgPos);

        photos.findViewById(R.id.iv_all_remove).performClick();
        confirm();
        assertFalse(new File(older).exists());
        assertFalse(new File(newer).exists());
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, photos.findViewById(R.id.iv_nophoto).getVisibility());
    }

    @Test
    public void aDeniedStorageRequestIsNotAskedAgainWhenTheScreenComesBack() {
        // Denied before setup, so the activity asks for permissions as soon as it starts.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<MyPhotosActivity> photos = Robolectric.buildActivity(MyPhotosActivity.class).setup();
        Intent request = shadowOf(photos.get()).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.getAction());
        // Answers both requested permissions as denied, which must show the toast.
        shadowOf(photos.get()).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"))
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED}));
        assertEquals("Accept all permission for used by app.", ShadowToast.getTextOfLatestToast());
        // A pause and resume must not start a second permission request.
        photos.pause().resume();
        assertNull(shadowOf(photos.get()).getNextStartedActivity());
    }

    @Test
    public void mySavedPageDeletesTheFolderFromTheToolbar() throws Exception {
        HomeActivity home = openHome();
        showPage(home, 3);
        loadedList(() -> (RecyclerView) home.findViewById(R.id.rv_gallery), 2);
        assertEquals(newer, GlobalData.saveList.get(0).getPath());
        toolbarAction(home, R.id.delete);
        confirm();
        // The folder is empty afterwards, so notes.png went along with the two JPEGs.
        assertEquals(0, new File(GlobalData.IMAGE_PATH).list().length);
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_nophoto).getVisibility());
    }
}
