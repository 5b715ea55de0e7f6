/*
 * Shows the first image path from the "image" string-list extra full screen. It gives the image
 * view the transition name "shareNames" so the shared-element transition can match it with the
 * view on the previous page. A tap closes the page and runs that transition in reverse.
 */
package com.dorsavia.sevenword.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import com.dorsavia.sevenword.R;
import com.dorsavia.sevenword.base.BaseActivity;
import com.dorsavia.sevenword.utils.ImageUtil;

import java.util.ArrayList;

/**
 * Desc: 查看大图.
 * 显示传入的第一张图片(调用方只传一张)，与上一页的图片以"shareNames"共享元素过渡，点击关闭
 */
public class LookImageActivity extends BaseActivity {

    private ArrayList<String> mImages;

    @Override
    protected int bindLayout() {
        return R.layout.activity_look_image;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mImages = getIntent().getStringArrayListExtra("image");
    }

    @Override
    protected void initView() {
        ImageView ivImage = findViewById(R.id.iv_image);
        ViewCompat.setTransitionName(ivImage, "shareNames");
        // A null or empty list turns into a null URL rather than an index error.
        String url = mImages == null || mImages.isEmpty() ? null : mImages.get(0);
        ImageUtil.loadUrl(this, url, R.drawable.image_placeholder, ivImage);
        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes after the reverse shared-element transition instead of closing at once.
                supportFinishAfterTransition();
            }
        });
    }
}
