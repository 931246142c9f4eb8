/*
 * Wraps one list of DrawPath strokes; the setter replaces the reference rather than copying
 * entries.
 */
package com.va.glowdrawweapon.Model;

import com.va.glowdrawweapon.view.DrawPath;

import java.util.ArrayList;

public class listObj {
    public ArrayList<DrawPath> prevPathList = new ArrayList<>();

    public void setPrevPathList(ArrayList<DrawPath> prevPathList) {
        this.prevPathList = prevPathList;
    }
}
