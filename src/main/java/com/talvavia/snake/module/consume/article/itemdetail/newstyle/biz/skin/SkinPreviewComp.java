/*
 * Drives the main skin preview. It shows a ViewPager of the skin set, an optional GL snake
 * preview, a related-skins indicator, a close-up zoom toggle and a judge button with a one-time
 * hand guide. initData registers observers on SkinPreviewVM and only then calls initSkinSetData to
 * load the set. A page swipe or an indicator tap calls onPageSelected, which stores the index in
 * the view model and moves the GL builder; the selected-index observer then moves the pager and
 * the indicator. It also sends SkinAnimComp the pager center after each current model and hides
 * the GL preview while the entrance animation plays.
 */
package com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.skin;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.resource.ResUtil;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.skin.indicator.SkinIndicator;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.skin.judge.SkinJudgeDialog;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.skin.pager.SkinItemView;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.skin.vm.SkinPreviewVM;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.comp.BaseComponent;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.comp.IComp;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.listener.IListener;
import com.talvavia.snake.module.consume.article.itemdetail.skin.SkinDetailView;
import com.talvavia.snake.module.consume.article.itemdetail.skin.viewpager.SkinPreviewViewPagerAdapter;
import com.talvavia.snake.preview.gl.GlPreviewDowngraderHelper;
import com.talvavia.snake.preview.gl.TexturePreviewView;
import com.talvavia.snake.preview.gl.helper.PreviewScaleHelper;
import com.talvavia.snake.preview.gl.skin.SkinBuilder;
import com.talvavia.snake.storage.PrefUtil;
import com.talvavia.snake.ui.widget.svga.SVGABaseView;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import java.util.List;

/**
 * 皮肤预览组件.
 * <p>
 *     包含皮肤ViewPager页面, 以及GL像素皮肤预览.
 */
public class SkinPreviewComp extends BaseComponent<SkinPreviewVM> implements ViewPager.OnPageChangeListener, IListener {
    /**
     * Asset loaded into the guide view while the guide has not yet been marked as shown.
     */
    private static final String SVGA_JUDGE_GUIDE_HAND = "svga/team_battle/team_guide_hand.svga";

    private View scaleLayout;
    private View scaleImg;
    private PreviewScaleHelper scaleHelper;
    private TextView scaleTv;

    private TexturePreviewView previewView;
    private SkinBuilder skinBuilder;
    private ViewPager skinPager;
    private View relativeSkinLay;
    private SkinIndicator relativeSkins;
    private ImageView ivSkinJudge;
    private SVGABaseView svgaJudgeGuide;

    private SkinItemView skinItemView;

    private SkinPreviewViewPagerAdapter pagerAdapter;

    /**
     * Id of the latest current model, used by the pager click to open that skin's detail.
     */
    private int currSkinId;

    @Override
    public int layoutRes() {
        return R.layout.skin_preview_newstyle_layout;
    }

    @Override
    public void initSubject(IComp.ISubject subject) {
        super.initSubject(subject);
        // Receives onEntranceAnim from SkinAnimComp, which toggles the GL preview.
        subject.component(SkinAnimComp.class).addListener(this);
    }

    /**
     * 计算ViewPager中心在屏幕中的坐标, 并通知监听者.
     */
    private void calPagerLocation() {
        if (skinPager == null) {
            return;
        }
        // Posted so position and size are read after layout. With the pager at (0, 300) and a size
        // of 1080 by 800, listeners get (540, 700).
        skinPager.post(() -> {
            int[] pos = new int[2];
            skinPager.getLocationOnScreen(pos);
            int pagerW = skinPager.getMeasuredWidth();
            int pagerH = skinPager.getMeasuredHeight();
             // 中心位置 x = 左上角x + pager宽/2
             // 中心位置 y = 左上角y + pager高/2
            if (listeners != null && !listeners.isEmpty()) {
                for (IListener listener : listeners) {
                    listener.onPreviewContentLoc(pos[0] + (pagerW / 2), pos[1] + (pagerH / 2));
                }
            }
        });
    }


    private void initSkinJudgeGuideView(View hostView) {
        // Assumes the host's parent and grandparent are ViewGroups and that the grandparent uses
        // RelativeLayout rules. initView swallows any failure.
        final ViewGroup gameTopHost = (ViewGroup) hostView.getParent();
        final ViewGroup gameModeCardItemHost = (ViewGroup) gameTopHost.getParent();

        svgaJudgeGuide = new SVGABaseView(hostView.getContext());
        final int guideViewSize = hostView.getResources()
                .getDimensionPixelSize(R.dimen.qb_px_175);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(guideViewSize, guideViewSize);
        // Aligned to the parent's top-left corner, then shifted by the margins; the negative top
        // margin raises the guide above that edge.
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, gameTopHost.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, gameTopHost.getId());
        layoutParams.topMargin = -hostView.getResources()
                .getDimensionPixelSize(R.dimen.qb_px_30);
        layoutParams.leftMargin = hostView.getResources().getDimensionPixelSize(R.dimen.qb_px_210);

        // 引导放在父布局的上一层, 紧跟在父布局之后
        int currChildIndex = gameModeCardItemHost.indexOfChild(gameTopHost);
        // Inserted right after the parent in child order so the guide is drawn above it.
        gameModeCardItemHost.addView(svgaJudgeGuide, currChildIndex + 1, layoutParams);
        svgaJudgeGuide.setVisibility(View.GONE);
        svgaJudgeGuide.setLoops(-1);  // 无限循环动画

        svgaJudgeGuide.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(@NonNull View v) {

            }
            @Override
            public void onViewDetachedFromWindow(@NonNull View v) { // 移除时, 标记已经引导过, 不再展示
                // Detaching the guide sets the same flag the judge click sets, so the guide is not
                // shown again.
                PrefUtil.getInstance().setBoolean("KEY_SKIN_JUDGE_GUIDE_SHOWN", true);
            }
        });
    }

    /**
     * 初始化皮肤预览.
     * @param skins 皮肤资源模型
     */
    private void initSkinPreview(List<SkinModel> skins)  {
        // Built only for a non-empty list on devices allowed to use GL preview; otherwise
        // previewView keeps its current visibility and skinBuilder stays unset.
        if (skins != null && !skins.isEmpty() && GlPreviewDowngraderHelper.getInstance().canUseGlPreview()) {
            skinBuilder = new SkinBuilder();
            skinBuilder.setBodyCount(5);
            skinBuilder.setBodyRadius(ScreenUtil.dip2px(21));
            skinBuilder.setSubWidth(ScreenUtil.getScreenWidth() / 3);
            skinBuilder.setLastPointY(.8f);

            // Ids are added in list order. setSelectedIndex passes the pager index straight to
            // setCurrentIndex, so this order lines up with the adapter built from the same list.
            for (SkinModel model : skins) {
                skinBuilder.addSkinId(model.getId());
            }
            previewView.setVisibility(View.VISIBLE);
            previewView.setPreviewSnake(skinBuilder);
            // Rendering keeps going until onPause pauses it; onResume restarts it.
            previewView.setContinuousRender();
        }
    }

    @Override
    public void initData(int id) {
        final SkinPreviewVM viewModel = subject.viewModel();

        viewModel.observeSkinSet(model -> {
            if (model == null) {
                return;
            }

            // The adapter is created from the first set only. Later sets reuse it, although its
            // click listener is replaced each time.
            if(pagerAdapter == null) {
                pagerAdapter = new SkinPreviewViewPagerAdapter(model);
            }
            pagerAdapter.setListener((v) -> {
                if (viewModel.isFromUnity()) { // Unity预览不打开皮肤详情
                    return;
                }
                SkinDetailView.show(v.getContext(), currSkinId, 10);
            });
            skinPager.setAdapter(pagerAdapter);
            initSkinPreview(model);
        });

        viewModel.observeRelativeSkins(model -> {
            // No related skins, or just one, hides the indicator row.
            if (model == null || model.size() <= 1) {
                relativeSkinLay.setVisibility(View.GONE);
            } else {
                relativeSkinLay.setVisibility(View.VISIBLE);
                relativeSkins.setRelativeSkins(model);
            }
        });

        viewModel.observerShowSkinArtJudge(show -> {
            ivSkinJudge.setVisibility(show ? View.VISIBLE : View.GONE);
            // The click listener is removed whenever the button is hidden.
            ivSkinJudge.setOnClickListener(show ? new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    if (svgaJudgeGuide != null) {
                        svgaJudgeGuide.stopAnimation(true);
                        svgaJudgeGuide.setVisibility(View.GONE);
                    }
                    // A click counts as having seen the guide.
                    PrefUtil.getInstance().setBoolean("KEY_SKIN_JUDGE_GUIDE_SHOWN", true);

                    SkinModel currModel = viewModel.getCurrSkinModel();
                    if (currModel != null) {
                        SkinJudgeDialog.show(v.getContext(), currModel);
                    }
                }
            } : null);

            if (svgaJudgeGuide != null) {
                if (show) {
                    // The hand guide appears only until the preference flag is set, either by a
                    // judge click or by detaching the guide.
                    if (PrefUtil.getInstance().getBoolean("KEY_SKIN_JUDGE_GUIDE_SHOWN", false)) {
                        svgaJudgeGuide.setVisibility(View.GONE);
                    } else {
                        svgaJudgeGuide.setVisibility(View.VISIBLE);
                        svgaJudgeGuide.loadFromAsset(SVGA_JUDGE_GUIDE_HAND);
                    }
                } else {
                    svgaJudgeGuide.setVisibility(View.GONE);
                }
            }
        });

        viewModel.observerSkinReturnCallResult(result -> {
            if (result) {
                ToastUtil.show(R.string.sk_skin_judge_return_call_success_tips);
            }
        });

        viewModel.observeSelectedIndex(index -> {
            // A null index falls back to the first page.
            index = index != null ? index : 0;
            skinPager.setCurrentItem(index);
            relativeSkins.scrollToPos(index);
        });

        viewModel.observeCurrModel(model -> {
            if(model == null) {
                return;
            }
            // 当皮肤模型数据请求返回后，构造放大功能需要的动画View的缩放比
            if(GlPreviewDowngraderHelper.getInstance().canUseGlPreview()) {
                // Rebuilt for every current model, so the zoom factor and its enabled state follow
                // the selected skin. pivotY is fixed at 170.
                scaleHelper = new PreviewScaleHelper.Builder()
                        .scaleView(previewView)
                        .pivotY(170)
                        .scaleFactor(model.getInfo().getCloseUpScale())
                        .enableScaleState(model.getInfo().closeUpEnabled())
                        .build();
            }

            skinItemView.setSkinModel(model);
            refreshScaleLayout(model);

            // Reports the pager center to listeners such as SkinAnimComp after layout.
            calPagerLocation();
            currSkinId = model.getId();
        });
        // Called only after every observer above is registered.
        viewModel.initSkinSetData(id);
    }


    private void refreshScaleLayout(SkinModel currModel) {
        // When close-up is enabled, the toggle starts selected with the zoom-out label, and the
        // click handler flips both.
        if(currModel.getInfo().closeUpEnabled()) {
            scaleLayout.setVisibility(View.VISIBLE);
            scaleImg.setSelected(true);
            scaleTv.setText(ResUtil.getString(R.string.sk_skin_zoom_out));
        } else {
            scaleLayout.setVisibility(View.GONE);
        }
    }

    private void setSelectedIndex(int index) {
        subject.viewModel().setSelectedIndex(index);
        if (GlPreviewDowngraderHelper.getInstance().canUseGlPreview()) {
            skinBuilder.setCurrentIndex(index);
        }
    }

    @Override
    public void initView(@NonNull View hostView) {
        skinPager = hostView.findViewById(R.id.skin_pager);
        skinPager.addOnPageChangeListener(this);

        ivSkinJudge = hostView.findViewById(R.id.iv_skin_judge);
        relativeSkinLay = hostView.findViewById(R.id.relative_lay);
        relativeSkins = hostView.findViewById(R.id.relative_skins);
        // Indicator taps take the same path as a pager swipe.
        relativeSkins.setListener(this::onPageSelected);

        scaleLayout = hostView.findViewById(R.id.skin_scale_up_layout);
        scaleImg = hostView.findViewById(R.id.scaleImg);
        scaleTv = hostView.findViewById(R.id.scaleTv);
        scaleLayout.setOnClickListener(v -> {
            if(v == scaleLayout){
                // Clicks are ignored until a current model has built the helper and while an
                // animation is running, so the label cannot flip mid-animation.
                if(scaleHelper == null || scaleHelper.isPlaying()) {
                    return;
                }
                boolean isSelected = scaleImg.isSelected();
                scaleImg.setSelected(!isSelected);
                scaleTv.setText(ResUtil.getString(isSelected ? R.string.sk_skin_zoom_in : R.string.sk_skin_zoom_out));

                // Unselected to selected starts the expand animation; selected to unselected
                // starts the shrink animation.
                if(!isSelected) {
                    scaleHelper.startExpandAnim();
                } else {
                    scaleHelper.startShrinkAnim();
                }
            }
        });

        previewView = hostView.findViewById(R.id.skin_texture_preview);
        skinItemView = hostView.findViewById(R.id.skin_decor_item);

        // Any failure in guide setup is swallowed, and later code checks svgaJudgeGuide for null
        // before using it.
        try {
            initSkinJudgeGuideView(hostView);
        } catch (Throwable ignore) { }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
        // v is the page offset, and a value within 0.01 of 0 or 1 counts as settled. For example,
        // 0.995 and 0.004 pass true, while 0.5 passes false.
        if (Math.abs(v) < 0.01 || Math.abs(1 - v) < 0.01) {
            skinItemView.updateRootView(true);
        } else {
            skinItemView.updateRootView(false);
        }
    }

    @Override
    public void onEntranceAnim(boolean isFinish) {
        // INVISIBLE, unlike GONE, keeps the preview's space in the layout while the entrance
        // animation plays.
        previewView.setVisibility(isFinish ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onPageSelected(int i) {
        setSelectedIndex(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onPause() {
        if (GlPreviewDowngraderHelper.getInstance().canUseGlPreview()) {
            previewView.pauseContinuousRender();
        }
    }

    @Override
    public void onResume() {
        if (GlPreviewDowngraderHelper.getInstance().canUseGlPreview()) {
            previewView.setContinuousRender();
        }
        // Queried again on every resume, which can update the judge button through its observer.
        subject.viewModel().refreshSkinJudgeState();
    }

    @Override
    public void onPreviewContentLoc(int centerX, int centerY) {

    }
}
