/*
 * Declares a single start method that takes string key-value parameters.
 */
package com.weltavel.www.presenter;

import java.util.HashMap;

public interface BasePresenter {
    public void start(HashMap<String,String> params);
}
