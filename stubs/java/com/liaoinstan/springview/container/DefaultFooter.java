// Stand-in for SpringView's (com.liaoinstan.springview) default pull-up footer; the stand-in SpringView draws no footer.
package com.liaoinstan.springview.container;

import android.content.Context;

public class DefaultFooter {

    public DefaultFooter(Context context) {
    }
}
