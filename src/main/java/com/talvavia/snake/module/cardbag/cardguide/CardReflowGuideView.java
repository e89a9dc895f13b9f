/*
 * Runs an overlay that steps through guide tips from the draw-card guide config, one tip per tap,
 * logging an analytics event for each step. At the second tip the box image takes top and bottom
 * margins from a MarginProvider; every other tip clears them. A tap past the last tip hides the
 * view and uploads a guide-complete flag. It then sets the local flag, shows any returned rewards
 * and notifies the CancelListener. Callers start it with showGuide, which supplies both callbacks
 * and resets to the first tip.
 */
package com.talvavia.snake.module.cardbag.cardguide;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.bizprovider.NetAssemblyExt;
import com.talvavia.net.internal.HttpResult;
import com.talvavia.net.internal.HttpRqBody;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.comm.ICommAssembly;
import com.talvavia.snake.drawcard.R;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.model.entity.article.good.server.productModel.DrawCardGuideConfig;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.repo.DrawCardRepo;
import com.talvavia.snake.module.cardbag.DrawCardManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.SKDrawCardApi;
import com.talvavia.snake.rxjava.RxLifeDisposeExt;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.ui.dialog.base.impl.CancelListener;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class CardReflowGuideView extends FrameLayout {

    private ImageView mIvGuideBox;
    private TextView mTvGuideTips;
    /**
     * Zero-based position of the tip currently shown; showGuide resets it to 0.
     */
    private int index = 0;
    /**
     * Stays null when no config exists, so the first tap goes straight to the ending branch.
     */
    private List<String> TIPS;
    private CancelListener cancelListener;
    private MarginProvider marginProvider;

    public CardReflowGuideView(@NonNull Context context) {
        this(context, null);
    }

    public CardReflowGuideView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.card_reflow_guide_view, this);
        // The config is read once here, so tips added to the repository later are not picked up by
        // this instance.
        DrawCardGuideConfig drawCardGuideConfig = DrawCardRepo.getInstance().getDrawCardGuideConfig();
        if (drawCardGuideConfig != null) {
            TIPS = drawCardGuideConfig.text_list;
        }
        mIvGuideBox = findViewById(R.id.iv_guide_box);
        mTvGuideTips = findViewById(R.id.tv_guide_tips);
        // The layout preview skips the tap handler, which needs repositories and network.
        if (isInEditMode()) return;
        setOnClickListener((v)->{
            // Pre-increment advances before the check; with 3 tips, taps move index 0→1→2, and the
            // third tap makes it 3 and ends the guide.
            if (TIPS != null && (++index) < TIPS.size()) {
                mTvGuideTips.setText(Html.fromHtml(TIPS.get(index)));
                ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) mIvGuideBox.getLayoutParams();
                if (index == 1) {
                    // A missing provider or a null pair falls back to zero margins.
                    Pair<Integer, Integer> marginTopBottom = marginProvider == null ? null : marginProvider.getMarginTopBottom();
                    layoutParams.topMargin = marginTopBottom == null ? 0 : marginTopBottom.first;
                    layoutParams.bottomMargin = marginTopBottom == null ? 0 : marginTopBottom.second;
                    mIvGuideBox.setLayoutParams(layoutParams);
                } else {
                    layoutParams.topMargin = 0;
                    layoutParams.bottomMargin = 0;
                    mIvGuideBox.setLayoutParams(layoutParams);
                }
                // Event names are one-based, so index 1 logs "Guide2".
                DrawCardManager.onDrawCardReflowGuideEvent("Guide" + (index + 1));
            } else {
                setVisibility(GONE);
                // Without a config nothing is uploaded; the listener is told the guide ended.
                if (drawCardGuideConfig == null) {
                    if (cancelListener != null) {
                        cancelListener.onCancel();
                    }
                    return;
                }
                NetAssemblyExt.getApi(SKDrawCardApi.class).uploadCardGuideFlag(HttpRqBody.create().build())
                .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleSingleObserver<HttpResult<JsonElement>>(RxLifeDisposeExt.bind(this)) {
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // The local flag is set on failure too, so the guide counts as
                                // seen either way.
                                LoginHelper.setCardGuideFlag(1);

                                if (cancelListener != null) {
                                    cancelListener.onCancel();
                                }
                            }

                            @Override
                            public void onSuccess(HttpResult<JsonElement> response) {
                                super.onSuccess(response);
                                LoginHelper.setCardGuideFlag(1);
                                JsonObject jsonObject = response.getData().getAsJsonObject();
                                // With 3 tips this logs "Guide4", one past the last tip; the
                                // listener is handed to the reward popup instead of being called
                                // directly.
                                if (jsonObject.has("reward_list")) {
                                    DrawCardManager.onDrawCardReflowGuideEvent("Guide" + (index + 1));
                                    List<RewardInfo> list = GsonExt.get().fromJson(jsonObject.get("reward_list"), new TypeToken<ArrayList<RewardInfo>>() {}.getType());
                                    AssemblyServer.get(ICommAssembly.class).showGeneralReward(getContext(), list, true, cancelListener);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Callbacks are stored before the visibility check, so they are in place for taps; with no
     * tips the view is left as it was.
     */
    public void showGuide(MarginProvider marginProvider, CancelListener cancelListener) {
        this.marginProvider = marginProvider;
        this.cancelListener = cancelListener;
        if (TIPS != null && TIPS.size() > 0) {
            setVisibility(VISIBLE);
            index = 0;
            mTvGuideTips.setText(Html.fromHtml(TIPS.get(0)));
            DrawCardManager.onDrawCardReflowGuideEvent("Guide1");
        }
    }

    /**
     * Returns a (top, bottom) pair written directly into the box image's layout margins.
     */
    public interface MarginProvider {
        Pair<Integer, Integer> getMarginTopBottom();
    }
}
