/*
 * Shows a dialog for browsing the player's online-game resources. A left expandable tab view picks
 * which of five grid adapters fills a three-column RecyclerView, and an empty layout appears when
 * that list has no items. All adapters share one view model, which also pushes toasts, loading
 * state, tab data and red-dot data to the dialog through observers registered in init. When tab
 * data arrives, the group with id 11 is selected, which loads the team-suit list and shows the
 * default-head toggle. Closing, by button or back press, may upload attributes to the group server
 * and then runs the caller's callback.
 */
package com.talvavia.snake.module.olgame.resource

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvavia.snake.R
import com.talvavia.snake.app.config.game.OlGameConfig
import com.talvavia.snake.lib.util.framework.ToastUtil
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil
import com.talvavia.snake.lib.widget.multitab.CustomExpandableTabView
import com.talvavia.snake.module.olgame.matching.MatchingFloaterView
import com.talvavia.snake.module.olgame.resource.broadcast.OGameResBroadcastAdapter
import com.talvavia.snake.module.olgame.resource.bubble.OGameResBubbleAdapter
import com.talvavia.snake.module.olgame.resource.killEffect.OGameResKillEffectAdapter
import com.talvavia.snake.module.olgame.resource.skin.OGameResSkinAdapter
import com.talvavia.snake.module.olgame.resource.tab.OGameResLeftTabView
import com.talvavia.snake.module.olgame.resource.tab.OGameResTabAdapter
import com.talvavia.snake.module.olgame.resource.teamSuit.OGameResTeamSuitAdapter
import com.talvavia.snake.net.tcp.api.match.GroupApi
import com.talvavia.snake.resource.ResHelper
import com.talvavia.snake.ui.dialog.v1.DialogTextContentFragment
import com.talvavia.snake.ui.widget.progressdialog.ProgressDialogUtil
import com.talvavia.snake.uiframework.fragment.AutoBindDialogFragmentBase
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModelProvider
import com.talvavia.snake.utils.ViewUtils
import kotlin.jvm.JvmStatic

/**
 * closeRunnable runs on every close, after the dialog's own close and the optional attribute
 * upload.
 */
@SuppressLint("ViewConstructor")
class OGameResDialog(context: Context, private val closeRunnable: Runnable) :
    AutoBindDialogFragmentBase(context) {
    private val tabView by ViewUtils.bind<OGameResLeftTabView>(this, R.id.view_ogame_res_tab)
    private val rvList by ViewUtils.bind<RecyclerView>(this, R.id.rv_ogame_res_list)
    private val ivUseDefaultHead by ViewUtils.bind<ImageView>(this, R.id.iv_ogame_res_set_default_head)
    private val layUseDefaultHead by ViewUtils.bind<LinearLayout>(this, R.id.lay_ogame_res_set_default_head)
    private val layEmpty by ViewUtils.bind<LinearLayout>(this, R.id.lay_ogame_res_empty)
    /**
     * The view model is created before the adapters below because each adapter receives it;
     * property initializers run in declaration order, before the init block.
     */
    private val viewModel = SKViewModelProvider.of(this).get(OGameResViewModel::class.java) as OGameResViewModel
    private val tabAdapter = OGameResTabAdapter(context)
    private val progressDialogUtil = ProgressDialogUtil()

    /**
     * One adapter per resource group is kept for the dialog's life, so switching tabs swaps the
     * RecyclerView's adapter instead of building a new one.
     */
    private var teamSuitAdapter = OGameResTeamSuitAdapter(viewModel)
    private var skinAdapter = OGameResSkinAdapter(viewModel)
    private var broadcastAdapter = OGameResBroadcastAdapter(viewModel)
    private var bubbleAdapter = OGameResBubbleAdapter(viewModel)
    private var killEffectAdapter = OGameResKillEffectAdapter(viewModel)

    companion object {
        // Each call builds a fresh dialog and hands it to FragmentUtil for display.
        @JvmStatic
        fun show(context: Context, closeRunnable: Runnable) {
            FragmentUtil.show(context, OGameResDialog(context, closeRunnable))
        }
    }

    /**
     * initView runs first so the tab adapter and select listener are attached before any observer
     * can call selectGroupById.
     */
    init {
        initView()
        initObserver()
    }

    private fun initObserver() {
        viewModel.observerShowToast { ToastUtil.show(it) }
        // The same ProgressDialogUtil instance both shows and hides the loading indicator,
        // following the boolean the view model emits.
        viewModel.observerShowLoading {
            if (it) progressDialogUtil.showLoading(
                context,
                null,
                false
            ) else progressDialogUtil.hideLoading()
        }
        // Each new tab list resets the selection to group id 11, so the team-suit list is shown
        // again after every tab data update.
        viewModel.observerTabData {
            tabAdapter.setData(it)
            tabView.selectGroupById(11)
        }
        viewModel.observerRedDot { tabAdapter.redDotData = it }
    }

    private fun initView() {
        // Three items per row, for all five resource adapters.
        rvList.layoutManager = GridLayoutManager(context, 3)
        // The check state is read from the view model once at creation; the row click below keeps
        // the icon and the stored flag in step.
        ivUseDefaultHead.isSelected = viewModel.isUsedTeamSuitDefaultHead()
        tabView.setExpandableAdapter(tabAdapter)
        tabView.setTabSelectListener(object : CustomExpandableTabView.OnTabSelectListener {
            override fun onGroupTabSelected(groupPosition: Int) {
                // Hidden first so that only the branch for 11 ends with the default-head row
                // visible; a value outside 11–15 keeps the previous adapter but still hides the
                // row.
                layUseDefaultHead.visibility = View.GONE
                // The values compared here are the same numbers used with selectGroupById in the
                // tab-data observer.
                when (groupPosition.toLong()) {
                    11L -> {
                        teamSuitAdapter.setData(viewModel.getTeamSuitData())
                        rvList.adapter = teamSuitAdapter
                        layUseDefaultHead.visibility = View.VISIBLE
                    }
                    12L -> {
                        skinAdapter.setData(viewModel.getSkinData(2))
                        rvList.adapter = skinAdapter
                    }
                    13L -> {
                        broadcastAdapter.setData(viewModel.getBroadcastData())
                        rvList.adapter = broadcastAdapter
                    }
                    14L -> {
                        bubbleAdapter.setData(viewModel.getBubbleData())
                        rvList.adapter = bubbleAdapter
                    }
                    15L -> {
                        killEffectAdapter.setData(viewModel.getKillEffectData())
                        rvList.adapter = killEffectAdapter
                    }
                }
                // Runs after the adapter swap so the empty layout reflects the list now shown.
                refreshEmptyView()
            }

            // Only children of group 12 change the list: the child position picks which skin data
            // to load (child 0 loads getSkinData(0)), and the list scrolls back to its top.
            override fun onChildTabSelected(groupPosition: Int, childPosition: Int) {
                if (groupPosition.toLong() == 12L) {
                    skinAdapter.teamIndex = childPosition.toLong()
                    val data = skinAdapter.viewModel.getSkinData(childPosition)
                    skinAdapter.setData(data)
                    rvList.scrollToPosition(0)
                    skinAdapter.notifyDataSetChanged()
                }
                // Runs for every child selection, including groups other than 12, where it just
                // rechecks the current adapter.
                refreshEmptyView()
            }
        })
        var view = find<View>(R.id.view_ogame_res_close)
        ViewUtils.click(view) { close() }
        var ivExplain = find<ImageView>(R.id.iv_ogame_res_explain)
        // The explain icon opens a text dialog whose body is the online-game config's
        // teamSuitText.
        ViewUtils.click(ivExplain) {
            DialogTextContentFragment.Builder()
                .setButton(ResHelper.getString(R.string.sk_confirm))
                .setTitle(ResHelper.getString(R.string.sk_ogame_use_team_suit_explain_title))
                .setContent(OlGameConfig.getOlGameConfig().teamSuitText)
                .showBtn(false)
                .create(context)
                .show()
        }
        // Tapping the row flips the check icon and saves the new value, so the stored flag matches
        // what the icon shows.
        ViewUtils.click(layUseDefaultHead) {
            ivUseDefaultHead.isSelected = !ivUseDefaultHead.isSelected
            viewModel.setUseTeamSuitDefaultHead(ivUseDefaultHead.isSelected)
        }
    }

    /**
     * The empty layout shows when no adapter is set or the current one has zero items. For
     * example, a bubble adapter with 0 items shows it, and one with 4 hides it.
     */
    private fun refreshEmptyView() {
        val visible =
            if (rvList.adapter != null && rvList.adapter!!.itemCount > 0) View.GONE else View.VISIBLE
        layEmpty.visibility = visible
    }

    /**
     * Order: close the dialog, upload attributes with null unless a match is in progress, then run
     * closeRunnable.
     */
    override fun close() {
        super.close()
        if (!MatchingFloaterView.isMatching()) {
            GroupApi.uploadAttribute(null)
        }
        closeRunnable.run()
    }

    /**
     * Returns true so the back press is consumed, and routes it through close so the same upload
     * and callback happen as with the close button.
     */
    override fun onBackPress(): Boolean {
        close()
        return true
    }

    override fun inflateId(): Int {
        return R.layout.dialog_ogame_res
    }
}
