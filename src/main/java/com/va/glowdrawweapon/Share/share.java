/*
 * Process-wide mutable state kept in public static fields: brush settings, the stroke colour,
 * cached bitmaps, downloaded item lists and view geometry. Any class can read or write these at
 * any time, so values carry across screens until overwritten or the process ends. Linedraw reads
 * strokeWidth, eraseWidth and BG_COLOR when a stroke starts and draws prevBitmap beneath every
 * redraw.
 */
package com.va.glowdrawweapon.Share;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Pair;

import com.va.glowdrawweapon.Model.ImageObject;
import com.va.glowdrawweapon.Model.common;
import com.va.glowdrawweapon.Model.moreAppObject;

import java.io.InputStream;
import java.util.ArrayList;

public class share {

    /**
     * Linedraw passes this to Color.parseColor for each new stroke, so it must stay a colour
     * string that method accepts, such as this '#RRGGBB' form.
     */
    public static String BG_COLOR = "#7CFC00";
    public static int COLOR_POS = 0;
    public static int SELECTED = 0;
    public static ArrayList<common> all_list = new ArrayList<>();
    public static int app_id = 13;
    public static int current_id = 13;
    public static String name = "Weapon";
    public static boolean background = false;
    public static int my_photos_position = 0;
    public static int clicked_pos = 0;
    public static int count = 0;
    public static ArrayList<ImageObject.dataobj> datalist = new ArrayList<>();
    public static int earserSize = 7;
    /**
     * Width Linedraw gives eraser strokes at touch-down, kept apart from earserSize.
     */
    public static int eraseWidth = 15;
    /**
     * When non-null, Linedraw.refresh draws it first, so strokes land on top of it and eraser
     * strokes clear its pixels in the shown image.
     */
    public static Bitmap prevBitmap;
    public static int i = 0;
    public static String icon = "http://images.example/moreApps/Draw%20glow/149312532118293.png";
    public static boolean is_network = true;
    public static ArrayList<moreAppObject.dataobj> moreapp_datalist = new ArrayList<>();
    public static double opacity = 29;
    public static int path_position = 0;
    public static ArrayList<InputStream> path_stream = new ArrayList<>();
    public static ArrayList<String> pathdata = new ArrayList<>();
    public static int penSize = 7;
    public static String position = "1";
    public static ArrayList<Pair<Path, Paint>> prevPath = new ArrayList<>();
    public static Bitmap resultant_bitmap;
    public static int selected_fragment = 0;
    /**
     * A double, cast to float when it becomes a new stroke's paint width.
     */
    public static double strokeWidth = 12;
    public static int view_height = 600;
    public static int view_width = 480;
    public static int sng_step_count = 1;
    public static ArrayList<Integer> step_counts = new ArrayList<>();
    public static Bitmap mBitmap;
    public static Integer cnt = 1;

    public static int brushWidth = 10;
    public static Boolean is_custom_fill = false;
    public static Bitmap bitmap;
    public static int current_app = 0;
    public static float start_x, start_y;
    public static float centerx, centery;
    public static int zoomable_view_centerx, zoomable_view_centery;
    public static int zoom_top, zoom_left;
    public static float last_x, last_y;
    public static int m = 0;

}
