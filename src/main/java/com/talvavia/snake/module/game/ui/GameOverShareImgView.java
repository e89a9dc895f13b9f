/*
 * Builds an online-match share card off screen, filling it in the constructor from the share info,
 * QR code and server id, and getBitmapFromView draws it into a fixed-size bitmap. The view never
 * has to be attached to a window for this.
 */
package com.talvavia.snake.module.game.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.model.entity.social.rank.RankGameShareInfo;

/**
 * Off-screen share card of an online match (team rank, length, beaten percent, MVP mark, server,
 * QR code), drawn into a bitmap by getBitmapFromView.
 */
public class GameOverShareImgView extends FrameLayout {
    /** Size of the share picture, in pixels (the share art is 750 x 1334). */
    private static final int SHARE_WIDTH = 750;
    private static final int SHARE_HEIGHT = 1334;

    /**
     * shareInfo must not be null, because its fields are read right away.
     */
    public GameOverShareImgView(@NonNull Context context, Bitmap qrcodeBitmap, RankGameShareInfo shareInfo, int serverId) {
        super(context);
        inflate(context, R.layout.game_over_share_img_view, this);
        ImageView qrcodeIv = findViewById(R.id.share_img_qrcode_iv);
        TextView rankTv = findViewById(R.id.share_img_rank_tv);
        TextView lengthTv = findViewById(R.id.share_img_length_tv);
        TextView percentTv = findViewById(R.id.share_img_percent_tv);
        TextView serverTv = findViewById(R.id.share_img_server_tv);
        ImageView mvpIv = findViewById(R.id.share_img_mvp_iv);

        // Without a QR bitmap the image view keeps whatever the layout gives it.
        if (qrcodeBitmap != null) {
            qrcodeIv.setImageBitmap(qrcodeBitmap);
        }
        rankTv.setText(String.valueOf(shareInfo.teamRank));
        lengthTv.setText(String.valueOf(shareInfo.length));
        percentTv.setText(shareInfo.percent == null ? "" : shareInfo.percent);
        serverTv.setText(String.valueOf(serverId));
        mvpIv.setVisibility(shareInfo.isMvp ? View.VISIBLE : View.GONE);
    }

    public Bitmap getBitmapFromView() {
        // Measures at exactly the share size, since an unattached view has no parent to size it.
        measure(MeasureSpec.makeMeasureSpec(SHARE_WIDTH, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(SHARE_HEIGHT, MeasureSpec.EXACTLY));
        // Layout is needed after measuring, or the children have no positions to draw at.
        layout(0, 0, SHARE_WIDTH, SHARE_HEIGHT);
        // An ARGB_8888 bitmap of 750 x 1334 takes 750 * 1334 * 4 = 4,002,000 bytes; a new one is
        // made on each call and handed to the caller.
        Bitmap bitmap = Bitmap.createBitmap(SHARE_WIDTH, SHARE_HEIGHT, Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }
}
