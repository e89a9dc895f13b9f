/*
 * Shows a dialog that uploads the last saved endless-mode game report, when one exists, and closes
 * once the player confirms or gives up. checkShow reads the report from GameObjectReporter.
 * Building the dialog clears that stored report, fills in the length, kill and floater fields, and
 * starts an automatic upload. If that upload fails, a retry button and an ignore icon appear, and
 * a retry goes through clickUploadScore. Every successful upload applies the same record, score,
 * egg, floater, promotion, ad and chest updates, and every way out runs closeRunnable before
 * finish.
 */
package com.talvavia.snake.module.home.recover

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talvavia.snake.R
import com.talvavia.snake.lib.util.framework.ToastUtil
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil
import com.talvavia.snake.model.entity.game.OffGameScoreInfo
import com.talvavia.snake.model.manager.activity.PromotionManager
import com.talvavia.snake.model.manager.game.ChestDataManager
import com.talvavia.snake.module.advertisement.ADManager
import com.talvavia.snake.module.game.logic.OffGameOverManager
import com.talvavia.snake.module.game.logic.entity.GameReportData
import com.talvavia.snake.module.game.ui.foodfloater.FoodFloaterRepo
import com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.GameObjectReporter
import com.talvavia.snake.module.hatchegg.HatchEggConfigHelper
import com.talvavia.snake.module.login.LoginHelper
import com.talvavia.snake.module.reward.newplayerreward.MeetupABManager
import com.talvavia.snake.rxjava.SimpleSingleObserver
import com.talvavia.snake.ui.dialog.v1.DialogCustomSizeFragment
import com.talvavia.snake.utils.ViewUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.net.ConnectException

/**
 * 无尽模式：最近一次游戏上传分数
 */
class EndlessRecoverDialog(context: Context, private val data: GameReportData, private val closeRunnable: Runnable) : DialogCustomSizeFragment(context) {
    companion object {
        @JvmStatic
        fun checkShow(context: Context, closeRunnable: Runnable) {
            val data = GameObjectReporter.getReportData()
            if (data != null) {
                FragmentUtil.show(context, EndlessRecoverDialog(context, data, closeRunnable))
            } else closeRunnable.run()
        }
    }

    val tvContent by ViewUtils.bind<TextView>(this, R.id.tv_update_content)
    /**
     * The same view is used as the retry button after a failed automatic upload and as the confirm
     * button after a successful one.
     */
    val tvUpdate by ViewUtils.bind<TextView>(this, R.id.tv_update)
    /**
     * Despite its name this is an ImageView; it is shown only after the automatic upload fails.
     */
    val tvIgnore by ViewUtils.bind<ImageView>(this, R.id.iv_ignore_update)

    val tvLen by ViewUtils.bind<TextView>(this, R.id.tv_len)// 长度
    val tvKill by ViewUtils.bind<TextView>(this, R.id.tv_kill)// 击杀数
    val tvFloater by ViewUtils.bind<TextView>(this, R.id.tv_floater)// 浮游币
    val tvFloaterDesc by ViewUtils.bind<View>(this, R.id.tv_floater_desc)//浮游币描述
    val vRightDiver by ViewUtils.bind<View>(this, R.id.v_diver_right)//右侧分隔线


    init {
        // The stored report is cleared as soon as the dialog is built, so the uploads below depend
        // only on the data held by this instance.
        GameObjectReporter.clearReportData()
        getTitle().setText(R.string.sk_endless_report_title)
        hideCloseIcon()
        setContentSizeRes(R.dimen.qb_px_400, R.dimen.qb_px_230)

        tvLen.text = data.length.toString()
        tvKill.text = data.kill.toString()
        // The floater count is set only when floatingInfo exists; otherwise the next line hides
        // the floater views instead of showing an empty value.
        data.floatingInfo?.let { tvFloater.text = it.floaterNum.toString() }
        floaterUI(data.floatingInfo != null)

        autoUploadScore()
    }

    /**
     *  自动上传一次，失败的话显示两个按钮
     */
    private fun autoUploadScore() {
        // Both buttons stay hidden while the automatic upload runs, so the player can neither
        // start a second report nor leave before it finishes.
        tvContent.text = resources.getString(R.string.sk_endless_report_content)
        tvUpdate.visibility = View.INVISIBLE
        tvIgnore.visibility = View.INVISIBLE
        // 上传游戏数据
        GameObjectReporter.report(data)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleSingleObserver<OffGameScoreInfo>() {
                    // Failure keeps the dialog open and reveals both choices: tvUpdate retries
                    // through clickUploadScore, and the ignore icon closes without uploading.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        tvUpdate.visibility = View.VISIBLE
                        ViewUtils.click(tvUpdate) { clickUploadScore() }

                        tvIgnore.visibility = View.VISIBLE
                        ViewUtils.click(tvIgnore) {
                            closeRunnable.run()
                            finish()
                        }
                    }

                    override fun onSuccess(offGameScoreInfo: OffGameScoreInfo) {
                        super.onSuccess(offGameScoreInfo)
                        // Only a rank other than "0" updates the local length/kill record and
                        // corrects the difficulty score. For example, rank "12" does both, while
                        // rank "0" skips them, yet the endless record refresh and every update
                        // after it still run.
                        if (offGameScoreInfo.rank != "0") {
                            OffGameOverManager.updateRecord(data.length, data.kill, data.gameType)
                            // 订正用户分数
                            LoginHelper.setDifficultyScore(offGameScoreInfo.difficulty_score)
                        }
                        OffGameOverManager.refreshEndlessRecord(data.length, data.gameType)
                        MeetupABManager.getInstance().updateUseMeetUpV2(offGameScoreInfo)
                        offGameScoreInfo.hatchEgg?.let {
                            HatchEggConfigHelper.getInstance().updateEggProgress(it.eggInfoList, it.hatched)
                        }
                        offGameScoreInfo.floatingInfo?.let {
                            FoodFloaterRepo.getInstance().updateFloatingInfo(it)
                        }
                        offGameScoreInfo.endlessRewardList?.let {
                            PromotionManager.savePromotionReward(it)
                        }
                        offGameScoreInfo.channelAdConfig?.let {
                            ADManager.getInstance().refreshAdConfig(it)
                        }
                        // Adds the number of chests shown during that game to today's shown count;
                        // this does nothing when chestInfo is null.
                        ChestDataManager.getInstance().chestInfo?.apply {
                            totay_shown_count += data.showGoatChestCount.toInt()
                        }

                        // 上报成功数据
                        GameObjectReporter.sensorData(data)

                        // 文本数据切换
                        tvContent.text = resources.getString(R.string.sk_endless_report_content_success)
                        // 显示一个按钮
                        tvUpdate.visibility = View.VISIBLE
                        // The button is relabelled to confirm and its click listener is replaced,
                        // so from now on it closes the dialog instead of retrying.
                        tvUpdate.text = resources.getString(R.string.sk_endless_confirm)
                        ViewUtils.click(tvUpdate) {
                            closeRunnable.run()
                            finish()
                        }
                    }
                })
    }

    /**
     * 点击提交分数
     */
    private fun clickUploadScore() {
        // 手动点击上传，如果失败不关闭页面
        GameObjectReporter.report(data)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleSingleObserver<OffGameScoreInfo>() {
                    // A failed manual upload leaves the dialog open so the player can retry. A
                    // ConnectException shows a fixed network-error message; any other error shows
                    // the throwable's own message.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        if (e is ConnectException) {
                            ToastUtil.show(R.string.sk_update_score_net_error)
                        } else {
                            ToastUtil.show(e.message)
                        }
                    }

                    // This repeats the automatic success handler step by step; a change to the
                    // bookkeeping in one handler should be made in the other as well.
                    override fun onSuccess(offGameScoreInfo: OffGameScoreInfo) {
                        super.onSuccess(offGameScoreInfo)
                        if (offGameScoreInfo.rank != "0") {
                            OffGameOverManager.updateRecord(data.length, data.kill, data.gameType)
                            // 订正用户分数
                            LoginHelper.setDifficultyScore(offGameScoreInfo.difficulty_score)
                        }
                        OffGameOverManager.refreshEndlessRecord(data.length, data.gameType)
                        MeetupABManager.getInstance().updateUseMeetUpV2(offGameScoreInfo)
                        offGameScoreInfo.hatchEgg?.let {
                            HatchEggConfigHelper.getInstance().updateEggProgress(it.eggInfoList, it.hatched)
                        }
                        offGameScoreInfo.floatingInfo?.let {
                            FoodFloaterRepo.getInstance().updateFloatingInfo(it)
                        }
                        offGameScoreInfo.endlessRewardList?.let {
                            PromotionManager.savePromotionReward(it)
                        }
                        offGameScoreInfo.channelAdConfig?.let {
                            ADManager.getInstance().refreshAdConfig(it)
                        }
                        ChestDataManager.getInstance().chestInfo?.let {
                            it.totay_shown_count += data.showGoatChestCount.toInt()
                        }
                        // 上报成功数据
                        GameObjectReporter.sensorData(data)
                        // After a manual retry succeeds there is no confirm step: a toast is shown
                        // and the dialog closes at once.
                        ToastUtil.show(R.string.sk_endless_report_msg)
                        closeRunnable.run()
                        finish()
                    }
                })
    }

    // 浮游币相关视图的显隐
    private fun floaterUI(bound: Boolean) {
        // The variable holds VISIBLE when bound is true and GONE otherwise, so hidden floater
        // views also give up their layout space.
        val gone = if (bound)
            View.VISIBLE
        else View.GONE
        tvFloater.visibility = gone
        tvFloaterDesc.visibility = gone
        vRightDiver.visibility = gone
    }

    /**
     * This layout must contain every id bound above.
     */
    override fun onCreateLayoutId() = R.layout.dialog_endless_recover
}
