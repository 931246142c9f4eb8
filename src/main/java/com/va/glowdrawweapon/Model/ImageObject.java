/*
 * Serializable tree that Urls.getstatusObj delivers: a list of items, each with id, type, category
 * and thumbnail strings plus ordered steps, and each step holds its own strings and a list of
 * image strings.
 */
package com.va.glowdrawweapon.Model;

import java.io.Serializable;
import java.util.ArrayList;

public class ImageObject implements Serializable {
    public ArrayList<dataobj> data;

    public static class dataobj implements Serializable {
        public String id;
        public String type;
        public String category;
        public String thumb_image;
        public ArrayList<stepobj> steps;

        public static class stepobj implements Serializable {
            public String step;
            public String position_string;
            public ArrayList<imageobj> images;

            public static class imageobj implements Serializable {
                public String image;
            }
        }
    }
}
