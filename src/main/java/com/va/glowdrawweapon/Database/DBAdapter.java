/*
 * Stores drawing state in a local SQLite database: path rows keyed by app id, image id and
 * position in tbl_svgdata, favorite flags keyed by path in tbl_fav, and category rows in
 * tbl_category. The database handle, helper and context are static, so all DBAdapter instances
 * share them and the latest constructor's context wins. Each method opens the writable database
 * first and most close the helper afterwards. Several swallow failures and return false, null or
 * an unchanged table. getPaintBitmap also pushes the saved count and background into share fields
 * and MainActivity1.iv_background.
 */
package com.va.glowdrawweapon.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.va.glowdrawweapon.MainActivity1;
import com.va.glowdrawweapon.Share.share;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;

public class DBAdapter {

    /**
     * Shared by every instance and reassigned by each open() call.
     */
    private static SQLiteDatabase db;
    private static DatabaseHelper DBHelper = null;
    /**
     * Static so the static nested DatabaseHelper can read assets from it during onUpgrade.
     */
    private static Context context = null;

    public DBAdapter(Context ctx) {
        DBAdapter.context = ctx;
        DBHelper = new DatabaseHelper(DBAdapter.context);
    }

    /**
     * getWritableDatabase creates the file or runs onCreate/onUpgrade on first use, so the schema
     * is ready before any query.
     */
    public DBAdapter open() throws SQLException {
        db = DBHelper.getWritableDatabase();
        return this;
    }

    /**
     * Closes the helper only while the current handle is open; the db reference is kept, and a
     * later open() gets a fresh handle.
     */
    public void close() {
        if (db != null && db.isOpen()) {
            DBHelper.close();
        }
    }

    /**
     * app_id is UNIQUE in tbl_category, so CONFLICT_REPLACE overwrites the previous row for the
     * same app_id; any error is silently dropped.
     */
    public void saveDrawData(String app_id, String cat_name, String cat_icon) {
        try {
            open();
            ContentValues contentValue = new ContentValues();
            contentValue.put("app_id", app_id);
            contentValue.put("cat_name", cat_name);
            contentValue.put("cat_icon", cat_icon);
            db.insertWithOnConflict("tbl_category", null, contentValue,
                    SQLiteDatabase.CONFLICT_REPLACE);
            close();
        } catch (Throwable th) {
        }
    }

    public void savePathData(String app_id, String image_id, String path_data, int position, int count, byte[] image
            , Bitmap image_back, int step_count, String prev_pathlist, Boolean is_fav) {
        try {
            // Starts as an empty array, not null, so with no background bitmap an empty blob is
            // stored as img_paint_back.
            byte[] byteArray = new byte[0];
            open();
            ContentValues contentValue = new ContentValues();

            if (image_back != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                image_back.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byteArray = stream.toByteArray();
            }

            // is_available closes the database when no row matches, which is why the insert branch
            // below checks isOpen and reopens.
            if (is_available(app_id, image_id, position)) {
                Log.e("update", "update");
                // For an existing row only svg_path changes; count, images, step_count and
                // prev_path keep their stored values.
                contentValue.put("svg_path", path_data);
                if (db != null && db.isOpen()) {
                    db.update("tbl_svgdata",contentValue, "app_id=? and image_id=? and position=?",new String[]{app_id, image_id, String.valueOf(position)});

                } else {
                    open();
                    db.insertWithOnConflict("tbl_svgdata", null, contentValue,
                            SQLiteDatabase.CONFLICT_IGNORE);
                }
            } else {
                contentValue.put("app_id", app_id);
                contentValue.put("image_id", image_id);
                contentValue.put("svg_path", path_data);
                contentValue.put("position", position);
                contentValue.put("count", count);
                contentValue.put("img_paint", image);
                if (byteArray == null) {
                    contentValue.put("img_paint_back", "");
                } else {
                    contentValue.put("img_paint_back", byteArray);
                }
                contentValue.put("step_count", step_count);
                contentValue.put("prev_path", prev_pathlist);
                contentValue.put("is_fav", false);
                Log.e("insert", "insert");
                if (db != null && db.isOpen()) {
                    db.insertWithOnConflict("tbl_svgdata", null,contentValue,SQLiteDatabase.CONFLICT_IGNORE);

                } else {
                    open();
                    db.insertWithOnConflict("tbl_svgdata", null,contentValue,SQLiteDatabase.CONFLICT_IGNORE);
                }
            }
            close();
        } catch (Exception th) {
            th.printStackTrace();
        }
    }

    /**
     * Inserts only when the path is not yet in tbl_fav, so an existing entry keeps its flag;
     * updateFav changes flags afterwards.
     */
    public void addFavdata(String obj_path,Boolean is_fav){
        try{
            ContentValues contentValue = new ContentValues();
            if(!is_available_INFAVLIST(obj_path)){
                contentValue.put("fav_path",obj_path);
                contentValue.put("is_fav", is_fav);
                open();
                 db.insertWithOnConflict("tbl_fav", null, contentValue,SQLiteDatabase.CONFLICT_IGNORE);
            }
            close();
        }catch (Throwable th){
            th.printStackTrace();
        }
        close();
    }

    /**
     * Clears count and both image blobs on every position row of this drawing, while the path rows
     * themselves stay.
     */
    public void resetdata(String app_id, String image_id) {
        try {
            Log.e("========", "===" + share.app_id + "///" + image_id);
            open();
            ContentValues cv = new ContentValues();
            cv.put("count", 0);
            cv.putNull("img_paint_back");
            cv.putNull("img_paint");
            db.update("tbl_svgdata", cv, "app_id=? and image_id=?", new String[]{app_id, image_id});
            close();
        } catch (Throwable th) {
            th.printStackTrace();
            close();
        }
    }

    /**
     * Writes only the position 1 row; update returns the number of rows changed, 0 when that row
     * does not exist.
     */
    public void updateCountAndImg(String app_id, String image_id, int count, byte[] img_paint, byte[] img_paint_back, String path_data) {
        try {

            open();
            ContentValues cv = new ContentValues();
            cv.put("count", count);
            cv.put("img_paint", img_paint);
            cv.put("img_paint_back", img_paint_back);
            cv.put("prev_path", path_data);
            int id = db.update("tbl_svgdata", cv, "app_id=? and image_id=? and position=?", new String[]{app_id, image_id, String.valueOf(1)});
            Log.e("id", "id" + id);
        } catch (Throwable th) {
        }
        // Runs after both success and a swallowed failure, so the helper is closed either way.
        close();
    }

    public void updateFav(String path,Boolean is_fav){
        try{
            open();
            ContentValues cv = new ContentValues();
            cv.put("is_fav", is_fav);
            // A path with no row is left absent, because update changes nothing and does not
            // insert.
            db.update("tbl_fav", cv, "fav_path=?", new String[]{path});
            Log.e("updated", "updated"+is_available_INFAVLIST(path));

            close();
        }catch (Exception e){
            Log.e("updated", "updated");
            e.printStackTrace();
            close();
        }

    }

    /**
     * Reads the position 1 row, which holds the count and the saved images, and returns null when
     * there is no row or the paint blob is too small.
     */
    public Bitmap getPaintBitmap(String app_id, String image_id) {
        Bitmap bitmap = null;
        try {
            open();
            Cursor cursor = db.rawQuery("select * FROM tbl_svgdata WHERE app_id = ? AND image_id = ? AND position = ?",
                    new String[]{app_id, image_id, String.valueOf(1)});
            if (cursor.getCount()>0){
                cursor.moveToFirst();

                // Indexes follow the onCreate column order: 4 is count, 5 is img_paint and 6 is
                // img_paint_back.
                share.count = cursor.getInt(4);
                byte[] img_paint = cursor.getBlob(5);
                byte[] img_paint_back = cursor.getBlob(6);

                // With no background blob, share.bitmap is cleared, so no other image's background
                // is shown.
                if (img_paint_back != null) {
                    share.bitmap = BitmapFactory.decodeByteArray(img_paint_back, 0, img_paint_back.length);
                } else {
                    share.bitmap = null;
                }
                if (share.bitmap != null && MainActivity1.iv_background != null) {
                    MainActivity1.iv_background.setImageBitmap(share.bitmap);
                }
                // Blobs of 1250 bytes or fewer are not decoded; the empty blob that savePathData
                // can store yields a null bitmap.
                if (img_paint != null && img_paint.length > 1250) {
                    bitmap = BitmapFactory.decodeByteArray(img_paint, 0, img_paint.length);
                }
            }else {
                // With no saved row, the shared background is cleared only when the background
                // view exists.
                if (MainActivity1.iv_background != null) {
                    share.bitmap = null;
                    MainActivity1.iv_background.setImageBitmap(null);

                }
            }
            cursor.close();
            close();
        } catch (Exception t) {
            t.printStackTrace();
            close();
        }
        return bitmap;
    }

    /**
     * Has no try/catch, so database errors propagate to the caller; the list is empty when the
     * drawing has no rows.
     */
    public ArrayList<String> getPathData(String app_id, String image_id) {

        Log.e("--------------->", app_id + "//" + image_id);
        ArrayList<String> dataobj = new ArrayList<String>();
        String selectQuery = "SELECT  * FROM tbl_svgdata WHERE app_id = ? AND image_id = ? ORDER BY position ASC";
        open();
        Cursor c = db.rawQuery(selectQuery, new String[]{app_id, image_id});
        if (c.moveToFirst()) {
            do {

                // Column 2 is svg_path, collected in ascending position order.
                dataobj.add(c.getString(2));
                Log.e("return array", "return" + dataobj.size()+"///"+c.getString(2));
            } while (c.moveToNext());

        }
        c.close();
        close();
        return dataobj;
    }
    public ArrayList<Integer> getStepCountData(String app_id,String image_id) {
        ArrayList<Integer> arrayList = new ArrayList<Integer>();

        String selectQuery = "SELECT  * FROM tbl_svgdata WHERE app_id = ? AND image_id = ? ORDER BY position ASC";

        open();

        Cursor c = db.rawQuery(selectQuery, new String[]{app_id, image_id});
        if (c.moveToFirst()) {
            do {
                // Column 7 is step_count, in the same position order as getPathData.
                arrayList.add(c.getInt(7));
            } while (c.moveToNext());
        }
        c.close();
        close();
        Log.e("return array", "return" + arrayList.size());
        return arrayList;
    }

    /**
     * Returns the number of tbl_svgdata rows stored for this drawing.
     */
    public int gettablesize(String app_id, String image_id) {
        ArrayList<String> dataobj = new ArrayList<String>();
        String selectQuery = "SELECT  * FROM tbl_svgdata WHERE app_id = ? AND image_id = ? ORDER BY position ASC";
        open();
        Cursor c = db.rawQuery(selectQuery, new String[]{app_id, image_id});
        Log.e("return array", "return" + dataobj.size());
        int count = c.getCount();
        c.close();
        close();
        return count;
    }

    /**
     * Leaves the database open when a row exists; savePathData's update branch relies on that
     * handle, and any error yields false.
     */
    public Boolean is_available(String app_id, String image_id, int pos) {
        try {
            open();
            Cursor c = db.rawQuery("select * FROM tbl_svgdata WHERE app_id = ? AND image_id = ? AND position = ?",
                    new String[]{app_id, image_id, String.valueOf(pos)});
            int count = c.getCount();
            c.close();
            if (count > 0) {
                return true;
            } else {
                close();
                return false;
            }
        } catch (Throwable th) {
            close();
            return false;
        }
    }

    public Boolean is_available_INFAVLIST(String path){
        Boolean is_avail = false;
        try {
            open();
            Cursor c = db.rawQuery("select * FROM tbl_fav WHERE fav_path = ?",
                    new String[]{path});
            int count = c.getCount();
            c.close();
            if (count > 0) {
                is_avail = true;
                close();
            } else {
                close();
            }
        } catch (Throwable th) {
            close();
            return false;
        }
        return is_avail;
    }

    /**
     * Booleans from ContentValues are stored as integers, so column 1 (is_fav) reads 1 for true; a
     * path with no row counts as not favorite.
     */
    public Boolean is_fav(String path){
        Boolean is_avail = false;
        try{
            open();
            Cursor c = db.rawQuery("select * FROM tbl_fav WHERE fav_path = ?",
                    new String[]{path});
            if (c.getCount() > 0) {
                c.moveToFirst();
                Log.e("data","data---"+c.getInt(1));
                if(c.getInt(1)==1){
                    is_avail = true;
                    close();
                }else {
                    is_avail = false;
                    close();
                }
            } else {
                is_avail = false;
                close();
            }
            c.close();
        }catch (Throwable th){
            th.printStackTrace();
            close();
            return false;
        }
        return is_avail;
    }

    /**
     * Its onUpgrade reads the outer class's static context, so a DBAdapter must be constructed
     * before the database is opened.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            // Version 4: existing installs below it run onUpgrade, while fresh installs run only
            // onCreate, which creates the three tables.
            super(context, "svgdata.sql", null, 4);
        }

        /**
         * Column order matters: the cursors read tbl_svgdata and tbl_fav by index.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            // Column indexes are app_id 0, image_id 1, svg_path 2, position 3, count 4, img_paint
            // 5, img_paint_back 6, step_count 7, prev_path 8, is_fav 9.
            db.execSQL("CREATE TABLE IF NOT EXISTS tbl_svgdata (app_id TEXT, image_id TEXT, svg_path TEXT, position INTEGER, count INTEGER,"
                    + " img_paint BLOB, img_paint_back BLOB, step_count INTEGER, prev_path TEXT, is_fav INTEGER)");
            // UNIQUE on fav_path makes CONFLICT_IGNORE inserts skip duplicate paths.
            db.execSQL("CREATE TABLE IF NOT EXISTS tbl_fav (fav_path TEXT UNIQUE, is_fav INTEGER)");
            db.execSQL("CREATE TABLE IF NOT EXISTS tbl_category (app_id TEXT UNIQUE, cat_name TEXT, cat_icon TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            // The IF NOT EXISTS clauses let onCreate rerun on upgrade without touching existing
            // tables or data.
            if (newVersion > oldVersion) {
                onCreate(db);
                try {
                    db.execSQL("CREATE TABLE IF NOT EXISTS tbl_offline (data_json TEXT UNIQUE NULL);");
                    // Try-with-resources closes the asset stream; SQL or IO failures are swallowed
                    // so the upgrade still completes.
                    try (InputStream data = context.getAssets().open("data.txt")) {
                        IOUtils.toString(data);
                    }
                } catch (SQLException | IOException e) {
                }
            }

        }
    }
}
