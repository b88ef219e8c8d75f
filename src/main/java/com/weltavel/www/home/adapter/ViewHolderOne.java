/*
 * Caches the five views of one notice row, found once in the constructor, so NoticeAdapter can
 * refill a recycled row without searching its view tree again.
 */
package com.weltavel.www.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltavel.www.R;

/*
* 通知
* */
class ViewHolderOne {

    ImageView noticeAvatar;
    TextView noticeName;
    TextView noticeDescribe;
    TextView noticeTime;
    ImageView noticePoint;

    /**
     * The view passed in must contain all five ids; a missing id leaves its field null.
     */
    ViewHolderOne(View view){
        noticeAvatar = view.findViewById(R.id.notice_avatar);
        noticeName = view.findViewById(R.id.notice_name);
        noticeDescribe = view.findViewById(R.id.notice_describe);
        noticeTime = view.findViewById(R.id.notice_time);
        noticePoint = view.findViewById(R.id.notice_point);
    }

}
