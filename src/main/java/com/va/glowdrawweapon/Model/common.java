/*
 * Plain holder of an ImageObject item's fields plus a Bitmap; share.all_list holds these.
 */
package com.va.glowdrawweapon.Model;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class common {
    public String id;
    public String category;
    public String thumb_image;
    public String type;
    public ArrayList<ImageObject.dataobj.stepobj> steps;
    public Bitmap img;

}
