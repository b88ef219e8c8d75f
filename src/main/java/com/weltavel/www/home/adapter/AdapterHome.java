/*
 * Binds a list of HomeEntity items to item_homefragment rows for a list view, reusing each row
 * through a ViewHolder kept in the row's tag. setEntity swaps the whole list and redraws.
 * getCount, getItem and getView all read that one list field, so it must be non-null before the
 * view asks for rows. getView shows the name in bold and the description, then loads a circular
 * logo through GlideUtils or clears the image when there is no logo.
 */
package com.weltavel.www.home.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.weltavel.www.R;
import com.weltavel.www.home.bean.HomeEntity;
import com.weltavel.www.utils.GlideUtils;

import java.util.List;

/*
* 主页的Adapter
* */
public class AdapterHome extends BaseAdapter {

    private Context context;
    private List<HomeEntity> entity;
    public AdapterHome(Context context, List<HomeEntity> entity) {
        this.context = context;
        this.entity = entity;
    }


    /**
     * Replaces the list reference rather than its contents, then notifies so the list view asks
     * again for the count and every visible row.
     */
    public void setEntity(List<HomeEntity> entity) {
        this.entity = entity;
        notifyDataSetChanged();
    }

    //告诉Adapter你总共需要显示多少个View
    @Override
    public int getCount() {
        return entity.size();
    }


    @Override
    public Object getItem(int position) {
        return entity.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so an item's id changes whenever setEntity moves it to
        // another position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //取得每一个自定义布局文件的控件
        ViewHolder viewHolder ;
        // The layout is inflated and its child views are looked up only when no recycled row is
        // offered; the holder stored in the tag lets later reuses skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            //取得layout文件布局
            convertView = LayoutInflater.from(context).inflate(R.layout.item_homefragment,null);
            //取得相应的layout布局文件中的ID
            viewHolder.companyAvatar = convertView.findViewById(R.id.iv_user);
            viewHolder.companyName = convertView.findViewById(R.id.tv_name);
            viewHolder.companyDescribe = convertView.findViewById(R.id.tv_detail);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.companyName.setText(entity.get(position).getPublic_name());
        viewHolder.companyName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        viewHolder.companyDescribe.setText(entity.get(position).getDescription());

        //判断是否有图片
        if (entity.get(position).getLogo()!=null){
            //加载圆的图片
            GlideUtils.displayCircleItem(context,entity.get(position).getLogo(),viewHolder.companyAvatar);
        } else {
            // A recycled row may still show, or still be loading, a previous item's logo; clearing
            // it keeps that image off a row with no logo.
            Glide.clear(viewHolder.companyAvatar);
        }

        return convertView;
    }

}
