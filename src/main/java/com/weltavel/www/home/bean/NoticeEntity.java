/*
 * Holds one notice's fields, all as strings, with getters only. create_time and status are kept as
 * the text received, and nothing here parses or checks them. path and token are plain strings like
 * the rest.
 */
package com.weltavel.www.home.bean;

public class NoticeEntity {
    private String id;
    private String public_name;
    private String notification;
    private String create_time;
    private String logo;
    private String status;
    private String addons;
    private String path;
    private String token;

    public String getId() {
        return id;
    }

    public String getPublic_name() {
        return public_name;
    }

    public String getNotification() {
        return notification;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getLogo() {
        return logo;
    }

    public String getStatus() {
        return status;
    }

    public String getAddons() {
        return addons;
    }

    public String getPath() {
        return path;
    }

    public String getToken() {
        return token;
    }
}
