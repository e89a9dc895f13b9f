/*
 * Backs the online-game resource screen: it builds a fixed tree of tabs, keeps a red-dot flag for
 * each tab, and returns sorted item lists for team suits, skins, broadcasts, bubbles and kill
 * effects. Item data comes from singleton repos and managers, and is sorted into priority buckets
 * that are joined in a fixed order. The red-dot map is filled at construction and again by
 * removeRedDot; it is then pushed to observers through redDotLiveData. Each observer method
 * registers the observer first and then publishes the current value.
 */
package com.talvavia.snake.module.olgame.resource

import com.talvavia.snake.R
import com.talvavia.snake.model.entity.article.good.articleInfo.SkinInfoModel
import com.talvavia.snake.model.entity.article.good.articleModel.KillStyleModel
import com.talvavia.snake.model.entity.article.good.articleModel.OGameBroadcastModel
import com.talvavia.snake.model.entity.article.good.articleModel.OGameBubbleModel
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel
import com.talvavia.snake.model.entity.article.good.articleModel.TeamSuitModel
import com.talvavia.snake.model.entity.game.resource.OGameResTabData
import com.talvavia.snake.model.manager.article.backpack.MyKillStyleManager
import com.talvavia.snake.model.manager.article.backpack.MySkinManager
import com.talvavia.snake.model.manager.article.ogame.MyOGameBroadcastManager
import com.talvavia.snake.model.manager.article.ogame.MyOGameBubbleManager
import com.talvavia.snake.model.manager.article.ogame.MyTeamSuitManager
import com.talvavia.snake.model.repo.KillStyleModelRepo
import com.talvavia.snake.model.repo.OGameBroadcastModelRepo
import com.talvavia.snake.model.repo.OGameBubbleModelRepo
import com.talvavia.snake.model.repo.TeamSuitModelRepo
import com.talvavia.snake.module.olgame.chooseSkin.ChooseSkinHelper
import com.talvavia.snake.module.olgame.resource.skin.OGameCommonlyUsedSkinRepo
import com.talvavia.snake.online.main.GameStatus
import com.talvavia.snake.resource.ResHelper
import com.talvavia.snake.rxjava.IRxObserver
import com.talvavia.snake.rxjava.RxLiveData
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModel

import java.util.ArrayList
import java.util.HashMap

class OGameResViewModel : SKViewModel() {

    companion object {
        /**
         * Top-level tab ids are 11 to 15; the three team ids 1 to 3 are only used for the child
         * tabs under TAB_ID_SKIN, so they do not clash.
         */
        private const val TAB_ID_TEAM_SUIT = 11L
        private const val TAB_ID_SKIN = 12L
        private const val TAB_ID_BROADCAST = 13L
        private const val TAB_ID_BUBBLE = 14L
        private const val TAB_ID_KILL_EFFECT = 15L
        private const val TAB_ID_SKIN_TEAM_RED = 2L
        private const val TAB_ID_SKIN_TEAM_YELLOW = 3L
        private const val TAB_ID_SKIN_TEAM_GREEN = 1L
    }

    private val showToastLiveData = RxLiveData<String>()
    private val showLoadingLiveData = RxLiveData<Boolean>()
    /**
     * Built once in initTabData and never changed afterwards; tabDataLiveData is created with this
     * list as its initial value.
     */
    private val tabDataList: MutableList<OGameResTabData> = ArrayList()
    private val tabDataLiveData = RxLiveData<List<OGameResTabData>>(tabDataList)
    /**
     * Keys are top-level tab ids, and a value of true means the tab shows a red dot;
     * refreshRedDotData writes into the map held by redDotLiveData.
     */
    private val redDotMap = HashMap<Long, Boolean>()
    private val redDotLiveData = RxLiveData<HashMap<Long, Boolean>>(redDotMap)

    init {
        // Hands each live data's disposables to the view model, so they are disposed along with
        // it.
        addDispose(showToastLiveData.disposables)
        addDispose(showLoadingLiveData.disposables)
        addDispose(tabDataLiveData.disposables)
        addDispose(redDotLiveData.disposables)
        // Both run in the constructor, so tab and red-dot data already exist before any observer
        // method can publish them.
        initTabData()
        initRedDotData()
    }

    /**
     * Only fills the map and does not publish; observers get the values when they subscribe
     * through observerRedDot.
     */
    private fun initRedDotData() {
        // 团队服、广播、泡泡的红点类型
        refreshRedDotData(44)
        refreshRedDotData(45)
        refreshRedDotData(46)
    }

    /**
     * Five top-level tabs in display order; only the skin tab has children, listed red, yellow,
     * green, which is ids 2, 3, 1 and not id order.
     */
    private fun initTabData() {
        tabDataList.add(
            OGameResTabData(
                TAB_ID_TEAM_SUIT,
                ResHelper.getString(R.string.sk_ogame_team_suit), ArrayList()
            )
        )
        tabDataList.add(
            OGameResTabData(
                TAB_ID_SKIN,
                ResHelper.getString(R.string.sk_ogame_res_tab_skin), ArrayList<OGameResTabData>().apply {
                    add(
                        OGameResTabData(
                            TAB_ID_SKIN_TEAM_RED,
                            ResHelper.getString(R.string.sk_ogame_res_skin_red_team), ArrayList()
                        )
                    )
                    add(
                        OGameResTabData(
                            TAB_ID_SKIN_TEAM_YELLOW,
                            ResHelper.getString(R.string.sk_ogame_res_skin_yellow_team),
                            ArrayList()
                        )
                    )
                    add(
                        OGameResTabData(
                            TAB_ID_SKIN_TEAM_GREEN,
                            ResHelper.getString(R.string.sk_ogame_res_skin_green_team),
                            ArrayList()
                        )
                    )
                }
            )
        )
        tabDataList.add(
            OGameResTabData(
                TAB_ID_BROADCAST,
                ResHelper.getString(R.string.sk_ogame_broadcast), ArrayList()
            )
        )
        tabDataList.add(
            OGameResTabData(
                TAB_ID_BUBBLE,
                ResHelper.getString(R.string.sk_ogame_bubble), ArrayList()
            )
        )
        tabDataList.add(
            OGameResTabData(
                TAB_ID_KILL_EFFECT,
                ResHelper.getString(R.string.sk_ogame_res_tab_kill_effect), ArrayList()
            )
        )
    }

    /**
     * Recomputes one tab's flag from OGameResRedDotRepo, e.g. type 45 sets key 13
     * (TAB_ID_BROADCAST). Any other type writes under key 0, which is not a tab. Returns silently
     * if the live data holds no value. It never publishes, so callers must publish themselves.
     */
    private fun refreshRedDotData(type: Int) {
        val realValue = redDotLiveData.value ?: return
        val tabId = when (type) {
            44 -> TAB_ID_TEAM_SUIT
            45 -> TAB_ID_BROADCAST
            46 -> TAB_ID_BUBBLE
            else -> 0L
        }
        realValue[tabId] = OGameResRedDotRepo.getInstance().needShowRedDot(type)
    }

    /**
     * Returns broadcasts in this order: the one in use, then red-dot items, then owned items, then
     * unowned items marked for display, with repo order kept within each group. Example: A in use,
     * B red dot, C owned, D unowned and displayed, E unowned and hidden gives [A, B, C, D]. Each
     * check ends with continue, so an item lands in the first group it matches.
     */
    fun getBroadcastData(): List<OGameBroadcastModel> {
        val usingBroadcastId = MyOGameBroadcastManager.getInstance().usingBroadcastId
        val resultList = ArrayList<OGameBroadcastModel>()
        val redDotList = ArrayList<OGameBroadcastModel>()
        val ownedList = ArrayList<OGameBroadcastModel>()
        val noOwnedList = ArrayList<OGameBroadcastModel>()
        var usingBroadcast: OGameBroadcastModel? = null

        val allDataList = OGameBroadcastModelRepo.getInstance().allDataList
        for (broadcastModel in allDataList) {
            // 使用中的广播放在资源展示的最前面
            if (broadcastModel.id == usingBroadcastId) {
                // If several repo items share the using id, the last one wins and the earlier ones
                // are dropped from the result.
                usingBroadcast = broadcastModel
                continue
            }

            // 红点数据排序靠前
            if (OGameResRedDotRepo.getInstance()
                    .needShowRedDot(broadcastModel.id, broadcastModel.itemType)
            ) {
                redDotList.add(broadcastModel)
                continue
            }

            // 已拥有的次之
            val manager = MyOGameBroadcastManager.getInstance()
            if (manager.isOwned(broadcastModel.id)) {
                ownedList.add(broadcastModel)
                continue
            }

            // 未拥有，且需要展示的
            broadcastModel.belongInfo.clear()
            // belongInfo is cleared on the repo's model object itself, before the display check,
            // so hidden items are cleared too.
            if (broadcastModel.goodInfoModel.isDisplay) {
                noOwnedList.add(broadcastModel)
                continue
            }

            // 未拥有，且不需要展示的，不需要展示给用户
        }

        // Skipped when no repo item has the using id, for example when nothing is in use.
        usingBroadcast?.let { resultList.add(it) }
        resultList.addAll(redDotList)
        resultList.addAll(ownedList)
        resultList.addAll(noOwnedList)
        return resultList
    }

    /**
     * Same bucketing as getBroadcastData, for bubbles: in use, then red dot, then owned, then
     * unowned and displayed; unowned hidden bubbles are left out.
     */
    fun getBubbleData(): List<OGameBubbleModel> {
        val usingBubbleId = MyOGameBubbleManager.getInstance().usingBubbleId
        val resultList = ArrayList<OGameBubbleModel>()
        val redDotList = ArrayList<OGameBubbleModel>()
        val ownedList = ArrayList<OGameBubbleModel>()
        val noOwnedList = ArrayList<OGameBubbleModel>()
        var usingBubble: OGameBubbleModel? = null

        val allDataList = OGameBubbleModelRepo.getInstance().allDataList
        for (bubbleModel in allDataList) {
            // 使用中的泡泡放在资源展示的最前面
            if (bubbleModel.id == usingBubbleId) {
                usingBubble = bubbleModel
                continue
            }

            // 红点数据排序靠前
            if (OGameResRedDotRepo.getInstance()
                    .needShowRedDot(bubbleModel.id, bubbleModel.itemType)
            ) {
                redDotList.add(bubbleModel)
                continue
            }

            // 已拥有的次之
            val manager = MyOGameBubbleManager.getInstance()
            if (manager.isOwned(bubbleModel.id)) {
                ownedList.add(bubbleModel)
                continue
            }

            // 未拥有，且需要展示的
            bubbleModel.belongInfo.clear()
            if (bubbleModel.goodInfoModel.isDisplay) {
                noOwnedList.add(bubbleModel)
                continue
            }

            // 未拥有，且不需要展示的，不需要展示给用户
        }
        usingBubble?.let { resultList.add(it) }
        resultList.addAll(redDotList)
        resultList.addAll(ownedList)
        resultList.addAll(noOwnedList)
        return resultList
    }

    /**
     * Moves the kill effect in use to index 0 and keeps the rest in order. The list obtained from
     * the repo is changed in place and returned, not a new list. If no id matches, the list is
     * returned unchanged.
     */
    fun getKillEffectData(): List<KillStyleModel> {
        val mineAllList: MutableList<KillStyleModel> =
            KillStyleModelRepo.getInstance().mineAllList
        for (killStyleModel in mineAllList) {
            if (killStyleModel.id == MyKillStyleManager.getInUseKillEffectId()) {
                // The loop breaks right after changing the list, because taking another step of
                // the for-each iterator after remove or add would throw
                // ConcurrentModificationException.
                mineAllList.remove(killStyleModel)
                mineAllList.add(0, killStyleModel)
                break
            }
        }
        return mineAllList
    }

    /**
     * Builds the skin list for one team: ChooseSkinHelper first fills in the team's default skin
     * and moves the selected skin forward. Then the skin in use (only if it supports the team) and
     * the commonly used skins are pulled out and put back at the front. Example: [S1, S2, S3, S4]
     * with S3 in use and S1, S4 commonly used gives [S3, S1, S4, S2].
     */
    fun getSkinData(team: Int): List<SkinModel> {
        val mineAllSkinList = MySkinManager.getInstance().mineAllSkinList
        val defaultSkinId = MySkinManager.getInstance().getDefaultAppearanceArticleId(team)
        ChooseSkinHelper.fillDefaultSkin(mineAllSkinList, defaultSkinId)
        // 将已选定的皮肤放到最前面
        val resultList = ChooseSkinHelper.moveSelectToFirst(mineAllSkinList, team)

        // 处理常用的皮肤放在靠前位置
        val commonlyUsedSkins = ArrayList<SkinModel>()
        val inUseAppearanceArticleId: Int =
            MySkinManager.getInstance().getInUseAppearanceArticleId(team)
        // Uses an explicit iterator so that iterator.remove can drop items while walking the list.
        val iterator = resultList.iterator()
        while (iterator.hasNext()) {
            val skinModel = iterator.next()
            // The cast throws ClassCastException if a skin's info is not a SkinInfoModel. If the
            // in-use skin does not support the team, it falls through to the commonly-used check.
            if ((skinModel.info as SkinInfoModel).supportTeam(team) && skinModel.id == inUseAppearanceArticleId) {
                // Inserted at 0 rather than appended, so the skin in use comes before any commonly
                // used skins found earlier.
                commonlyUsedSkins.add(0, skinModel)
                iterator.remove()
                continue
            }
            val isCommonlyUsed =
                OGameCommonlyUsedSkinRepo.getInstance().isCommonlyUsed(skinModel.id, team.toLong())
            if (isCommonlyUsed) {
                commonlyUsedSkins.add(skinModel)
                iterator.remove()
                continue
            }
        }
        // The collected skins go back in at the head of the list, ahead of all skins that were not
        // pulled out.
        resultList.addAll(0, commonlyUsedSkins)
        return resultList
    }

    /**
     * Orders team suits as follows: the current suit, then the recorded suit, then red-dot suits,
     * then owned non-default suits, then owned default suits, then unowned suits marked for
     * display. Unowned hidden suits are dropped. If the current and recorded ids are the same, the
     * current check takes that suit, so it appears only once.
     */
    fun getTeamSuitData(): List<TeamSuitModel> {
        // 当前队伍or个人使用的团队服，放在第一个位置
        val teamSuitInfo = GameStatus.groupInfo.teamSuitInfo
        // The second element of teamSuitInfo is the current suit's article id; when it is null, no
        // suit is given the current slot.
        val currentTeamSuitArticleId = teamSuitInfo.second
        // 记录的团队服
        val recordAppearanceArticleId: Int =
            MyTeamSuitManager.getInstance().recordAppearanceArticleId

        val resultList = ArrayList<TeamSuitModel>()
        val redDotList = ArrayList<TeamSuitModel>()
        val hasOwnForeverList = ArrayList<TeamSuitModel>()
        val limitHasOwnForeverList = ArrayList<TeamSuitModel>()
        val noHostOwnedList = ArrayList<TeamSuitModel>()
        var currentTeamSuitModel: TeamSuitModel? = null
        var recordTeamSuitModel: TeamSuitModel? = null

        val allDataList = TeamSuitModelRepo.getInstance().allDataList
        for (teamSuitModel in allDataList) {
            val articleId = teamSuitModel.id
            if (currentTeamSuitArticleId != null && articleId == currentTeamSuitArticleId) {
                currentTeamSuitModel = teamSuitModel
                continue
            }

            if (teamSuitModel.id == recordAppearanceArticleId) {
                recordTeamSuitModel = teamSuitModel
                continue
            }

            // 红点数据排序靠前
            if (OGameResRedDotRepo.getInstance()
                    .needShowRedDot(teamSuitModel.id, teamSuitModel.itemType)
            ) {
                redDotList.add(teamSuitModel)
                continue
            }

            // 永久或限时拥有，且非默认团队服
            val manager = MyTeamSuitManager.getInstance()
            // hasOwnForeverOrLimit covers both permanent and time-limited ownership; suits that
            // pass are split on isDefaultTeamSuit.
            if (manager.hasOwnForeverOrLimit(teamSuitModel.id)) {
                val isDefaultTeamSuit =
                    TeamSuitModelRepo.getInstance().isDefaultTeamSuit(teamSuitModel.id)
                if (!isDefaultTeamSuit) {
                    hasOwnForeverList.add(teamSuitModel)
                    continue
                }

                // 永久或限时拥有，且默认团队服
                limitHasOwnForeverList.add(teamSuitModel)
                continue
            }

            // 未拥有，且需要展示的
            teamSuitModel.belongInfo.clear()
            if (teamSuitModel.goodInfoModel.isDisplay) {
                noHostOwnedList.add(teamSuitModel)
                continue
            }

            // 未拥有，且不需要展示的，不需要展示给用户
        }

        currentTeamSuitModel?.let { resultList.add(it) }
        recordTeamSuitModel?.let { resultList.add(it) }
        resultList.addAll(redDotList)
        resultList.addAll(hasOwnForeverList)
        resultList.addAll(limitHasOwnForeverList)
        resultList.addAll(noHostOwnedList)
        return resultList
    }

    /**
     * Registers the observer, then calls publish, so the current map is pushed out after the
     * observer is in place.
     */
    fun observerRedDot(observer: IRxObserver<HashMap<Long, Boolean>>) {
        this.redDotLiveData.observer(observer)
        this.redDotLiveData.publish()
    }

    fun observerShowLoading(observer: IRxObserver<Boolean>) {
        this.showLoadingLiveData.observer(observer)
        this.showLoadingLiveData.publish()
    }

    fun observerShowToast(observer: IRxObserver<String>) {
        this.showToastLiveData.observer(observer)
        this.showToastLiveData.publish()
    }

    fun observerTabData(observer: IRxObserver<List<OGameResTabData>>) {
        this.tabDataLiveData.observer(observer)
        this.tabDataLiveData.publish()
    }

    /**
     * Clears the item's red dot in the repo, recomputes the tab flag for that type, and publishes
     * the map. It returns the repo's result. Only types 44, 45 and 46 map to a real tab; any other
     * type updates key 0.
     */
    fun removeRedDot(articleId: Int, type: Int): Boolean {
        val result = OGameResRedDotRepo.getInstance().removeRedDot(articleId, type)
        this.refreshRedDotData(type)
        this.redDotLiveData.publish()
        return result
    }

    /**
     * Passes straight through to MyTeamSuitManager; this class keeps no state for it.
     */
    fun isUsedTeamSuitDefaultHead(): Boolean {
        return MyTeamSuitManager.getInstance().isUsedTeamSuitDefaultHead()
    }

    /**
     * postValue is used instead of setting the value directly; observers registered through
     * observerShowLoading receive false.
     */
    fun postHideLoading() {
        this.showLoadingLiveData.postValue(false)
    }

    fun postShowLoading() {
        this.showLoadingLiveData.postValue(true)
    }

    /**
     * Delivers msg to observers registered through observerShowToast.
     */
    fun postShowToast(msg: String) {
        this.showToastLiveData.postValue(msg)
    }

    /**
     * Passes straight through to MyTeamSuitManager; no live data is published here.
     */
    fun setUseTeamSuitDefaultHead(use: Boolean) {
        MyTeamSuitManager.getInstance().setUseTeamSuitDefaultHead(use)
    }
}
