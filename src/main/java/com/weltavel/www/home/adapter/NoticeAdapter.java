/*
 * Binds NoticeEntity items to item_notice rows for a list view, inflating each row once and
 * keeping a ViewHolderOne in its tag for reuse. setEntity replaces the list and redraws, and the
 * count, item and view methods all read that one list. Each row shows the public name in bold, the
 * notification text and the creation time. It also shows a circular logo or a cleared image, plus
 * a dot whose visibility follows the status.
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
import com.weltavel.www.home.bean.NoticeEntity;
import com.weltavel.www.utils.GlideUtils;

import java.util.List;

/*
* 消息的Adapter
* */
public class NoticeAdapter extends BaseAdapter {

    private Context context;
    private List<NoticeEntity> entity;
    public NoticeAdapter(Context context, List<NoticeEntity> entity) {
        this.context = context;
        this.entity = entity;
    }


    /**
     * Swaps the list reference and notifies so every visible row is rebuilt from the new list.
     */
    public void setEntity(List<NoticeEntity> entity) {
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
        // The id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //取得每一个自定义布局文件的控件
        ViewHolderOne viewHolder ;
        // A new row is inflated only when none is recycled; the ViewHolderOne constructor finds
        // its views once.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_notice,null);

            viewHolder = new ViewHolderOne(convertView);
            convertView.setTag(viewHolder);
        } else {
            //复用已缓存的控件
            viewHolder = (ViewHolderOne) convertView.getTag();
        }

        viewHolder.noticeName.setText(entity.get(position).getPublic_name());
        viewHolder.noticeName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        viewHolder.noticeDescribe.setText(entity.get(position).getNotification());
        viewHolder.noticeTime.setText(entity.get(position).getCreate_time());

        //判断是否有图片
        if (entity.get(position).getLogo()!=null){
            //加载圆的图片
            GlideUtils.displayCircleItem(context,entity.get(position).getLogo(),viewHolder.noticeAvatar);
        } else {
            // Clearing drops any logo or pending load a recycled row still carries from an earlier
            // item.
            Glide.clear(viewHolder.noticeAvatar);
        }

        // Only the exact string "0" shows the dot, and any other status hides it. Both branches
        // set visibility, so a reused row never keeps the previous item's dot. The status must be
        // non-null because equals is called on it.
        if (entity.get(position).getStatus().equals("0")){
            viewHolder.noticePoint.setVisibility(View.VISIBLE);
        }else {
            viewHolder.noticePoint.setVisibility(View.GONE);
        }
        return convertView;
    }

}
