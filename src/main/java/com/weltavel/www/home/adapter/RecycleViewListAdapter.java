/*
 * Shows HomeEntity items in RecyclerView rows through BaseQuickAdapter, with the same content as
 * AdapterHome: the public name in bold, the description and a circular logo. convert receives a
 * ViewHolder whose fields already hold the looked-up views.
 */
package com.weltavel.www.home.adapter;

import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.weltavel.www.R;
import com.weltavel.www.home.bean.HomeEntity;
import com.weltavel.www.utils.GlideUtils;

import java.util.List;

public class RecycleViewListAdapter extends BaseQuickAdapter<HomeEntity,RecycleViewListAdapter.ViewHolder> {


    public RecycleViewListAdapter(int layoutResId, @Nullable List<HomeEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(ViewHolder helper, HomeEntity item) {
        helper.tv_name.setText(item.getPublic_name());
        helper.tv_name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        helper.tv_detail.setText(item.getDescription());
        // A null logo skips loading and leaves the image view untouched.
        if (item.getLogo() != null) {
            GlideUtils.displayCircleItem(mContext, item.getLogo(),helper.iv_user);
        }
    }

    /**
     * This nested ViewHolder is separate from the package-level ViewHolder used by AdapterHome;
     * inside this class the name refers to this one.
     */
    public class ViewHolder extends BaseViewHolder {
        TextView tv_name;
        TextView tv_detail;
        ImageView iv_user;
        public ViewHolder(View itemView) {
            super(itemView);
             tv_name = itemView.findViewById(R.id.tv_name);
             tv_detail = itemView.findViewById(R.id.tv_detail);
             iv_user = itemView.findViewById(R.id.iv_user);
        }
    }
}
