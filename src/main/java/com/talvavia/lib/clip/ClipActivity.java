/*
 * Shows the image named by the "image_path" extra in a zoomable crop layout. When the right title
 * text is tapped, it crops the image, saves it under a timestamped temp file and returns that path
 * both through ClipLibUtil and as the "clip_path" result extra. The "keep_png" extra picks PNG
 * over JPEG for the saved file. Subclasses can override the two padding hooks to reshape the crop
 * frame.
 */
package com.talvavia.lib.clip;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.lib.clip.service.ClipLibUtil;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.lib.util.file.FileUtil;
import com.talvavia.snake.lib.util.framework.ScreenUtil;

import java.io.File;

/**
 * 图片裁剪activity
 */
public class ClipActivity extends Activity {

    public static final String TAG = "com.talvavia.lib.clip.ClipActivity";

    ClipImageLayout mClipImageLayout;
    private TextView mUserBt;
    private ImageView mBackImage;

    /**
     * 裁剪的图片是否保持为png格式 如果为true 保持png格式 false保持jpg格式
     */
    private boolean mKeepPng;

    /**
     * Return a side margin in dp to override the crop frame's default; -1 keeps the layout's
     * default.
     */
    public int getClipBorderHorizontalPadding() {
        return -1;
    }

    /**
     * 生成方形裁剪框,返回两侧的边距(dp),-1表示不使用
     */
    public int getClipSquarePadding() {
        return -1;
    }

    private void initTitle() {

        mBackImage = (ImageView) findViewById(R.id.clip_title_back_image);
        mUserBt = (TextView) findViewById(R.id.clip_title_right_text);

        mBackImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mUserBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The bitmap is recycled inside compressBmpToFile, so it must not be used after
                // that call.
                Bitmap bitmap = mClipImageLayout.clip();
                String imgPath = compressBmpToFile(bitmap);

                ClipLibUtil.setResultPath(imgPath);
                // 返回图片路径名
                Intent data = new Intent();
                data.putExtra("clip_path", imgPath);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    /**
     * Bitmap压缩并保存成本地图片
     *
     * @param bitmap bitmap
     * @return 图片保存路径
     */
    String compressBmpToFile(Bitmap bitmap) {

        File tmpfile = new File(UtilConfig.IMG_BASE_FOLDER + "temp/");
        FileUtil.makeDirs(tmpfile);
        // The millisecond timestamp keeps successive crops from overwriting each other; the temp
        // directory is created just before so the save can open the file.
        String tmpPath = UtilConfig.IMG_BASE_FOLDER + "temp/temp_image_" + System.currentTimeMillis() + ".a";
        ClipUtil.saveBitmap(bitmap, new File(tmpPath), mKeepPng);
        bitmap.recycle();
        return tmpPath;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        ScreenUtil.hideBottomUIMenu(this);
        ScreenUtil.autoHideBottomUIMenu(this);
        setContentView(R.layout.activity_clip);

        mClipImageLayout = (ClipImageLayout) findViewById(R.id.clip_image_view);
        String path = getIntent().getStringExtra("image_path");
        mKeepPng = getIntent().getBooleanExtra("keep_png", false);
        mClipImageLayout.setImage(path);

        //有自定义的边框
        if(getClipBorderHorizontalPadding() != -1){
            mClipImageLayout.setHorizontalPadding(getClipBorderHorizontalPadding());
        }
        if(getClipSquarePadding() != -1){
            mClipImageLayout.setSquarePadding(getClipSquarePadding());
        }

        // Title listeners are wired last, after the layout has been given its image, so a tap
        // always finds mClipImageLayout set.
        initTitle();
    }
}
