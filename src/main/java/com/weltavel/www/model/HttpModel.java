package com.weltavel.www.model;

/**
 * A reply body tagged with the request it answers.
 */
public class HttpModel {
    private int type;
    private String result;

    public HttpModel(int type, String result) {
        this.type = type;
        this.result = result;
    }

    public int getType() {
        return type;
    }

    public String getResult() {
        return result;
    }
}
