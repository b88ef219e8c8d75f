/*
 * Three-tab bottom bar inflated from a layout, with an icon and a label on each tab. Callers
 * attach one click listener to all tabs and then call the changeColorBtn method for the chosen
 * tab. That method paints the chosen tab in the base color with its light icon and the other two
 * in gray with dark icons, so exactly one tab looks selected.
 */
package com.weltavel.www.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltavel.www.R;

public class BaseBottomBar extends LinearLayout {

    private LinearLayout bottomBar;

    private LinearLayout bottomBarBtn1;
    private ImageView btn1Img;
    private TextView btn1Text;

    private LinearLayout bottomBarBtn2;
    private ImageView btn2Img;
    private TextView btn2Text;

    private LinearLayout bottomBarBtn3;
    private ImageView btn3Img;
    private TextView btn3Text;

    /**
     * Does not inflate the layout, so the view fields stay null; the getters and setters need the
     * attribute constructor, which is the one used when inflating from XML.
     */
    public BaseBottomBar(Context context) {
        super(context);
    }

    public BaseBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // With attachToRoot true, the layout's children join this LinearLayout and the returned
        // view is this bar, so the lookups below search its own children.
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.base_bottom_bar, this, true);

        bottomBar = view.findViewById(R.id.bottom_bar);

        bottomBarBtn1 = view.findViewById(R.id.bottom_bar_btn1);
        btn1Img = view.findViewById(R.id.bottom_bar_btn1_img);
        btn1Text = view.findViewById(R.id.bottom_bar_btn1_text);

        bottomBarBtn2 = view.findViewById(R.id.bottom_bar_btn2);
        btn2Img = view.findViewById(R.id.bottom_bar_btn2_img);
        btn2Text = view.findViewById(R.id.bottom_bar_btn2_text);

        bottomBarBtn3 = view.findViewById(R.id.bottom_bar_btn3);
        btn3Img = view.findViewById(R.id.bottom_bar_btn3_img);
        btn3Text = view.findViewById(R.id.bottom_bar_btn3_text);
    }

    public LinearLayout getBottomBar() {
        return bottomBar;
    }

    public LinearLayout getBottomBarBtn1() {
        return bottomBarBtn1;
    }

    public LinearLayout getBottomBarBtn3() {
        return bottomBarBtn3;
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE and applies it to the inner bar
     * rather than to this outer layout.
     */
    public void setBottomBarVisible(int visible) {
        bottomBar.setVisibility(visible);
    }

    /**
     * The same listener is set on all three tabs, so it must tell them apart, for example by the
     * id of the clicked view.
     */
    public void setBtn1Listener(OnClickListener listener) {
        bottomBarBtn1.setOnClickListener(listener);
        bottomBarBtn2.setOnClickListener(listener);
        bottomBarBtn3.setOnClickListener(listener);
    }

    /**
     * Each changeColor method sets all six views, so the result does not depend on which tab was
     * highlighted before.
     */
    public void changeColorBtn1() {
        btn1Text.setTextColor(getResources().getColor(R.color.baseclolor));
        btn1Img.setImageResource(R.mipmap.home_light_icon);

        btn2Text.setTextColor(getResources().getColor(R.color.gray88));
        btn2Img.setImageResource(R.mipmap.talk_dark_icon);

        btn3Text.setTextColor(getResources().getColor(R.color.gray88));
        btn3Img.setImageResource(R.mipmap.mine_dark_icon);
    }

    public void changeColorBtn2() {
        btn1Text.setTextColor(getResources().getColor(R.color.gray88));
        btn1Img.setImageResource(R.mipmap.home_dark_icon);

        btn2Text.setTextColor(getResources().getColor(R.color.baseclolor));
        btn2Img.setImageResource(R.mipmap.talk_light_icon);

        btn3Text.setTextColor(getResources().getColor(R.color.gray88));
        btn3Img.setImageResource(R.mipmap.mine_dark_icon);
    }

    public void changeColorBtn3() {
        btn1Text.setTextColor(getResources().getColor(R.color.gray88));
        btn1Img.setImageResource(R.mipmap.home_dark_icon);

        btn2Text.setTextColor(getResources().getColor(R.color.gray88));
        btn2Img.setImageResource(R.mipmap.talk_dark_icon);

        btn3Text.setTextColor(getResources().getColor(R.color.baseclolor));
        btn3Img.setImageResource(R.mipmap.mine_light_icon);
    }

}
