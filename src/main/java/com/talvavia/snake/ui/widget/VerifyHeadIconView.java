/*
 * Draws a review-status badge over an avatar and keeps, in static fields shared by every instance,
 * the pending uploaded avatar URL and its review state. setTempHeadUrl records an upload and sets
 * the state to 1. setPush parses a pushed JSON status that either applies the pending avatar or
 * marks it failed, then posts a UserRefreshEvent. verifyHeadIcon picks the URL a caller should
 * load and shows or hides the view, and onDraw paints the badge for the current state.
 */
package com.talvavia.snake.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.snake.model.eventbus.UserRefreshEvent;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.storage.UserPrefUtil;
import com.talvavia.snake.user.R;

import org.greenrobot.eventbus.EventBus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 用户头像的审核中、审核不通过的状态
 */

public class VerifyHeadIconView extends ImageView {

    /**
     * Static, so one pending URL is shared by all badge views; empty means no upload is waiting.
     */
    private static String TempHeadUrl = ""; //存储用户的上传的头像

    //头像状态
    private static final int VERIFY_STATE_VERIFING = 1;
    private static final int VERIFY_STATE_FAIL = 2;

    private static int state = 0; //默认是正常

    /**
     * Expects JSON with an integer "state" field. Any parse or lookup failure, such as a missing
     * field, is caught and ignored, and then no refresh event is posted. Values other than 2 and 3
     * change nothing but still post the event.
     */
    public static void setPush(String text) {
        try {
            JsonObject object = new JsonParser().parse(text).getAsJsonObject();
            int s = object.get("state").getAsInt();
            if (s == 3) {
                if (!TextUtils.isEmpty(TempHeadUrl)) {
                    LoginHelper.updateAvatar(TempHeadUrl);
                }
                state = 0;
                TempHeadUrl = "";
            } else if (s == 2) {
                // Clears the stored local avatar URL but keeps TempHeadUrl, so onDraw still passes
                // its empty check and shows the fail badge.
                UserPrefUtil.getInstance().setString("local_avatar_url", "");
                state = 2;
            }

            EventBus.getDefault().post(new UserRefreshEvent());
        } catch (Exception e) {
        }
    }

    /**
     * A null or empty URL resets the state to 0, which makes onDraw draw nothing.
     */
    public static void setTempHeadUrl(String TempHeadUrl) {
        VerifyHeadIconView.TempHeadUrl = TempHeadUrl;
        if (!TextUtils.isEmpty(TempHeadUrl)) {
            state = 1;
        } else {
            state = 0;
        }
    }


    @IntDef({LABEL_BOTTOM,LABEL_TOP})
    @Retention(RetentionPolicy.SOURCE)
    private @interface LabGravity{}
    public static final int LABEL_BOTTOM = 1;
    public static final int LABEL_TOP = 2;
    private @LabGravity int gravity=LABEL_BOTTOM;

    public VerifyHeadIconView(@NonNull Context context) {
        super(context);
    }

    public VerifyHeadIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLabGravity(@LabGravity int gravity){
        this.gravity=gravity;
    }
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {

        if (TextUtils.isEmpty(TempHeadUrl))
            return;

        if (state == 0) {
            return;
        }

        Bitmap bitmap = null;

        if (state == VERIFY_STATE_FAIL) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.head_verify_fail_icon);
        } else if (state == VERIFY_STATE_VERIFING) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.head_verifing_icon);
        }

        if (bitmap == null) {
            return;
        }

        int imgWidth = bitmap.getWidth();
        int imgHeight = bitmap.getHeight();

        int viewWidth = getWidth();

        // The badge may take at most four fifths of the view width. For a 200px view and a 240x60
        // bitmap, maxWidth is 160, the bitmap is scaled to 160x40, and it is drawn at
        // x=(200-160)/2=20.
        float maxWidth = (viewWidth * 4f / 5f);

        if (imgWidth > maxWidth) {
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) maxWidth, (int) (imgHeight * maxWidth / imgWidth), false);
        }
        if(gravity==LABEL_TOP){
            canvas.drawBitmap(bitmap, (viewWidth - bitmap.getWidth()) / 2f,0,null);
        }else {
            canvas.drawBitmap(bitmap, (viewWidth - bitmap.getWidth()) / 2f, getHeight() - bitmap.getHeight(), null);
        }

    }

    /**
     * 默认获取用户信息中的头像
     */
    public String verifyHeadIcon() {
        return verifyHeadIcon(LoginHelper.getAvatar());
    }

    /**
     * 获取上传后的头像
     */
    public String verifyHeadIcon(String avatar) {
        if (TextUtils.isEmpty(TempHeadUrl)) {
            setVisibility(GONE);
            return avatar;
        } else {
            setVisibility(VISIBLE);
            postInvalidate();
            return TempHeadUrl;
        }
    }


}
