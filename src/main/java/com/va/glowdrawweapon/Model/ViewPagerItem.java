/*
 * Mutable holder of a path string, a position and a favourite flag; the flag starts false, while
 * path and position stay null until set.
 */
package com.va.glowdrawweapon.Model;

public class ViewPagerItem {
    public String path;
    public Integer position;
    public Boolean is_fav=false;

    public void setPosition(Integer position){
        this.position=position;
    }


    public Boolean getIs_fav() {
        return is_fav;
    }

    public void setIs_fav(Boolean is_fav) {
        this.is_fav = is_fav;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
