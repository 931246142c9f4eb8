package com.va.glowdrawweapon.Share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.va.glowdrawweapon.Model.ViewPagerItem;
import com.va.glowdrawweapon.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * State shared by all screens for the life of the process, and the gallery save.
 */
public class GlobalData {

    public static int screenWidth, screenHeight;

    /**
     * Store pages of the other apps, opened in turn by "more app".
     */
    public static String[] links = {
            "market://details?id=com.va.drawseacreatures",
            "market://details?id=com.va.drawvehicles"};

    /**
     * One placeholder per item of res/raw/data.json, in the same order, shown when offline.
     */
    public static int[] offline_thumbs = {R.drawable.offline_thumb_1, R.drawable.offline_thumb_2, R.drawable.offline_thumb_3};

    /**
     * The gallery folder; the galleries list the .jpeg files in it.
     */
    public static String IMAGE_PATH = Environment.getExternalStorageDirectory().getPath() + "/WeaponDrawing";

    public static ArrayList<ViewPagerItem> saveList = new ArrayList<>();
    public static int selectGalleryImgPos = 0;
    public static boolean isInForeGround = false;
    public static Bitmap bitmapPhoto;
    public static Uri editedImageUri;

    /**
     * Writes the bitmap as a new .jpeg into IMAGE_PATH. Names grow with time, so sorting them in
     * descending order lists the newest first. Returns the file's path, or "" when nothing was
     * written.
     */
    public static String saveToPhoto(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        File folder = new File(IMAGE_PATH);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return "";
        }
        String name = "Weapon_" + System.currentTimeMillis();
        File file = new File(folder, name + ".jpeg");
        for (int i = 1; file.exists(); i++) {
            file = new File(folder, name + "_" + i + ".jpeg");
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                    file.delete();
                    return "";
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
            return "";
        }
        return file.getAbsolutePath();
    }

    /**
     * Asks whether to leave the app and finishes the activity on yes.
     */
    public static void setExitDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("Are you sure you want to exit?")
                .setCancelable(true)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
