/*
 * A full-screen viewer started through actionStart. onCreate loads the "url" extra with
 * SystemHelper's display options and closes on a tap of the picture.
 */
package com.calverex.android.geecloud.acticity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.calverex.android.R;
import com.calverex.android.common.SystemHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows one picture of a post, from the "url" extra, over the whole screen. A tap closes it.
 */
public class ImageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        ImageView ivImage = (ImageView) findViewById(R.id.iv_image);
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("url"), ivImage,
                SystemHelper.getDisplayImageOptions());
        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Uses the same "url" key that onCreate reads, so the two stay in step.
     */
    public static void actionStart(Context context, String url) {
        Intent intent = new Intent(context, ImageActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }
}
