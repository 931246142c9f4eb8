/*
 * Serializable result of Urls.getmoreAppObj: a list of entries holding app id, name and icon
 * strings.
 */
package com.va.glowdrawweapon.Model;

import java.io.Serializable;
import java.util.ArrayList;

public class moreAppObject implements Serializable {
    public ArrayList<dataobj> data;

    public static class dataobj implements Serializable {
        public String app_id;
        public String name;
        public String icon;
    }
}
