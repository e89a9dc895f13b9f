/*
 * Shows a small overlay describing one item: title, description, how-to-get text, the reward icon
 * and an optional jump button. All static show overloads end in the eleven-argument one; the
 * GoodInfoModel overload unpacks the model and sets needJump true. With needJump, types 4 and 6
 * first try to open the owned skin or kill style detail instead. Otherwise a new instance is
 * built, its constructor inflates and wires the layout, bindView fills it, and FragmentUtil
 * displays it. dismissCallback runs on finish.
 */
package com.talvavia.snake.module.consume.article;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.clickaudio.ClickAudioHelper;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.model.entity.article.good.GoodInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.manager.article.backpack.MyKillStyleManager;
import com.talvavia.snake.model.manager.article.backpack.MySkinManager;
import com.talvavia.snake.module.consume.article.itemdetail.killstyle.KsDetailView;
import com.talvavia.snake.module.consume.article.itemdetail.skin.SkinDetailView;
import com.talvavia.snake.module.reward.base.RewardWithNumView;
import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;

public class SmallItemDetailView extends FragmentLayoutWrapper
{

    private TextView title, desc, getMethod;
    private RewardWithNumView promotionItemDetailView;
    private Button button;


    /**
     * Private, so instances come only from the static show, which builds the view here before
     * bindView fills it.
     */
    private SmallItemDetailView(Context context) {
        super(context);
        init();
    }


    private void bindView(String name, String desc, String getDesc, String imgUrl, int type, int articleId, String jumpUrl) {
        title.setText(name);
        this.desc.setText(desc);
        getMethod.setText(getDesc);

        // The reward view draws the icon from the type, id and image url; its count text was
        // hidden in init.
        promotionItemDetailView.show(type, articleId, imgUrl);

        // TextUtils.isEmpty treats null and the empty string alike, so the currency and middleware
        // callers, which pass an empty url, never show the button.
        if (TextUtils.isEmpty(jumpUrl)) {
            button.setVisibility(View.GONE);
        } else {
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(v -> JumpManager.doJumpByUrl(getContext(), jumpUrl, 8));
        }
    }


    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.small_item_detail, this);
        title = ((TextView) findViewById(R.id.item_title));
        desc = ((TextView) findViewById(R.id.item_desc));
        getMethod = ((TextView) findViewById(R.id.item_get_method));
        promotionItemDetailView = (RewardWithNumView) findViewById(R.id.item_detail);
        promotionItemDetailView.getRewardItemNumText().setVisibility(GONE);
        button = (Button) findViewById(R.id.jump_btn);

        findViewById(R.id.root).setOnClickListener(v -> finish());
        // swallow clicks on the content so they don't reach the root
        findViewById(R.id.center).setOnClickListener(v -> {
        });
        ClickAudioHelper.getInstance().disabledClickAudio(findViewById(R.id.root));
        ClickAudioHelper.getInstance().disabledClickAudio(findViewById(R.id.center));
        // Lets the description scroll inside its TextView when the text is longer than the view.
        desc.setMovementMethod(ScrollingMovementMethod.getInstance());
    }


    public static void show(Context context, GoodInfoModel model, int type, int articleId) {
        show(context, model, type, articleId, null, null);
    }


    public static void show(Context context, GoodInfoModel model, int type, int articleId, Runnable showCallback, Runnable dismissCallback) {
        // A null model, as from a failed getModelByType, only runs showCallback; nothing is
        // displayed and dismissCallback never runs.
        if (model == null) {
            if (showCallback != null) {
                showCallback.run();
            }
            return;
        }
        // This overload always passes needJump true, so a type 4 or 6 good can be redirected to
        // the skin or kill style detail below.
        show(context, model.getName(), model.getDesc(), model.getGet_method_desc(), model.getThumnailOrImgUrl(), type, articleId, model.getBtn_jumpurl(), true, showCallback, dismissCallback);
    }


    public static void show(Context context, String name, String desc, String getDesc, String imgUrl, int type, int articleId, String jumpUrl, boolean needJump) {
        show(context, name, desc, getDesc, imgUrl, type, articleId, jumpUrl, needJump, null, null);
    }


    public static void show(Context context, String name, String desc, String getDesc, String imgUrl, int type, int articleId, String jumpUrl, boolean needJump, final Runnable showCallback, final Runnable dismissCallback) {

        //如果是皮肤道具和杀敌特效道具且只有一个的时候,那就直接跳详情页
        if (needJump) {
            // For type 4 the id is used as a chip id. If MySkinManager returns a model, that
            // skin's detail opens and this view is never built. A null model runs showCallback and
            // then still shows this small view.
            if (type == 4) {
                ArticleBaseModel model = MySkinManager.getInstance().getCurrentLevelUniqueModelByChipId(articleId);
                if (model != null) {
                    SkinDetailView.show(context, model.getId());
                    return;
                } else {
                    if (showCallback != null) {
                        showCallback.run();
                    }
                }
            } else if (type == 6) {
                // Same redirect for type 6, through MyKillStyleManager and KsDetailView.
                ArticleBaseModel model = MyKillStyleManager.getInstance().getCurrentLevelUniqueModelByChipId(articleId);
                if (model != null) {
                    KsDetailView.show(context, model.getId());
                    return;
                } else {
                    if (showCallback != null) {
                        showCallback.run();
                    }
                }
            }
        }

        // Reached for other types, for needJump false, or after a failed redirect lookup.
        // dismissCallback is wired only here, so the redirect paths never run it.
        SmallItemDetailView smallItemDetailView = new SmallItemDetailView(context);
        smallItemDetailView.bindView(name, desc, getDesc, imgUrl, type, articleId, jumpUrl);
        FragmentUtil.show(context, smallItemDetailView).setOnFinishCallListener(new OnFinishCallListener() {
            @Override
            public void onCall() {
                if (dismissCallback != null) {
                    dismissCallback.run();
                }
            }
        });
    }


    @Override
    public boolean isTransparent() {
        return true;
    }
}
