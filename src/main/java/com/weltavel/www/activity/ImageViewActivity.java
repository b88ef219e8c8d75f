package com.weltavel.www.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.weltavel.www.R;
import com.weltavel.www.utils.StatusBarUtils;
import com.squareup.picasso.Picasso;

/**
 * Shows one image full screen. initView sets the layout and translucent status bar and reads the
 * "url" extra. initData then finds the ImageView and loads that URL into it with Picasso, so it
 * relies on initView having stored url.
 */
public class ImageViewActivity extends com.weltavel.www.base.BaseActivity {
    ImageView image;
    String url;
    @Override
    protected void initListener() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_imageview);
        StatusBarUtils.setTranslucent(this);
        url = getIntent().getStringExtra("url");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        image = findViewById(R.id.imageView2);
        // Picasso fetches the image asynchronously and sets it on the view when it is ready.
        Picasso.with(this).load(url).into(image);
    }


}
