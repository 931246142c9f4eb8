/*
 * A plain bean of three strings: the name shown in an ad cell, the thumbnail that Glide loads, and
 * the link opened on tap.
 */
package com.va.glowdrawweapon.Model;

/**
 * One advertised app on the splash screen.
 */
public class AdModel {
    private String app_link;
    private String thumb_image;
    private String name;

    public String getApp_link() {
        return app_link;
    }

    public void setApp_link(String app_link) {
        this.app_link = app_link;
    }

    public String getThumb_image() {
        return thumb_image;
    }

    public void setThumb_image(String thumb_image) {
        this.thumb_image = thumb_image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
