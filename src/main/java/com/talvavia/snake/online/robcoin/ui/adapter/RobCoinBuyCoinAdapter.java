/*
 * Binds each coin package entry to a list row. A gift badge shows only when the entry has both a
 * non-empty free image URL and a non-zero free coin amount, and otherwise it is set to GONE. The
 * package picture always loads from imageUrl, and the price text shows costDiamond.
 */
package com.talvavia.snake.online.robcoin.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.robcoin.HappyCoinCate;
import com.talvavia.snake.lib.widget.adapter.abslistview.CommonAdapter;
import com.talvavia.snake.lib.widget.adapter.abslistview.ViewHolder;
import com.talvavia.snake.system.image.ImageLoaderUtil;

import java.util.List;

public class RobCoinBuyCoinAdapter extends CommonAdapter<HappyCoinCate> {

    public RobCoinBuyCoinAdapter(Context context, List<HappyCoinCate> datas) {
        super(context, R.layout.robcoin_buy_happycoin_item, datas);
    }

    @Override
    protected void convert(ViewHolder holder, HappyCoinCate item, int position) {

        ImageView ivGift = holder.getView(R.id.iv_gift);
        // Both conditions are required, so an entry with a badge image but a freeCoin of 0 hides
        // the badge; the GONE branch also clears a badge left over on a recycled row.
        if (!TextUtils.isEmpty(item.freeImageUrl) && (item.freeCoin != 0)) {
            ivGift.setVisibility(View.VISIBLE);
            ImageLoaderUtil.loadNormalImage(item.freeImageUrl, ivGift);
        } else {
            ivGift.setVisibility(View.GONE);
        }
        ImageLoaderUtil.loadNormalImage(item.imageUrl,holder.<ImageView>getView(R.id.iv_happy_coin_pic));
        holder.setText(R.id.tv_apple_num, String.valueOf(item.costDiamond));
    }

}
