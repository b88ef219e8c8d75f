/*
 * Holds title, end_time, app_icon, addons_url and name as strings, with getters only; end_time is
 * not parsed as a time here.
 */
package com.weltavel.www.home.bean;

public class SuttingEntity {
    private String title;
    private String end_time;
    private String app_icon;
    private String addons_url;
    private String name;

    public String getTitle() {
        return title;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getApp_icon() {
        return app_icon;
    }

    public String getAddons_url() {
        return addons_url;
    }

    public String getName() {
        return name;
    }
}
