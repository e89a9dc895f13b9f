/*
 * A RecyclerView adapter for a list of reward skins. Unselected items show a small image; selected
 * items show a large image plus looping light and star Lottie effects. Clicking an item's
 * background saves its position to user prefs, marks only that entry selected in the list and
 * rebinds every item. When a selected item is bound and a callback is set, its on-screen location
 * is reported 200 ms later. The constructor keeps the caller's list reference, so selection flags
 * are written into the caller's beans.
 */
package com.talvavia.snake.module.reward.chargepack.firstchargepack.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.lib.widget.AutoGifImageView;
import com.talvavia.snake.model.entity.article.reward.firstcharge.FirstChargeRewardBean;
import com.talvavia.snake.storage.UserPrefUtil;
import com.talvavia.snake.ui.widget.lottie.LottieBaseView;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import java.util.ArrayList;

public class FirstChargeType2Adapter extends RecyclerView.Adapter<FirstChargeType2Adapter.FirstChargeType2ItemHolder> {

    private Context context;
    /**
     * The constructor replaces this empty default; a null argument would make getItemCount throw a
     * NullPointerException.
     */
    private ArrayList<FirstChargeRewardBean> skinList = new ArrayList<>();
    public final static String FIRST_CHARGE_TYPE_ITEM_ANIM_LIGHT_PATH = "lottie/first_charge_item_light.json";
    public final static String FIRST_CHARGE_TYPE_ITEM_ANIM_STAR_PATH = "lottie/first_charge_item_star.json";


    public class FirstChargeType2ItemHolder extends RecyclerView.ViewHolder {

        private View rootView;

        private ImageView firstChargeType2SkinBgIv;
        private AutoGifImageView firstChargeType2SkinSmallIv;
        private AutoGifImageView firstChargeType2SkinLargeIv;
        private TextView firstChargeType2SkinNameTv;
        private LottieBaseView firstChargeType2SkinItemLottieLightView;
        private LottieBaseView firstChargeType2SkinItemLottieStarView;

        public FirstChargeType2ItemHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;

            firstChargeType2SkinBgIv = itemView.findViewById(R.id.first_charge_type2_skin_bg_iv);
            firstChargeType2SkinSmallIv = itemView.findViewById(R.id.first_charge_type2_skin_small_iv);
            firstChargeType2SkinLargeIv = itemView.findViewById(R.id.first_charge_type2_skin_large_iv);
            firstChargeType2SkinNameTv = itemView.findViewById(R.id.first_charge_type2_skin_name_tv);
            firstChargeType2SkinItemLottieLightView = itemView.findViewById(R.id.first_charge_type2_skin_item_lottie_light_view);
            firstChargeType2SkinItemLottieStarView = itemView.findViewById(R.id.first_charge_type2_skin_item_lottie_star_view);

        }

        /**
         * Turns on looping, starts playback, then makes the view visible.
         */
        private void displayLottieAnimation(LottieBaseView lottieBaseView) {
            lottieBaseView.loop(true);
            lottieBaseView.playAnimation();
            lottieBaseView.setVisibility(View.VISIBLE);
        }

        /**
         * Pauses playback and hides the view with GONE, so it takes no space.
         */
        private void hideLottieAnimation(LottieBaseView lottieBaseView) {
            lottieBaseView.pauseAnimation();
            lottieBaseView.setVisibility(View.GONE);
        }

        public void loadSkin(FirstChargeRewardBean firstChargeRewardBean) {
            // Selection is mirrored in the background's selected state.
            firstChargeType2SkinBgIv.setSelected(firstChargeRewardBean.isSelected);
            // Exactly one of the two image views is visible, and only that one loads imgUrl.
            firstChargeType2SkinSmallIv.setVisibility(firstChargeRewardBean.isSelected ? View.GONE : View.VISIBLE);
            firstChargeType2SkinLargeIv.setVisibility(firstChargeRewardBean.isSelected ? View.VISIBLE : View.GONE);
            if (firstChargeRewardBean.isSelected) {
                firstChargeType2SkinLargeIv.showData(firstChargeRewardBean.imgUrl);
            } else {
                firstChargeType2SkinSmallIv.showData(firstChargeRewardBean.imgUrl);
            }
            firstChargeType2SkinNameTv.setText(firstChargeRewardBean.name);


            // 加载特效动画
            firstChargeType2SkinItemLottieLightView.setAnimation(FIRST_CHARGE_TYPE_ITEM_ANIM_LIGHT_PATH);
            firstChargeType2SkinItemLottieStarView.setAnimation(FIRST_CHARGE_TYPE_ITEM_ANIM_STAR_PATH);
            if (firstChargeRewardBean.isSelected) {
                displayLottieAnimation(firstChargeType2SkinItemLottieLightView);
                displayLottieAnimation(firstChargeType2SkinItemLottieStarView);
            } else {
                hideLottieAnimation(firstChargeType2SkinItemLottieLightView);
                hideLottieAnimation(firstChargeType2SkinItemLottieStarView);
            }

            // 回调当前选中的皮肤在屏幕中的位置
            if (firstChargeRewardBean.isSelected && locationCallback != null) {
                // The callback receives x then y, filled by getLocationOnScreen 200 ms after the
                // bind; reading sooner may catch the view before it is placed.
                final int[] location = new int[2];
                MainHandlerUtil.postDelay(() -> {
                    rootView.getLocationOnScreen(location);
                    locationCallback.onViewLocationChanged(location);
                }, 200);
            }
        }
    }

    public FirstChargeType2Adapter(Context context, ArrayList<FirstChargeRewardBean> skinList) {
        this.context = context;
        this.skinList = skinList;
    }

    /**
     * Example: with three items and index 1 the flags become false, true, false. An index outside
     * the list clears every flag.
     */
    private void changeSelectState(ArrayList<FirstChargeRewardBean> list, int index) {
        for (int i = 0; i < list.size(); i++) {
            FirstChargeRewardBean firstChargeRewardBean = list.get(i);
            boolean isSelected = i == index;
            firstChargeRewardBean.isSelected = isSelected;
        }
    }

    @Override
    public void onBindViewHolder(FirstChargeType2ItemHolder productHolder, int position) {
        // The click listener is replaced on every bind and captures this bind's position.
        productHolder.loadSkin(skinList.get(position));
        productHolder.firstChargeType2SkinBgIv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                // Saves the adapter position, not an id, under this key.
                UserPrefUtil.getInstance().setInt("KEY_FIRST_CHARGE_TYPE2_SELECTED_SKIN_INDEX", position);
                changeSelectState(skinList, position);
                // Rebinds every item so the previously selected one loses its large image and
                // effects.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public FirstChargeType2ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates without attaching to the parent; RecyclerView adds the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.first_charge_type2_item, parent, false);
        return new FirstChargeType2ItemHolder(view);
    }

    @Override
    public int getItemCount() {
        return skinList.size();
    }


    //region 回调当前皮肤绘制在屏幕中的位置信息
    public interface IViewLocationCallback {
        void onViewLocationChanged(int[] location);
    }

    /**
     * Stays null until setLocationCallback is called; while null, no location is reported.
     */
    IViewLocationCallback locationCallback;

    public void setLocationCallback(IViewLocationCallback locationCallback) {
        this.locationCallback = locationCallback;
    }

    //endregion


}
