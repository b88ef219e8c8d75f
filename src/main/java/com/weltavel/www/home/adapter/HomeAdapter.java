/*
 * Binds SuttingEntity items into RecyclerView rows through BaseQuickAdapter, which calls convert
 * for each row with a MyViewHolder whose fields already hold the title, end-time and icon views.
 * Each row shows the title, the labelled end time and a circular icon when one is given.
 */
package com.weltavel.www.home.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.weltavel.www.R;
import com.weltavel.www.home.bean.SuttingEntity;
import com.weltavel.www.utils.GlideUtils;

import java.util.List;

public class HomeAdapter extends BaseQuickAdapter<SuttingEntity,HomeAdapter.MyViewHolder> {
    public HomeAdapter(int layoutResId, @Nullable List<SuttingEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(MyViewHolder helper, SuttingEntity item) {
        helper.tv_title.setText(item.getTitle());
        // The label is joined directly to end_time with no separator, so an end_time of X displays
        // as the label followed immediately by X.
        helper.tv_end_time.setText("有效期至"+item.getEnd_time());
        // A null or empty icon string skips the load and leaves the image view as it is.
        if (!TextUtils.isEmpty(item.getApp_icon())){
            GlideUtils.displayCircleItem(mContext,item.getApp_icon(),helper.ri_picture);
        }
    }

    /**
     * Looks up the three child views once per row view, so convert reads fields instead of
     * searching the tree each time.
     */
    class MyViewHolder extends BaseViewHolder{
        TextView tv_title;
        TextView tv_end_time;
        ImageView ri_picture;
        public MyViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_end_time = itemView.findViewById(R.id.tv_end_time);
            ri_picture = itemView.findViewById(R.id.ri_picture);
        }
    }

}
