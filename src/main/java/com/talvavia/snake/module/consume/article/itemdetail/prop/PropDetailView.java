/*
 * Shows the detail popup for a prop. It is built only through the static show overloads, because
 * the constructor is private. show logs an analytics event, creates the view, links the close
 * callback and displays the view through FragmentUtil. createPresenter supplies a
 * PropDetailViewPresenterNormal, which bindView and the count controls use. bindView reads the
 * player's own copy of the prop to show its expiry and relabel the action button by prop type. For
 * type 4 it shows a count selector, whose minus, plus and seek-bar controls each update the
 * presenter and then redraw through bindProgressBar.
 */
package com.talvavia.snake.module.consume.article.itemdetail.prop;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.model.entity.article.good.articleModel.PropModel;
import com.talvavia.snake.model.entity.article.good.belongInfo.LimitItem;
import com.talvavia.snake.model.manager.article.backpack.MyPropManager;
import com.talvavia.snake.module.consume.article.base.detail.normal.AbstractNormalItemDetailView;
import com.talvavia.snake.module.consume.article.base.detail.normal.NormalItemDetailPresenter;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;

import java.text.SimpleDateFormat;

import com.talvavia.snake.module.consume.article.itemdetail.DetailTypeUtil;

public class PropDetailView extends AbstractNormalItemDetailView<PropModel> {

    /**
     * Used only in the constructor, to show the limited-time expiry line.
     */
    @Nullable
    private LimitItem limitItem;
    // 道具有效期
    private View articleExpireLay;
    private TextView articleExpireTimeTv;

    // 拥有的数值经验卡进度条
    private View gpProgress;
    private TextView tvProgressNum;
    private ImageView ivMinus;
    private ImageView ivPlus;
    private SeekBar sbProgress;


    private PropEvenCallback mCallback;

    /**
     * expire_time is in seconds; multiplying by 1000L gives milliseconds in long arithmetic. An
     * int product would overflow for any value above 2147483. The date is formatted as yyyy-MM-dd
     * in the device's default time zone.
     */
    private PropDetailView(Context context, @NonNull PropModel model, @Nullable LimitItem limitItem, int detailType) {
        super(context, model, detailType);
        this.limitItem = limitItem;
        if (limitItem != null) {
            normalLtemLimitDesc.setVisibility(View.VISIBLE);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            normalLtemLimitDesc.setText(dateFormat.format(limitItem.expire_time * 1000L) + "到期");
        } else {
            normalLtemLimitDesc.setVisibility(View.GONE);
        }

    }

    /**
     * 绑定进度条
     */
    private void bindProgressBar() {
        // Only this presenter type tracks card counts, so any other presenter leaves the selector
        // untouched.
        if (!(presenter instanceof PropDetailViewPresenterNormal)) {
            return;
        }
        gpProgress.setVisibility(View.VISIBLE);
        // For example, max 5 and current 1 give the text from sk_chest_num with (1, 5), a disabled
        // minus and an enabled plus. With max 1 and current 1, both buttons show as disabled.
        int maxCount = ((PropDetailViewPresenterNormal) presenter).getMaxCount();
        int currShowCardCount = ((PropDetailViewPresenterNormal) presenter).getCurrShowCardCount();
        sbProgress.setMax(maxCount);
        sbProgress.setProgress(currShowCardCount);
        tvProgressNum.setText(ResHelper.getString(R.string.sk_chest_num, currShowCardCount, maxCount));

        ivMinus.setImageResource(currShowCardCount == 1 ? R.drawable.ic_chest_num_set_minus_disable : R.drawable.ic_chest_num_set_minus_enable);
        ivPlus.setImageResource(currShowCardCount == maxCount ? R.drawable.ic_chest_num_set_plus_disable : R.drawable.ic_chest_num_set_plus_enable);
    }


    /**
     * Shows the popup with no limit item, so the limited-time expiry line is hidden.
     */
    public static PropDetailView show(Context context, @NonNull PropModel model, int scene) {
        return show(context, model, null, scene);
    }

    @Override
    protected void bindView() {
        super.bindView();

        // The cast relies on createPresenter always returning PropDetailViewPresenterNormal.
        ImageLoaderUtil.loadNormalImage(((PropDetailViewPresenterNormal) presenter).getImgUrl(), imageView);

        // 有关道具有效期
        PropModel myPropModel = MyPropManager.getInstance().getPropModel(model.getId());
        if (myPropModel != null && myPropModel.getBelongInfo().getExpireTime() > 0) {
            articleExpireLay.setVisibility(VISIBLE);
            articleExpireTimeTv.setText(myPropModel.getBelongInfo().getExpireTimeDesc());
        } else {
            articleExpireLay.setVisibility(GONE);
        }


        // 数值经验卡进度条
        gpProgress.setVisibility(View.GONE);
        if (myPropModel != null) {
            int type = myPropModel.getInfo().getPropType();
            // The button label depends on the owned prop's type. For type 10 it also depends on
            // the current game-setting flag, so refreshView after a toggle updates the label.
            if (type == 7) {
                priceButton2.setBtnText("生效中");
            } else if (type == 9) {
                priceButton2.setBtnText("去领取");
            } else if (type == 10) {
                priceButton2.setBackgroundType(1);
                boolean isControl = LoginHelper.getGameSettingInfo().isSuperAdOpen();
                priceButton2.setBtnText(ResHelper.getString(isControl ? R.string.sk_pause_use : R.string.sk_start_use));
            } else if (type == 4) {
                // 进度条
                bindProgressBar();
            }
        }

    }

    @Override
    protected boolean canBeUse() {
        // These four ids are never usable. Any other prop is usable only when its link is
        // non-empty.
        if (model.getId() == 20012) {
            return false;
        }
        if (model.getId() == 20005) {
            return false;
        }
        if (model.getId() == 20013) {
            return false;
        }
        if (model.getId() == 20017) {
            return false;
        }
        return !TextUtils.isEmpty(model.getInfo().getLink());
    }

    @Override
    protected void initView() {
        super.initView();
        // imageView is a base-class field and is filled here; bindView later loads the prop image
        // into it.
        imageView = (ImageView) findViewById(R.id.item_detail_img);

        // 道具有效期
        articleExpireLay = findViewById(R.id.article_expire_time_lay);
        articleExpireTimeTv = (TextView) findViewById(R.id.article_expire_time_tv);
        // Hidden until bindView finds an owned prop with an expiry time.
        articleExpireLay.setVisibility(GONE);

        // 数值经验卡进度条
        gpProgress = findViewById(R.id.group_progress_bar);
        tvProgressNum = (TextView) findViewById(R.id.tv_progress_num);
        ivMinus = findViewById(R.id.iv_num_set_minus);
        ivPlus = findViewById(R.id.iv_num_set_plus);
        sbProgress = (SeekBar) findViewById(R.id.sb_num_set);

        // Each tap changes the presenter's clamped count first, then redraws the selector from it.
        ivMinus.setOnClickListener(v -> {
            if (!(presenter instanceof PropDetailViewPresenterNormal)) {
                return;
            }
            ((PropDetailViewPresenterNormal) presenter).minusShowCard();
            bindProgressBar();
        });

        ivPlus.setOnClickListener(v -> {
            if (!(presenter instanceof PropDetailViewPresenterNormal)) {
                return;
            }
            ((PropDetailViewPresenterNormal) presenter).plusShowCard();
            bindProgressBar();
        });


        // setProgress inside bindProgressBar can call onProgressChanged again. The presenter
        // clamps each value, so the loop settles: dragging to 0 stores 1, the bar snaps back to 1,
        // and the next call changes nothing.
        sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!(presenter instanceof PropDetailViewPresenterNormal)) {
                    return;
                }
                ((PropDetailViewPresenterNormal) presenter).updateCurrCount(progress);
                bindProgressBar();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Runs the base handling first, then the optional external callback.
     */
    @Override
    public void onUseEvent() {
        super.onUseEvent();
        if (mCallback != null) {
            mCallback.onUseEvent();
        }
    }

    /**
     * Shows the popup without a show task or a close task.
     */
    public static PropDetailView show(Context context, @NonNull PropModel model, @Nullable LimitItem limitItem, int scene) {
        return show(context, model, limitItem, scene, null, null);
    }

    @Override
    protected NormalItemDetailPresenter createPresenter(PropModel model, int detailType) {
        return new PropDetailViewPresenterNormal(model, this, detailType);
    }

    /**
     * A null model runs showTask and returns null without showing anything.
     */
    public static PropDetailView show(Context context, @NonNull PropModel model, @Nullable LimitItem limitItem, int scene, Runnable showTask, final Runnable closeTask) {
        if (model == null) {
            if (showTask != null) {
                showTask.run();
            }
            return null;
        }
        // 物品详情统计
        new AppStaticsUtil.EventBuilder(context)
                .eventId("ItemDetailView")
                .addParam("item_id", model.getId())
                .addParam("item_type", model.getItemType())
                .addParam("item_name", model.getDisplayName())
                .addParam("detail_type", DetailTypeUtil.getDetailType(scene))
                .sendToSensor();

        // The scene value is passed on as the detail type.
        PropDetailView detailView = new PropDetailView(context, model, limitItem, scene);
        // closeTask runs when the wrapper reports that it has finished, which links the caller's
        // cleanup to the popup closing.
        detailView.setOnFinishCallListener(new FragmentLayoutWrapper.OnFinishCallListener() {
            @Override
            public void onCall() {
                if (closeTask != null) {
                    closeTask.run();
                }
            }
        });
        FragmentUtil.show(context, detailView);
        return detailView;
    }

    /**
     * Only rebinds the data; the views and listeners set up in initView are kept.
     */
    @Override
    public void refreshView() {
        bindView();
    }

    /**
     * Holds a single callback: each call replaces the previous one, and null clears it.
     */
    public void setOnPropEventCallback(PropEvenCallback callback) {
        mCallback = callback;
    }


    public interface PropEvenCallback {
        void onUseEvent();
    }
}
