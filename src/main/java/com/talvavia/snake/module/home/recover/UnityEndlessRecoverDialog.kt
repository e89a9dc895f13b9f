/*
 * Shows a dialog that uploads a pending endless-mode score as soon as the dialog is built, and
 * offers retry or ignore buttons if that upload fails. checkShow decides whether the dialog is
 * needed at all; without pending report data it only runs the close callback. The init block fills
 * up to three stat columns from the reporter's display data and then starts the automatic upload.
 * The failure handler wires the retry button to clickUploadScore. The report data is cleared when
 * an upload succeeds or when the user ignores the failure.
 */
package com.talvavia.snake.module.home.recover

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.JsonObject
import com.talvavia.snake.R
import com.talvavia.snake.lib.util.framework.ToastUtil
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil
import com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.reporter.AbsEndlessReporter
import com.talvavia.snake.rxjava.SimpleSingleObserver
import com.talvavia.snake.rxjava.RxLifeDisposeExt
import com.talvavia.snake.ui.dialog.v1.DialogCustomSizeFragment
import com.talvavia.snake.utils.bind
import com.talvavia.snake.utils.click
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.net.ConnectException

class UnityEndlessRecoverDialog(
    context: Context,
    private val reporter: AbsEndlessReporter,
    private val closeRunnable: Runnable,
) : DialogCustomSizeFragment(context) {
    val tvUpdate: TextView by bind(R.id.tv_update)


    val tvIgnore: ImageView by bind(R.id.iv_ignore_update)

    val tvLenDesc: TextView by bind(R.id.tv_len_desc)
    val tvLen: TextView by bind(R.id.tv_len)

    val tvKillDesc: TextView by bind(R.id.tv_kill_desc)
    val vLeftDiver: View by bind(R.id.v_diver_left)
    val tvKill: TextView by bind(R.id.tv_kill)

    val tvDevourNum: TextView by bind(R.id.tv_devour_num)
    val tvDevourNumDesc: TextView by bind(R.id.tv_devour_num_desc)

    val vRightDiver: View by bind(R.id.v_diver_right)

    val tvContent: TextView by bind(R.id.tv_update_content)

    /**
     * The three lists are parallel by column: tvDescViews[i] pairs with tvValueViews[i], and
     * vDividers[i - 1] is the divider to the left of column i.
     */
    val tvDescViews = arrayListOf(tvLenDesc, tvKillDesc, tvDevourNumDesc)

    val tvValueViews = arrayListOf(tvLen, tvKill, tvDevourNum)

    val vDividers = arrayListOf(vLeftDiver, vRightDiver)

    override fun onCreateLayoutId(): Int {
        return R.layout.dialog_endless_huge_game_recover
    }

    init {
        title.text = reporter.title
        hideCloseIcon()
        setContentSizeRes(R.dimen.qb_px_400, R.dimen.qb_px_230)
        // Columns are filled in the map's iteration order, and elementAt indexes into that order.
        val set = reporter.displayData.entries
        // Show one column per display entry; hide unused columns and their dividers
        for (i in 0 until tvDescViews.size) {
            // 8 is View.GONE. For example, with two entries, columns 0 and 1 get 0 (VISIBLE),
            // while column 2 and its left divider vDividers[1] are hidden.
            val i2 = 8.takeIf { i >= set.size } ?: 0
            tvDescViews[i].visibility = i2
            tvValueViews[i].visibility = i2
            if (i > 0) {
                vDividers[i - 1].visibility = i2
            }
            if (i < set.size) {
                val elementAt = set.elementAt(i)
                tvDescViews[i].text = elementAt.key
                tvValueViews[i].text = elementAt.value
            }
        }
        autoUploadScore()
    }

    private fun autoUploadScore() {
        tvContent.text = reporter.content
        // Both buttons stay invisible while the automatic upload runs, so the user cannot retry or
        // dismiss in the middle of a request.
        tvUpdate.visibility = View.INVISIBLE
        tvIgnore.visibility = View.INVISIBLE
        val uploadTrackData = reporter.getTrackerData()
        // The marker is only added when a tracker map exists and lacks the key, so a value the
        // reporter already set is kept.
        if (uploadTrackData != null && !uploadTrackData.containsKey("upload_type")) {
            uploadTrackData["upload_type"] = "1" //自动上传
        }
        reporter.report(reporter.getReportData(), reporter.trackerEventId, uploadTrackData)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SimpleSingleObserver<JsonObject>(RxLifeDisposeExt.bind(this@UnityEndlessRecoverDialog)) {
                // On failure the buttons appear. Retry sends the same data again through
                // clickUploadScore, while ignore closes the dialog and discards the pending score.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    tvContent.text = reporter.content
                    tvUpdate.visibility = View.VISIBLE
                    tvIgnore.visibility = View.VISIBLE
                    tvUpdate.click {
                        clickUploadScore()
                    }
                    tvIgnore.click {
                        closeRunnable.run()
                        reporter.clearReportData()
                        finish()
                    }
                }

                // The data is cleared at once, but the dialog stays open until the user taps the
                // button, which has been relabelled here.
                override fun onSuccess(t: JsonObject) {
                    super.onSuccess(t)
                    reporter.clearReportData()
                    tvContent.text = reporter.successContent
                    tvUpdate.visibility = View.VISIBLE
                    tvUpdate.text = resources.getString(R.string.dialog_good)
                    tvUpdate.click {
                        closeRunnable.run()
                        finish()
                    }
                }
            })
    }


    /**
     * Manual retry of the same upload. On failure it only shows a toast and leaves the dialog and
     * its buttons in place, so the user can try again.
     */
    private fun clickUploadScore() {
        val uploadTrackData = reporter.getTrackerData()
        if (uploadTrackData != null && !uploadTrackData.containsKey("upload_type")) {
            uploadTrackData["upload_type"] = "1"
        }
        reporter.report(reporter.getReportData(), reporter.trackerEventId, uploadTrackData)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SimpleSingleObserver<JsonObject>(RxLifeDisposeExt.bind(this@UnityEndlessRecoverDialog)) {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    // A ConnectException gets a fixed network-error message, and any other error
                    // shows its own message.
                    if (e is ConnectException) {
                        ToastUtil.show(R.string.sk_update_score_net_error)
                    } else {
                        ToastUtil.show(e.message)
                    }
                }

                override fun onSuccess(t: JsonObject) {
                    super.onSuccess(t)
                    ToastUtil.show(R.string.sk_endless_report_msg)
                    closeRunnable.run()
                    reporter.clearReportData()
                    finish()
                }
            })
    }


    companion object {
        @JvmStatic
        fun checkShow(
            context: Context,
            reporter: AbsEndlessReporter,
            closeRunnable: Runnable,
        ) {
            val reportData = reporter.getReportData()
            // The condition is true for both null and empty data (null != false), so the dialog
            // only appears when there is a non-empty report to upload.
            if (reportData?.isEmpty() != false) {
                closeRunnable.run()
            } else {
                FragmentUtil.show(context, UnityEndlessRecoverDialog(context, reporter, closeRunnable))
            }
        }
    }
}
