package com.va.glowdrawweapon;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.va.glowdrawweapon.Share.GlobalData;
import com.va.glowdrawweapon.view.Linedraw;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveAndFavouritesTest extends AppTestBase {

    @Test
    public void customDrawingOverADrawingSavesAJpegAndOpensTheViewer() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = loadedList(() -> (RecyclerView) home.findViewById(R.id.recyclerViewHome), 3);
        chooseDrawing(list, 1, 1);
        CustomDrawActivity custom = open(CustomDrawActivity.class, nextStarted(home, CustomDrawActivity.class));
        ImageView background = (ImageView) custom.findViewById(R.id.iv_background);
        waitFor(() -> background.getDrawable() != null);
        drag(custom.findViewById(R.id.ll_zoom_container), 60, 100, 100, 100, 140, 100, 180, 100);
        System.out.println("paths " + Linedraw.path_list.size() + " vc " + CustomDrawActivity.view_container.getLeft() + "," + CustomDrawActivity.view_container.getTop());
        custom.findViewById(R.id.iv_save).performClick();
        android.app.AlertDialog save = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        save.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        advance(10);
        Intent viewer = nextStarted(custom, ViewSaveImagesActivity.class);
        String path = GlobalData.editedImageUri.getPath();
        System.out.println("saved " + path + " " + new File(path).length());
        Bitmap saved = BitmapFactory.decodeFile(path);
        System.out.println("saved " + saved.getWidth() + "x" + saved.getHeight() + " px " + Integer.toHexString(saved.getPixel(120, 100)));
    }
}
