/*
 * Opens the gift-sending panel. The first time, it shows an explanation dialog before the panel.
 * The overload that takes a uid and nickname packs them into an OpenSendGiftVEvent and passes it
 * to the event-based start. That start wraps the opening of SendGiftFragment in a Runnable and
 * hands it to checkShow. checkShow either runs the Runnable at once, or shows the dialog, which
 * runs it on confirm and runs the caller's runnable on cancel. The seen-flags are stored in
 * UserPrefUtil, one for source 10 and one for every other source.
 */
package com.talvavia.snake.module.gift.send

import android.content.Context
import android.view.View
import com.talvavia.snake.model.eventbus.home.jump.OpenSendGiftVEvent
import com.talvavia.snake.module.gift.send.data.event.HideGiftContinuousEvent
import com.talvavia.snake.storage.UserPrefUtil
import com.talvavia.snake.ui.dialog.v1.DialogTextContentFragment
import com.talvavia.snake.uiframework.motion.click.SingleClickListener
import org.greenrobot.eventbus.EventBus

/**
 * com.talvavia.snake.module.gift.send
 * 送礼物相关辅助类
 */
class SendGiftHelper {

    companion object {

        @JvmStatic
        @JvmOverloads
        fun start(
            context: Context,
            uid: String,
            nickname: String,
            fromSource: Int = 0,
            tabId: Int = 0,
            targetGiftId: Int = 0,
            runnable: Runnable? = null,
            dissmisRunnable: Runnable? = null
        ) {
            val event = OpenSendGiftVEvent(uid, nickname, fromSource, targetGiftId)
            // tabId is set on the event after it is built, so it travels through the event-based
            // start into SendGiftParams.
            event.tabId = tabId
            start(context, event, runnable, dissmisRunnable)
        }

        /**
         * runnable is the step to continue with, and disMissRunnable runs only if the dialog is
         * cancelled. A null event skips the dialog entirely.
         */
        private fun checkShow(context: Context, event: OpenSendGiftVEvent?, runnable: Runnable?, disMissRunnable: Runnable?) {
            if (event == null) {
                runnable?.run()
                return
            }
            // 婚礼现场送礼物，首次弹出祝福值说明
            if (event.from == 10) {
                // Source 10 has its own flag, so a user who has already seen the general dialog
                // still gets the wedding one once.
                if (UserPrefUtil.getInstance().getBoolean("first_wedding_gift_dialog", false)) {
                    runnable?.run()
                } else {
                    // The flag is written before the dialog shows, so cancelling still counts as
                    // seen and the dialog appears at most once per flag.
                    UserPrefUtil.getInstance().setBoolean("first_wedding_gift_dialog", true)
                    DialogTextContentFragment.Builder()
                        .setTitle("提示")
                        .setButton("好的")
                        .setTitle("送礼物说明")
                        .setContent(
                            """
1.婚礼现场赠送礼物增加本场婚礼的祝福值，不增加魅力值；
2.点击个人头像赠送礼物增加TA的魅力值，不增加祝福值。
""".trimIndent()
                        )
                        .setClickListener(object : SingleClickListener() {
                            override fun onClicked(v: View) {
                                runnable?.run()
                            }
                        })
                        .setCancelListener {
                            // Cancelling runs disMissRunnable instead of runnable, so the panel is
                            // not opened.
                            disMissRunnable?.run()
                        }
                        .create(context)
                        .show()
                }
            } else if (UserPrefUtil.getInstance().getBoolean("first_gift_dialog", false)) {
                runnable?.run()
            } else {
                UserPrefUtil.getInstance().setBoolean("first_gift_dialog", true)
                DialogTextContentFragment.Builder()
                    .setTitle("提示")
                    .setButton("好的")
                    .setTitle("送礼物说明")
                    .setContent(
                        """
1.每日守护增加守护值、不增加魅力值；
2.送礼物可以增加Ta的魅力值，同时为自己增加守护值。
""".trimIndent()
                    )
                    .setClickListener(object : SingleClickListener() {
                        override fun onClicked(v: View) {
                            runnable?.run()
                        }
                    })
                    .setCancelListener {
                        disMissRunnable?.run()
                    }
                    .create(context)
                    .show()
            }
        }

        @JvmStatic
        @JvmOverloads
        fun start(
            context: Context,
            event: OpenSendGiftVEvent,
            runnable: Runnable? = null,
            dissmisRunnable: Runnable? = null
        ) {
            // Opening the panel is deferred into a Runnable so it happens only after checkShow
            // lets it through, either at once or on confirm.
            val showRunnable = Runnable {
                val params = SendGiftParams(event.uid, event.name, event.from,event.tabId, event.targetGiftId)
                SendGiftFragment.show(context, params) {
                    dissmisRunnable?.run()
                }
            }
            // 取消说明弹窗时执行 runnable，礼物面板关闭后执行 dissmisRunnable
            checkShow(context, event, showRunnable, runnable)
        }

        @JvmStatic
        fun hideContinuousView() {
            // Hiding is left to subscribers of this event on the default EventBus; the helper
            // holds no reference to the view.
            EventBus.getDefault().post(HideGiftContinuousEvent())
        }
    }
}
