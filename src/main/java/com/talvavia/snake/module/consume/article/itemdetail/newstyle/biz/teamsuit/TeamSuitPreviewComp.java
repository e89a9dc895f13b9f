/*
 * Drives the main team suit preview: a ViewPager of suits, the title, flag, worth level and show
 * icons, left and right arrows, a zoom toggle, and, when the device allows GL preview, a
 * TexturePreviewView rendered from a TeamSuitBuilder. initData registers observers on
 * TeamSuitPreviewVM for the current model, the selected index and arrow visibility, then asks the
 * view model to load. Page swipes and arrow clicks write the index back into the view model, whose
 * index observer moves the pager and, through setSelectedIndex, the GL builder. After each model,
 * the pager center is sent to listeners, which lets TeamSuitAnimComp position the entrance
 * animation; its entrance events in turn hide or show the GL preview.
 */
package com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.teamsuit;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.util.resource.ResUtil;
import com.talvavia.snake.lib.widget.show.ArticleShowIconView;
import com.talvavia.snake.model.entity.article.good.articleInfo.TeamSuitInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.TeamSuitModel;
import com.talvavia.snake.model.repo.WorthLevelIconRepo;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.teamsuit.pager.TeamSuitItemView;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.teamsuit.vm.TeamSuitPreviewVM;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.comp.BaseComponent;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.comp.IComp;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.listener.IListener;
import com.talvavia.snake.module.consume.article.itemdetail.teamsuit.TeamSuitDetailView;
import com.talvavia.snake.module.consume.article.itemdetail.teamsuit.viewpager.TeamSuitPreviewViewPagerAdapter;
import com.talvavia.snake.preview.gl.GlPreviewDowngraderHelper;
import com.talvavia.snake.preview.gl.TexturePreviewView;
import com.talvavia.snake.preview.gl.helper.PreviewScaleHelper;
import com.talvavia.snake.preview.gl.teamsuit.TeamSuitBuilder;
import com.talvavia.snake.system.image.ImageLoaderUtil;

import java.util.List;

public class TeamSuitPreviewComp extends BaseComponent<TeamSuitPreviewVM> implements
        ViewPager.OnPageChangeListener, IListener {
    private ViewPager teamSuitPager;
    private TeamSuitPreviewViewPagerAdapter pagerAdapter;
    private TextView titleTv;
    private ArticleShowIconView showIconView;
    private ImageView teamSuitFlagIcon;
    private ImageView teamSuitLevelIcon;
    private View levelContainer;
    private ImageView ivArrowLeft;
    private ImageView ivArrowRight;
    private View scaleLayout;
    private View scaleImg;
    private TextView scaleTv;
    private TeamSuitItemView teamSuitItemView;
    private TexturePreviewView previewView;
    private TeamSuitBuilder teamSuitBuilder;
    private PreviewScaleHelper scaleHelper;
    @Override
    public void initSubject(IComp.ISubject subject) {
        super.initSubject(subject);
        // Registers for onEntranceAnim so the GL preview stays invisible while the entrance
        // animation plays.
        subject.component(TeamSuitAnimComp.class).addListener(this);
    }

    @Override
    public void initView(@NonNull View view) {
        teamSuitPager = view.findViewById(R.id.team_suit_pager);
        teamSuitPager.addOnPageChangeListener(this);
        titleTv = view.findViewById(R.id.team_suit_name);
        showIconView = view.findViewById(R.id.team_suit_detail_show_view);
        teamSuitFlagIcon = view.findViewById(R.id.team_suit_flag_img);
        teamSuitLevelIcon = view.findViewById(R.id.team_suit_level_img);
        levelContainer = view.findViewById(R.id.level_container);
        ivArrowLeft = view.findViewById(R.id.iv_arrow_left);
        ivArrowRight = view.findViewById(R.id.iv_arrow_right);
        // The arrows request the neighbouring index without a bounds check here; the view model's
        // arrow-visibility streams decide when each arrow can be tapped.
        ivArrowLeft.setOnClickListener(v -> setSelectedIndex(teamSuitPager.getCurrentItem() - 1));
        ivArrowRight.setOnClickListener(v -> setSelectedIndex(teamSuitPager.getCurrentItem() + 1));
        scaleLayout = view.findViewById(R.id.team_suit_scale_up_layout);
        scaleImg = view.findViewById(R.id.scaleImg);
        scaleTv = view.findViewById(R.id.scaleTv);
        // Clicks are ignored while no scale helper exists or while it is animating. A selected
        // scaleImg means the preview is expanded: the label then offers zoom out and a click runs
        // the shrink animation, while an unselected one makes a click expand it.
        scaleLayout.setOnClickListener(v -> {
            if (v == scaleLayout && scaleHelper != null && !scaleHelper.isPlaying()) {
                boolean isSelected = scaleImg.isSelected();
                scaleImg.setSelected(!isSelected);
                scaleTv.setText(ResUtil.getString(!isSelected ? R.string.sk_skin_zoom_out : R.string.sk_skin_zoom_in));

                if (!isSelected) {
                    scaleHelper.startExpandAnim();
                } else {
                    scaleHelper.startShrinkAnim();
                }
            }
        });

        previewView = view.findViewById(R.id.team_suit_texture_preview);
        teamSuitItemView = view.findViewById(R.id.team_suit_decor_item);
    }

    @Override
    public int layoutRes() {
        return R.layout.teamsuit_preview_newstyle_layout;
    }

    /**
     * Posted so it runs after layout, when the location and measured size are valid. It sends the
     * pager's center in screen pixels; for example, location (0,200) with size 1080x900 gives
     * (540,650).
     */
    private void calPagerLocation() {
        if (teamSuitPager == null) {
            return;
        }
        teamSuitPager.post(() -> {
            int[] location = new int[2];
            teamSuitPager.getLocationOnScreen(location);

            int width = teamSuitPager.getMeasuredWidth();
            int height = teamSuitPager.getMeasuredHeight();

            // The listener check runs inside the posted task, so listeners added before the task
            // runs still receive the location.
            if (listeners == null || listeners.isEmpty()) {
                return;
            }
            for (IListener listener : listeners) {
                listener.onPreviewContentLoc(location[0] + width / 2, location[1] + height / 2);
            }
        });
    }

    /**
     * Returns early, leaving previewView unchanged, on a null model, null info, or a null or empty
     * gameInfoList. Otherwise, when GL preview is allowed, it builds a new TeamSuitBuilder with
     * fixed layout values and one suit color per game info, in list order, then starts continuous
     * rendering.
     */
    private void initTeamSuitPreview(TeamSuitModel articleModel) {
        if (articleModel == null) {
            return;
        }
        if (articleModel.getInfo() == null) {
            return;
        }
        if (((TeamSuitInfoModel) articleModel.getInfo()).gameInfoList == null
                || ((TeamSuitInfoModel) articleModel.getInfo()).gameInfoList.isEmpty()) {
            return;
        }

        List<TeamSuitInfoModel.GameInfo> gameInfoList = ((TeamSuitInfoModel) articleModel.getInfo()).gameInfoList;

        if (GlPreviewDowngraderHelper.getInstance().canUseGlPreview()) {
            // A fresh builder is made on every model emission, replacing the one setSelectedIndex
            // updates.
            teamSuitBuilder = new TeamSuitBuilder();
            teamSuitBuilder.setSuitId(articleModel.getId());
            teamSuitBuilder.setBodyCount(5);
            teamSuitBuilder.setBodyRadius(ScreenUtil.dip2px(21));
            teamSuitBuilder.setSubWidth(ScreenUtil.getScreenWidth() / 3);
            teamSuitBuilder.setLastPointY(0.8f);

            for (TeamSuitInfoModel.GameInfo info : gameInfoList) {
                teamSuitBuilder.addSuitColorId(info.colorId);
            }
            previewView.setVisibility(View.VISIBLE);
            previewView.setPreviewTeamSuit(teamSuitBuilder);
            // Rendering starts here; onPause and onResume pause and restart it later.
            previewView.setContinuousRender();
        }
    }

    @Override
    public void onPageScrolled(int i, float positionOffset, int positionOffsetPixels) {
        // An offset within 0.01 of 0 or 1 counts as a settled page. For example, 0.995 passes
        // true, while 0.5 passes false during the swipe.
        if (Math.abs(positionOffset) < 0.01 || Math.abs(1 - positionOffset) < 0.01) {
            teamSuitItemView.updateRootView(true);
        } else {
            teamSuitItemView.updateRootView(false);
        }
    }

    @Override
    public void onPageSelected(int position) {
        setSelectedIndex(position);
    }

    /**
     * Writes the index to the view model, whose index observer moves the pager, and, with GL
     * preview allowed, moves the builder to the same index.
     */
    private void setSelectedIndex(int index) {
        subject.viewModel().setSelectedIndex(index);
        if (GlPreviewDowngraderHelper.getInstance().canUseGlPreview()) {
            teamSuitBuilder.setCurrentIndex(index);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    private void refreshScaleLayout(TeamSuitModel articleModel) {
        // Resets the toggle on each model. When close-up is enabled, the toggle starts selected
        // (expanded) with the zoom-out label, matching the scale helper's enableScaleState.
        if (articleModel.getInfo().closeUpEnabled()) {
            scaleLayout.setVisibility(View.VISIBLE);
            scaleImg.setSelected(true);
            scaleTv.setText(ResUtil.getString(R.string.sk_skin_zoom_out));
        } else {
            scaleLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData(int articleId) {
        TeamSuitPreviewVM viewModel = subject.viewModel();
        viewModel.observeCurrModel(articleModel -> {
            if (articleModel == null) {
                return;
            }
            // The adapter is built once from the first model and reused afterwards; only its click
            // listener is replaced, and it is set on the pager again each time.
            if (pagerAdapter == null) {
                pagerAdapter = new TeamSuitPreviewViewPagerAdapter(articleModel);
            }

            pagerAdapter.setListener(v -> {
                // Item clicks do nothing when the page was opened from Unity; otherwise they open
                // the detail view for this model.
                if (viewModel.isFromUnity()) {
                    return;
                }
                TeamSuitDetailView.show(v.getContext(), articleModel, 10);
            });
            teamSuitPager.setAdapter(pagerAdapter);
            initTeamSuitPreview(articleModel);
        });

        viewModel.observeSelectedIndex(selectedIndex -> {
            // A null index falls back to the first page.
            int index = selectedIndex != null ? selectedIndex : 0;
            teamSuitPager.setCurrentItem(index);
        });

        // A separate observer for header fields and zoom. With GL preview allowed, it rebuilds
        // scaleHelper for each model using that model's close-up scale and enabled state.
        viewModel.observeCurrModel(articleModel -> {
            if (articleModel == null) return;

            if (GlPreviewDowngraderHelper.getInstance().canUseGlPreview()) {
                scaleHelper = new PreviewScaleHelper.Builder()
                        .scaleView(previewView)
                        .pivotY(170)
                        .scaleFactor(articleModel.getInfo().getCloseUpScale())
                        .enableScaleState(articleModel.getInfo().closeUpEnabled())
                        .build();
            }
            titleTv.setText(articleModel.getDisplayName());
            ImageLoaderUtil.loadNormalImage(articleModel.getInfo().getIcon(), teamSuitFlagIcon);
            showIconView.show(articleModel.getInfo().getShow_worth());
            teamSuitItemView.refreshBg(articleModel);

            // An empty icon URL for the worth level hides the whole level container.
            int worth_level = articleModel.getGoodInfoModel().getWorth_level();
            String iconByWorthLevel = WorthLevelIconRepo.getInstance().getIconByWorthLevel(worth_level);
            if (TextUtils.isEmpty(iconByWorthLevel)) {
                levelContainer.setVisibility(View.GONE);
            } else {
                levelContainer.setVisibility(View.VISIBLE);
                ImageLoaderUtil.loadNormalImage(iconByWorthLevel, teamSuitLevelIcon);
            }

            refreshScaleLayout(articleModel);
            // Re-sends the pager center after every model so the entrance animation follows the
            // current layout.
            calPagerLocation();
        });

        viewModel.observerArrowLeftVisible(visible -> ivArrowLeft.setVisibility(visible ? View.VISIBLE : View.GONE));

        viewModel.observerArrowRightVisible(visible -> ivArrowRight.setVisibility(visible ? View.VISIBLE : View.GONE));

        // Called after all observers are registered, so the loaded data reaches each of them.
        viewModel.initTeamSuitSetData(articleId);
    }

    @Override
    public void onPause() {
        if (GlPreviewDowngraderHelper.getInstance().canUseGlPreview()) {
            // The GL render loop is paused only when GL preview is in use, since previewView is
            // only set up for rendering in that case.
            previewView.pauseContinuousRender();
        }
    }

    @Override
    public void onResume() {
        if (GlPreviewDowngraderHelper.getInstance().canUseGlPreview()) {
            previewView.setContinuousRender();
        }
    }

    @Override
    public void onEntranceAnim(boolean isFinished) {
        // INVISIBLE rather than GONE, so the preview keeps its space in the layout while the
        // entrance plays.
        previewView.setVisibility(isFinished ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Intentionally empty: this component sends locations and does not consume them.
     */
    @Override
    public void onPreviewContentLoc(int x, int y) {
    }
}
