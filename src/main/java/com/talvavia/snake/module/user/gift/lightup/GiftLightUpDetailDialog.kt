/*
 * Shows one gift's light-up card for a given owner, either lit (light date, light count, record
 * button) or unlit (a mask and "not lit" text). The init block registers two view-model callbacks
 * before anything is requested; show() then reports the screen view, clears the gift's red dot and
 * asks the view model for the owner's detail, whose results fill the views. The card background,
 * title colors and divider color all follow the gift's worth level. The companion offers two entry
 * points: open directly with a Person, or look the user up by uid first while a loading indicator
 * is shown.
 */
package com.talvavia.snake.module.user.gift.lightup

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talvavia.snake.assembly.internal.AssemblyServer
import com.talvavia.snake.assembly.module.comm.ICommAssembly
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil
import com.talvavia.snake.lib.widget.fragmentLib.impl.IFragmentLayoutManager
import com.talvavia.snake.model.define.WorthLevelDef
import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel
import com.talvavia.snake.model.entity.baseEntity.Person
import com.talvavia.snake.model.entity.gift.GiftDetail
import com.talvavia.snake.model.eventbus.home.jump.OpenSendGiftVEvent
import com.talvavia.snake.model.storage.UserRepo
import com.talvavia.snake.module.gift.send.SendGiftHelper
import com.talvavia.snake.module.login.LoginHelper
import com.talvavia.snake.module.user.gift.data.GiftIllustrationDefine
import com.talvavia.snake.module.user.gift.data.repo.GiftIllustrationRepo
import com.talvavia.snake.module.user.gift.lightup.help.GiftLightUpHelpDialog
import com.talvavia.snake.module.user.gift.lightup.record.GiftLightUpDetailRecordDialog
import com.talvavia.snake.profile.R
import com.talvavia.snake.report.EventBuilder
import com.talvavia.snake.system.image.ImageLoaderUtil
import com.talvavia.snake.ui.widget.progressdialog.ProgressDialogUtil
import com.talvavia.snake.uiframework.fragment.AutoBindDialogFragmentBase
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModelProvider
import com.talvavia.snake.utils.bind
import com.talvavia.snake.utils.clickTouch
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.jvm.JvmStatic

/**
 *
 * DESC：礼物的点亮详情页，查看礼物已点亮或未点亮的详情
 */
class GiftLightUpDetailDialog(context: Context, private val mOwner: Person, private val mGiftId: Int) : AutoBindDialogFragmentBase(context) {
    private val mIvBg by bind<ImageView>(R.id.iv_bg)
    private val mIvClose by bind<ImageView>(R.id.iv_close)
    private val mIvWorthLevel by bind<ImageView>(R.id.iv_worth_level)

    ///礼物信息
    private val mIvGiftImg by bind<ImageView>(R.id.iv_gift_img)
    private val mTvGiftName by bind<TextView>(R.id.tv_gift_name)
    private val mViewLine by bind<View>(R.id.view_line)

    private val mTvGiftOwnerTitle: TextView by bind(R.id.iv_gift_owner_title)
    private val mTvGiftOwner: TextView by bind(R.id.iv_gift_owner)
    private val mTvGiftCharmTitle: TextView by bind(R.id.iv_gift_charm_title)
    private val mTvGiftCharmValue: TextView by bind(R.id.tv_charm_value)

    private val mTvGiftObtainTimeTitle: TextView by bind(R.id.iv_gift_obtain_time_title)
    private val mTvGiftObtainTime: TextView by bind(R.id.iv_gift_obtain_time)

    private val mTvGiftLightCountTitle: TextView by bind(R.id.iv_gift_light_count_title)
    private val mTvGiftLightCount: TextView by bind(R.id.iv_gift_light_count)

    private val mIvSend: ImageView by bind(R.id.iv_send)
    private val mTvMyGiftNum: TextView by bind(R.id.tv_my_gift_num)

    private val mIvGiftRecord: ImageView by bind(R.id.iv_gift_receive_record)
    private val mIvGiftShare: ImageView by bind(R.id.iv_share)
    private val mViewMark: View by bind(R.id.view_mask)

    override fun inflateId(): Int {
        return R.layout.dialog_user_gift_light_up_desc
    }

    /**
     * Kotlin runs property initializers and init blocks in textual order, so this must stay above
     * the init block that calls it; if it were declared after, the init block would see it as
     * null.
     */
    private val mDetailVm: GiftLightUpDetailViewModel = SKViewModelProvider.of(this).get(GiftLightUpDetailViewModel::class.java) as GiftLightUpDetailViewModel

    init {
        // Observers are registered here, before show() fires the request, so the first detail and
        // backpack results always find a listener.
        mIvClose.setOnClickListener { view: View? -> close() }
        mDetailVm.observerGiftDetailInfo { pair: Pair<GiftModel, GiftDetail> ->
            val giftModel = pair.first
            val detail = pair.second
            // The worth level picks the card background, the title text color and the divider
            // color; the four title labels share one color.
            val worthLevel = giftModel.goodInfoModel.worth_level
            val bgRes = GiftIllustrationDefine.getLightUpCardBgRes(worthLevel)
            val titleTextColor = GiftIllustrationDefine.getLightUpCardTitleTextColor(worthLevel)
            val titleLineColor = GiftIllustrationDefine.getLightUpCardTitleLineColor(worthLevel)
            mIvBg.setImageResource(bgRes)
            mTvGiftOwnerTitle.setTextColor(titleTextColor)
            mTvGiftCharmTitle.setTextColor(titleTextColor)
            mTvGiftObtainTimeTitle.setTextColor(titleTextColor)
            mTvGiftLightCountTitle.setTextColor(titleTextColor)
            mViewLine.setBackgroundColor(titleLineColor)
            mTvGiftOwner.text = mOwner.nickname
            ImageLoaderUtil.loadNormalImage(GiftIllustrationDefine.getWorthLevelIcon(giftModel.goodInfoModel.worth_level), mIvWorthLevel)
            val imgUrl = giftModel.info?.illustrationUrl ?: ""
            ImageLoaderUtil.loadNormalImage(imgUrl, mIvGiftImg)
            mTvGiftName.text = giftModel.getName()
            mTvGiftCharmValue.text = giftModel.getCharmValue(1).toString()
            // A positive light time marks the gift as lit; zero or negative takes the unlit
            // branch, hiding the record button and covering the card with a mask.
            if (detail.lightTime > 0) {
                mIvGiftRecord.visibility = View.VISIBLE
                mViewMark.visibility = View.GONE
                val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                // The light time is treated as seconds and multiplied by 1000 because
                // SimpleDateFormat formats a Number as epoch milliseconds.
                val timeString = sdf.format(detail.lightTime * 1000)
                mTvGiftObtainTime.text = timeString
                mTvGiftLightCount.text = detail.num.toString()
            } else {
                mIvGiftRecord.visibility = View.GONE
                mViewMark.visibility = View.VISIBLE
                // SSS-level gifts get their own mask drawable; every other level shares the plain
                // one.
                if (WorthLevelDef.isWorthLevelSSS(worthLevel)) {/// 给sss的点亮图鉴加特效
                    mViewMark.setBackgroundResource(R.drawable.bg_user_gift_light_up_card_mark_sss)
                } else {
                    mViewMark.setBackgroundResource(R.drawable.bg_user_gift_light_up_card_mark)
                }
                // The unlit state puts the same not-lit string in both the obtain-time and count
                // fields.
                mTvGiftObtainTime.text = resources.getString(R.string.sk_gift_detail_not_light_up)
                mTvGiftLightCount.text = resources.getString(R.string.sk_gift_detail_not_light_up)
            }

            // Sharing is offered only when the logged-in uid equals the owner's uid, so viewing
            // someone else's card hides the share button.
            val isMineGift = LoginHelper.getUid() == mOwner.uid
            mIvGiftShare.visibility = if (isMineGift) View.VISIBLE else View.GONE
            // Click handlers are set inside the callback so they capture the latest giftModel and
            // detail; each new result replaces the previous listeners.
            mIvGiftImg.setOnClickListener { v ->
                AssemblyServer.get(ICommAssembly::class.java).showNewPreView(context, giftModel.id, 9, null, null)
            }
            mIvSend.clickTouch {
                // The send event targets the card's owner, so sending from here gifts this gift to
                // them.
                val event = OpenSendGiftVEvent(mOwner.uid, mOwner.nickname, 33, giftModel.id)
                SendGiftHelper.start(context, event)
            }
            mIvGiftRecord.clickTouch {
                // The record dialog receives the detail captured from this result, not a fresh
                // fetch.
                GiftLightUpDetailRecordDialog.show(context, mOwner, mGiftId, detail)
            }
            mIvGiftShare.clickTouch {
                GiftLightUpHelpDialog.show(context, mOwner, mGiftId, detail)
            }
        }

        // The backpack count arrives through a separate callback and is formatted into the label
        // independently of the detail result.
        mDetailVm.observerMyGiftNum { num: Int ->
            mTvMyGiftNum.text = resources.getString(R.string.sk_gift_light_up_backpack_num, num)
        }
    }

    /**
     * Reports a screen-view analytics event tagged with this gift's id each time the dialog is
     * shown.
     */
    private fun appViewScreen() {
        EventBuilder("AppViewScreen")
                .addParam("url", "snake://giftDetailPage")
                .addParam("title", "礼物图鉴点亮详情页")
                .addParam("gift_id", mGiftId)
                .execute(4)
    }

    /**
     * The dialog is attached first, then the view is reported, the gift's red dot is cleared and
     * the detail is requested, so the red dot clears even if the request later fails.
     */
    override fun show(manager: IFragmentLayoutManager<*>?) {
        super.show(manager)
        appViewScreen()
        GiftIllustrationRepo.clearGiftRedDot(mGiftId)
        mDetailVm.reqDetailInfo(mOwner, mGiftId)
    }

    companion object {

        @JvmStatic
        fun show(context: Context, owner: Person, giftId: Int) {
            val dialog = GiftLightUpDetailDialog(context, owner, giftId)
            FragmentUtil.show(context, dialog)
        }

        /**
         * Looks up the user by uid, then opens the Person-based variant on the main thread; on
         * failure the loading indicator is hidden and no dialog opens.
         */
        @JvmStatic
        fun show(context: Context, uid: String, giftId: Int) {
            val util = ProgressDialogUtil()
            UserRepo.getTargetUser(uid)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe {
                        // doOnSubscribe runs on the subscribing thread, since observeOn only moves
                        // the success and error signals to the main thread.
                        util.showLoading(context, "", true)
                    }
                    .doOnSuccess {
                        util.hideLoading()
                        show(context, it, giftId)
                    }
                    .doOnError {
                        // The empty error consumer in subscribe keeps lookup failures from
                        // reaching RxJava's global error handler.
                        util.hideLoading()
                    }
                    .subscribe({ }, { })
        }
    }
}
