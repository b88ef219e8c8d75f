// Stand-in for SpringView's (com.liaoinstan.springview) default pull-down header; the stand-in SpringView draws no header.
package com.liaoinstan.springview.container;

import android.content.Context;

public class DefaultHeader {

    public DefaultHeader(Context context) {
    }
}
