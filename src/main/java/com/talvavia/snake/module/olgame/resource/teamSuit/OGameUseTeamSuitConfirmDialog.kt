/*
 * Shows a confirmation dialog before a team suit is applied. The companion show methods build the
 * dialog with a description, using a stock one when none is given, and pass it to DialogBuilder
 * with outside-touch cancelling turned off. Construction sets up the views immediately. An
 * underlined tip opens a text dialog with the configured team suit explanation. The confirm button
 * first asks the registered close listener to close the dialog and then runs the supplied action.
 */
package com.talvavia.snake.module.olgame.resource.teamSuit

import android.annotation.SuppressLint
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.widget.TextView

import com.talvavia.snake.R
import com.talvavia.snake.app.config.game.OlGameConfig
import com.talvavia.snake.resource.ResHelper
import com.talvavia.snake.ui.dialog.base.DialogBuilder
import com.talvavia.snake.ui.dialog.base.impl.CloseListener
import com.talvavia.snake.ui.dialog.base.impl.ICloseView
import com.talvavia.snake.ui.dialog.v1.DialogCustomSizeFragment
import com.talvavia.snake.ui.dialog.v1.DialogTextContentFragment
import com.talvavia.snake.utils.ViewUtils

@SuppressLint("ViewConstructor")
class OGameUseTeamSuitConfirmDialog(context: Context, private val desc: String, private val confirmRunnable: Runnable? = null)
    : DialogCustomSizeFragment(context), ICloseView {

    /**
     * Set by registerOnCloseListener. Until it is set, the title close button and the confirm
     * button close nothing.
     */
    private var closeListener: CloseListener? = null
    private val tvDesc: TextView by ViewUtils.bind(this, R.id.tv_use_team_suit_desc)
    private val tvTips: TextView by ViewUtils.bind(this, R.id.tv_use_team_suit_tips2)

    companion object {

        @JvmStatic
        fun show(context: Context, confirmRunnable: Runnable) {
            val desc = ResHelper.getString(R.string.sk_ogame_use_team_suit_tips)
            show(context, desc, confirmRunnable)
        }

        @JvmStatic
        fun show(context: Context, desc: String, confirmRunnable: Runnable) {
            val useTeamSuitDialog = OGameUseTeamSuitConfirmDialog(context, desc, confirmRunnable)
            // Outside touches do not cancel this dialog.
            DialogBuilder.newBuilder().setContentView(useTeamSuitDialog).setCanceledOnTouchOutside(false).show()
        }
    }

    /**
     * Runs during construction, after desc and confirmRunnable have been assigned, so both are
     * available when the views are filled.
     */
    init {
        initView()
    }

    private fun initView() {
        title.text = ResHelper.getString(R.string.sk_ogame_use_skin_confirm_title)
        setContentSize(resources.getDimensionPixelSize(R.dimen.qb_px_400), resources.getDimensionPixelSize(R.dimen.qb_px_230))
        setOnClickCloseCallBack { base -> closeListener?.onClose() }
        tvDesc.text = desc
        tvTips.apply {
            // The underline covers the whole tip text, from 0 to its length.
            text = SpannableStringBuilder().append(ResHelper.getString(R.string.sk_ogame_use_team_suit_tips2)).apply {
                setSpan(UnderlineSpan(), 0, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        ViewUtils.click(tvTips) {
            DialogTextContentFragment.Builder()
                .setButton(ResHelper.getString(R.string.sk_confirm))
                .setTitle(ResHelper.getString(R.string.sk_ogame_use_team_suit_explain_title))
                .setContent(OlGameConfig.getOlGameConfig().teamSuitText)
                .showBtn(false)
                .create(context)
                .show(true)
        }
        // The find can return null, and in that case no confirm click is set up.
        ViewUtils.find<TextView>(this, R.id.btn_use_team_suit_confirm)?.apply {
            ViewUtils.click(this) {
                // The close request is made before the action runs.
                closeListener?.onClose()
                confirmRunnable?.run()
            }
        }
    }

    override fun onCreateLayoutId(): Int {
        return R.layout.dialog_use_team_suit_confirm
    }

    override fun registerOnCloseListener(closeListener: CloseListener?) {
        this.closeListener = closeListener
    }
}
