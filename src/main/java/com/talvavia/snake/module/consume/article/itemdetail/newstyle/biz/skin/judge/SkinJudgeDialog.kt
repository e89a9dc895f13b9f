/*
 * Shows a rating dialog for one skin and sends the scores through SkinJudgeViewModel. The
 * companion entry point builds the dialog, hands it the skin so it can start a GL preview when
 * allowed and seed the view model, and then shows it. Two star bars pick theme and art scores,
 * each with a level label, and a text box takes a note of up to 50 characters. The submit button
 * is enabled only while both bars have a selection. Results from the view model fill the skin card
 * and the obtained icon, or show a toast and close the dialog. Preview rendering pauses and
 * resumes with the activity and with changes of the top fragment.
 */
package com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.skin.judge

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talvavia.snake.R
import com.talvavia.snake.lib.util.framework.ScreenUtil
import com.talvavia.snake.lib.util.framework.ToastUtil
import com.talvavia.snake.lib.widget.StarsLayout
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.skin.pager.SkinItemView
import com.talvavia.snake.preview.gl.GlPreviewDowngraderHelper
import com.talvavia.snake.preview.gl.TexturePreviewView
import com.talvavia.snake.preview.gl.helper.PreviewScaleHelper
import com.talvavia.snake.preview.gl.skin.SkinBuilder
import com.talvavia.snake.resource.ResHelper
import com.talvavia.snake.ui.dialog.v1.DialogMiddleSizeFragment
import com.talvavia.snake.ui.widget.landEditText.LandEditTextView
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModelProvider
import com.talvavia.snake.utils.ViewUtils

/**
 * 类描述：皮肤评审弹窗
 */
class SkinJudgeDialog(context: Context) : DialogMiddleSizeFragment(context) {

    /**
     * The five level labels are read from resources when the companion is first used, and their
     * count (5) sets how many stars each bar has and the highest score that gets a label.
     */
    companion object {

        /**
         * Used as the edit text's length limit and as the second number in the counter text.
         */
        private const val TIPS_MAX_LENGTH = 50

        // 评分内容
        private val mJudgeLevels: Map<Int, String> = mapOf(
            1 to ResHelper.getString(R.string.sk_skin_judge_level_1),
            2 to ResHelper.getString(R.string.sk_skin_judge_level_2),
            3 to ResHelper.getString(R.string.sk_skin_judge_level_3),
            4 to ResHelper.getString(R.string.sk_skin_judge_level_4),
            5 to ResHelper.getString(R.string.sk_skin_judge_level_5),
        )

        @JvmStatic
        fun show(context: Context, skinModel: SkinModel) {
            // The constructor runs the init block, which registers the view model observers,
            // before initData posts any value, so the first skin model and obtained state reach
            // the views.
            val dialog = SkinJudgeDialog(context)
            dialog.initData(skinModel)
            FragmentUtil.show(context, dialog)
        }

    }

    /**
     * Stays null when GL preview is not allowed, and so does mScaleHelper.
     */
    private var mSkinBuilder: SkinBuilder? = null

    private var mScaleHelper: PreviewScaleHelper? = null

    private val mItemSkinItem: SkinItemView by ViewUtils.bind(this, R.id.skin_decor_item)

    private val mItemPreviewView: TexturePreviewView by ViewUtils.bind(this, R.id.skin_texture_preview)

    // 获取状态
    private val mIvObtainState: ImageView by ViewUtils.bind(this, R.id.iv_obtain_state)

    /*   主题 */
    private val mLayoutThemeStar: StarsLayout by ViewUtils.bind(this, R.id.layout_theme_star)

    private val mTvLevelTheme: TextView by ViewUtils.bind(this, R.id.tv_level_theme)

    /*    美术*/
    private val mLayoutArtStar: StarsLayout by ViewUtils.bind(this, R.id.layout_art_star)

    private val mTvLevelArt: TextView by ViewUtils.bind(this, R.id.tv_level_art)

    // tips
    private val mEtTips: LandEditTextView by ViewUtils.bind(this, R.id.et_judge_tips)

    private val mTvTipsLength: TextView by ViewUtils.bind(this, R.id.tv_tips_length)

    // 提交
    private val mTvSubmit: TextView by ViewUtils.bind(this, R.id.tv_submit)

    /**
     * This is declared above the init block so it is already set when initViewModel runs, because
     * Kotlin runs property initializers and init blocks in declaration order.
     */
    private val mViewModel: SkinJudgeViewModel =
        SKViewModelProvider.of(this).get(SkinJudgeViewModel::class.java)

    init {
        title.text = getResources().getString(R.string.sk_skin_judge_title)

        // 主题评分
        mLayoutThemeStar.setOnStarsSelectListener {
            // A selection from 1 to 5 shows the matching label, for example 3 shows level 3. A
            // selection of 0 or one out of range clears it, and the button state is then checked
            // again.
            if (it >= 1 && it <= mJudgeLevels.size) {
                mTvLevelTheme.text = mJudgeLevels[it]
            } else {
                mTvLevelTheme.text = ""
            }
            setSubmitBtState()
        }
        // Both bars start with no selection, so submit stays disabled until the user rates both.
        mLayoutThemeStar.setStarsNum(mJudgeLevels.size)
        mLayoutThemeStar.setSelectNum(0)

        // 美术评分
        mLayoutArtStar.setOnStarsSelectListener {
            if (it >= 1 && it <= mJudgeLevels.size) {
                mTvLevelArt.text = mJudgeLevels[it]
            } else {
                mTvLevelArt.text = ""
            }
            setSubmitBtState()
        }
        mLayoutArtStar.setStarsNum(mJudgeLevels.size)
        mLayoutArtStar.setSelectNum(0)

        // 留言评分
        mEtTips.length = TIPS_MAX_LENGTH

        // On each edit the counter is rebuilt from the text length. For example, 12 characters
        // gives the arguments 12 and 50. The note does not count toward enabling the button, so an
        // empty note can still be submitted.
        mEtTips.setActivityStatusListener {
            val content = it.toString()
            mTvTipsLength.text = getResources().getString(R.string.sk_skin_judge_tips_length_limit, content.length, TIPS_MAX_LENGTH)
            setSubmitBtState()
        }
        // Set to 0 at the start because the listener has not fired yet.
        mTvTipsLength.text = getResources().getString(R.string.sk_skin_judge_tips_length_limit, 0, TIPS_MAX_LENGTH)

        // 提交
        ViewUtils.clickTouch(mTvSubmit) {
            submitTips()
        }
        setSubmitBtState()

        initViewModel()
    }

    private fun initData(model: SkinModel) {
        initSkinPreview(model)
        mViewModel.initData(model)
    }

    // skin 数据初始化
    private fun initSkinPreview(model: SkinModel) {
        // Without GL support nothing is built and the preview view keeps its layout visibility, so
        // later pause and resume check the same condition.
        if (GlPreviewDowngraderHelper.getInstance().canUseGlPreview()) {
            mSkinBuilder = SkinBuilder().apply {
                setBodyCount(5)
                setBodyRadius(ScreenUtil.dip2px(21f))
                // The width is divided as an integer before conversion. For example, a 1080 px
                // screen gives 360f.
                setSubWidth((ScreenUtil.getScreenWidth() / 3).toFloat())
                setLastPointY(0.8f)
                addSkinId(model.id)
            }
            mItemPreviewView.visibility = View.VISIBLE
            mItemPreviewView.setPreviewSnake(mSkinBuilder)
            mItemPreviewView.setContinuousRender()

            // The close-up scale factor and the enabled flag come from the skin's info, with a 100
            // ms animation duration.
            mScaleHelper = PreviewScaleHelper.Builder()
                .scaleView(mItemPreviewView)
                .pivotY(170F)
                .scaleFactor(model.info.closeUpScale)
                .enableScaleState(model.info.closeUpEnabled())
                .scaleDuration(100)
                .build()

            mScaleHelper?.startExpandAnim()
            mScaleHelper?.startShrinkAnim()
        }
    }

    private fun initViewModel() {
        mViewModel.observerSkinModel {
            mItemSkinItem.setSkinModel(it)
            mItemSkinItem.updateRootView(true)
        }

        mViewModel.observerObtainState {
            mIvObtainState.setImageResource(
                if (it) R.drawable.ic_skin_judge_obtain else R.drawable.ic_skin_judge_not_obtain
            )
        }

        mViewModel.observerSubmitResult {
            // Only a true result acts here. The view model posts true only when the request
            // completes, so on failure the dialog stays open.
            if (it) {
                ToastUtil.show(R.string.sk_skin_judge_success_tips)
                close()
            }
        }
    }

    /**
     * This is guarded so that a preview that was never set up is not paused or resumed.
     */
    private fun onPause() {
        if (GlPreviewDowngraderHelper.getInstance().canUseGlPreview()) {
            mItemPreviewView.pauseContinuousRender()
        }
    }

    private fun onResume() {
        if (GlPreviewDowngraderHelper.getInstance().canUseGlPreview()) {
            mItemPreviewView.setContinuousRender()
        }
    }

    /**
     * 设置提交按钮可点击状态
     */
    private fun setSubmitBtState() {
        // Both scores must be above 0. For example, theme 4 and art 0 keeps the button disabled,
        // with its text at 0x66 alpha.
        mTvSubmit.isEnabled = (mLayoutThemeStar.current > 0 && mLayoutArtStar.current > 0)
        mTvSubmit.setTextColor(Color.parseColor(if (mTvSubmit.isEnabled) "#FFFFFF" else "#66FFFFFF"))
    }

    /**
     * 提交评审
     */
    private fun submitTips() {
        val themeScore = mLayoutThemeStar.current
        val artScore = mLayoutArtStar.current
        // If the text is null, null is passed and the view model sends an empty string instead.
        val content = mEtTips.getText()?.toString()
        mViewModel.submitTips(themeScore, artScore, content)
    }

    override fun onCreateLayoutId(): Int {
        return R.layout.dialog_skin_judge
    }

    override fun onActivityPause() {
        super.onActivityPause()
        onPause()
    }

    override fun onActivityResume() {
        super.onActivityResume()
        onResume()
    }

    override fun onTopFragmentChange(oldTopFragment: FragmentLayoutBase?, newTopFragment: FragmentLayoutBase?) {
        super.onTopFragmentChange(oldTopFragment, newTopFragment)

        // Rendering resumes only when this dialog becomes the top fragment. Any other top
        // fragment, null included, pauses it.
        if (newTopFragment == this) {
            onResume()
        } else {
            onPause()
        }
    }
}
