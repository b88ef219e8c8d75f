/*
 * Holds the three row views AdapterHome fills, looked up once per row.
 */
package com.weltavel.www.home.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/*
* 主页的加载布局
* */
class ViewHolder {

    //首页布局

    public ImageView companyAvatar;
    public TextView companyName;
    public TextView companyDescribe;
}
