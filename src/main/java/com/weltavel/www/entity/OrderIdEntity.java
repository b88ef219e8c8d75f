/*
 * Holds an id, a type and a path as strings, with getters only and no setters.
 */
package com.weltavel.www.entity;

public class OrderIdEntity {
    private String id;
    private String type;
    private String path;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getPath() {
        return path;
    }
}
