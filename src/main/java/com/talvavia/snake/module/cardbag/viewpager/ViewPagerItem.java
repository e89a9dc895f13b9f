/*
 * A pager page that inflates its layout, loads the goods image into the inner ImageView and sets
 * up a looping, center-cropped Lottie widget with the model's animation. initLottie can point an
 * existing page at a model again without rebuilding it, which the adapter does on reuse. Play and
 * pause both act on that same widget.
 */
package com.talvavia.snake.module.cardbag.viewpager;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.talvavia.snake.drawcard.R;
import com.talvavia.snake.model.entity.article.good.articleModel.CardBagModel;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.widget.lottie.LottieWithStaticImg;

public class ViewPagerItem extends FrameLayout {
    LottieWithStaticImg lottieBaseView;

    public ViewPagerItem(@NonNull Context context, CardBagModel bagModel) {
        super(context);
        initView(context, bagModel);
    }

    private void initView(Context context, CardBagModel bagModel){
        inflate(context, R.layout.card_bag_viewpager_item, this);
        lottieBaseView = findViewById(R.id.card_bag_viewpager_lottie);
        lottieBaseView.getLottieBaseView().setCenterCrop(true);
        // -1: repeat forever
        lottieBaseView.getLottieBaseView().setRepeatCount(-1);
        lottieBaseView.getStaticBg().setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The static image comes from the model's goods info, while the animation comes from its
        // info, so a page needs both objects to be non-null.
        ImageLoaderUtil.loadNormalImage(bagModel.getGoodInfoModel().getImgurl(),
                (ImageView) findViewById(R.id.card_bag_viewpager_item));
        initLottie(bagModel);
    }

    public void initLottie(CardBagModel model){
        // Passes the animation and its frame data together; the image loaded in initView is not
        // reloaded here.
        lottieBaseView.setData(model.getInfo().getAnimation(), model.getInfo().getAnimation_frame());
    }

    public void pauseAnimation(){
        lottieBaseView.playAnimation(false);
    }
    public void playAnimation(){
        lottieBaseView.playAnimation(true);
    }
}
