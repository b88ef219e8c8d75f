/*
 * Defines the view-presenter pair for a screen: the presenter loads data using a string map and
 * hands the result, of type T, to showDataInfo.
 */
package com.weltavel.www.contract;

import com.weltavel.www.presenter.BasePresenter;

import java.util.HashMap;

public interface DataContract {

    interface View<T> {
        void showLoading();

        void dismissLoading();

        void showDataInfo(T data);

        String loadSessionToken();

        String loadUserToken();

        void setPresenter(Presenter presenter);
    }

    interface Presenter extends BasePresenter {
        void loadData(HashMap<String, String> map);
    }
}
