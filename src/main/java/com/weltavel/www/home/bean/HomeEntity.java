/*
 * Holds public_id, public_name, description and logo as strings, with getters only.
 */
package com.weltavel.www.home.bean;

public class HomeEntity {
    private String public_id;
    private String public_name;
    private String description;
    private String logo;

    public String getPublic_id() {
        return public_id;
    }

    public String getPublic_name() {
        return public_name;
    }

    public String getDescription() {
        return description;
    }

    public String getLogo() {
        return logo;
    }
}
