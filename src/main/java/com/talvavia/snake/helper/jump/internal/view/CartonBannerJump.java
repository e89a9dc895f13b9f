/*
 * Shows one start banner, picked by the banner_id query parameter, from the list BannerManager
 * holds. A missing context or URI, an unparsable id, or no matching banner all end in
 * onJumpFailed. Otherwise MergeBannerView gets two runnables, and their outcomes map to failure
 * and back.
 */
package com.talvavia.snake.helper.jump.internal.view;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.talvavia.annotation.jump.InjectJump;
import com.talvavia.snake.helper.jump.internal.IJumpChain;
import com.talvavia.snake.model.entity.activity.startBanner.StartBanner;
import com.talvavia.snake.model.manager.activity.BannerManager;
import com.talvavia.snake.module.home.event.MergeBannerView;

import java.util.ArrayList;

@InjectJump(Host = "cartonBanner")
public class CartonBannerJump extends IJumpChain {

    public static final String Host = "cartonBanner";

    @Override
    public void jump(@Nullable Context context, int jumpFrom, @Nullable Uri uri, @Nullable IJumpCallback callback) {
        if (context == null || uri == null) {
            if (callback != null) {
                callback.onJumpFailed();
            }
            return;
        }

        String bannerIdStr = uri.getQueryParameter("banner_id");
        try {
            // The concatenation turns a missing parameter into the text "null", which parseInt
            // rejects, so the catch reports failure. Example: banner_id=12 gives 12, while an
            // absent banner_id throws.
            int intId = Integer.parseInt("" + bannerIdStr);

            // Null items are skipped, and when ids repeat the first matching banner wins.
            ArrayList<StartBanner> bannerList = BannerManager.getInstance().getStartBannerList();
            StartBanner targetBanner = null;
            for (StartBanner item : bannerList) {
                if (item != null && item.banner_id == intId) {
                    targetBanner = item;
                    break;
                }
            }

            if (targetBanner != null) {
                // The first runnable given to MergeBannerView maps to onJumpFailed and the second
                // to onJumpBack.
                MergeBannerView.show(context, targetBanner, new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onJumpFailed();
                        }
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onJumpBack();
                        }
                    }
                });
            } else {
                if (callback != null) {
                    callback.onJumpFailed();
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onJumpFailed();
            }
        }
    }

    @Override
    public String getHost() {
        return Host;
    }

}
