/*
 * Holds the state of one gift-sending tab: worth levels, a limited-only flag, currency counts, the
 * gift source list and a display list derived from it. Every post to mSourceGiftDisplayModelList
 * runs sortData. sortData filters by worth level and the limited flag, sorts with a comparator
 * from GiftSortHelper, and posts the result to the display list. loadData posts the worth-level
 * list first, and a one-shot observer on that list then calls the subclass's loadGiftDisplayModel.
 * Views subscribe through the observer methods, and selectGiftId is applied to the models only
 * when the display list is posted.
 */
package com.talvavia.snake.module.gift.send.display

import com.talvavia.snake.model.define.WorthLevelDef
import com.talvavia.snake.model.eventbus.RefreshCoinEvent
import com.talvavia.snake.module.gift.send.data.model.GiftDisplayModel
import com.talvavia.snake.module.gift.send.data.model.WorthLevelDisplayModel
import com.talvavia.snake.module.login.LoginHelper
import com.talvavia.snake.rxjava.IRxObserver
import com.talvavia.snake.rxjava.RxLiveData
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModel
import io.reactivex.rxjava3.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @desc 送礼界面 viewmodel
 **/
abstract class GiftDisplayViewModel : SKViewModel() {

    // 来自哪个房间或者页面的源头
    var mFromSource = 0 // 该字段很重要，决定礼物的排序逻辑

    // 价值等级列表
    private val mGiftWorthLevelModelList = RxLiveData<List<WorthLevelDisplayModel>>().also { addDispose(it.disposables) }
    // 限定礼物筛选
    private val mSortedWithLimited = RxLiveData<Boolean>(false).also { addDispose(it.disposables) }
    // 钻石
    private val mAppleCount = RxLiveData<Int>().also { addDispose(it.disposables) }
    // 彩豆
    private val mCoinCount = RxLiveData<Int>().also { addDispose(it.disposables) }

    // 数据源，和筛选规则无关，仅设置礼物源，用于筛选
    protected val mSourceGiftDisplayModelList = RxLiveData<List<GiftDisplayModel>>().also { addDispose(it.disposables) }
    // 展示的数据源，限定筛选和排序均在该数据上
    private val mDisplayGiftDisplayModelList = RxLiveData<List<GiftDisplayModel>>().also { addDispose(it.disposables) }

    // 排序方式下标，下标指向 mSortTypeList 对应的排序类型
    private val mSortTypeIndex = RxLiveData<Int>(0).also { addDispose(it.disposables) }

    // 选中礼物 id
    var selectGiftId: Int = -1
        /**
         * Written only through updateSelectGiftId and resetSelectGiftId; -1 means no selection,
         * and the display observer then marks the first item instead.
         */
        private set

    // 选中的贡献值等级
    private var mSortedWorthLevel = -1

    // 排序类型列表
    private val mSortTypeList = GiftSortHelper.mSortTypes.keys.toList()

    // 排序规则
    private val mSortComparatorList = mutableMapOf<String, Comparator<GiftDisplayModel>>()


    init {
        // Registered here and removed in onCleared, so onCoinRefreshEvent refreshes the currency
        // counts for the whole life of the view model.
        registerEventBus()

        // Each new source list from the subclass's loadGiftDisplayModel re-runs filtering and
        // sorting into the display list.
        mSourceGiftDisplayModelList.observer {
            // 数据源更新之后要刷新展示列表
            sortData()
        }
    }

    /**
     * refreshWorthLevel comes first because its one-shot observer starts the subclass's gift load;
     * the other two calls only push the limited flag and currency counts again.
     */
    fun loadData() {

        refreshWorthLevel()

        refreshLimitedSort()

        refreshCurrency()

    }

    override fun onCleared() {
        super.onCleared()

        unregisterEventBus()

    }

    /**
     * 获取绑定的tabid
     */
    abstract val bindTabId: Int

    /**
     * 加载子类自己的数据，设置 mSourceGiftDisplayModelList，mDisplayGiftDisplayModelList会自动刷新
     */
    protected abstract fun loadGiftDisplayModel()

    fun refreshCurrency() {
        // Both counts are read from LoginHelper at call time; refreshCurrency also runs on every
        // RefreshCoinEvent.
        mAppleCount.postValue(LoginHelper.getDiamond())
        mCoinCount.postValue(LoginHelper.getColorfulBeanNum())
    }

    /**
     * 价值等级刷新
     */
    private fun refreshWorthLevel() {

        val levelList = mutableListOf<WorthLevelDisplayModel>()

        WorthLevelDef.getWorthLevelList().forEach {

            // mSortedWorthLevel starts at -1, so no level is marked selected until
            // sortWithWorthLevel sets one.
            val isSelected = it == mSortedWorthLevel

            val bean = WorthLevelDisplayModel(it)
            bean.isSelected = isSelected

            levelList.add(bean)

        }

        // The observer removes itself on its first call and then asks the subclass to load its
        // gifts, so posting levelList is what starts the gift load.
        var disposable: Disposable? = null
        val observer = IRxObserver<List<WorthLevelDisplayModel>> {
            disposable?.let(mGiftWorthLevelModelList::removeObserver)

            loadGiftDisplayModel()

        }

        disposable = mGiftWorthLevelModelList.observer(observer)

        mGiftWorthLevelModelList.postValue(levelList)

    }

    /**
     * 限定筛选
     */
    fun sortWithLimited(sorted: Boolean) {

        // Set through value, which sortData below reads back as limitedSorted.
        mSortedWithLimited.value = sorted

        // Clearing the selection makes the display observer mark the first item of the re-sorted
        // list.
        resetSelectGiftId()

        sortData()

    }

    /**
     * 限定筛选刷新
     */
    private fun refreshLimitedSort() {
        mSortedWithLimited.publish()
    }

    /**
     * 贡献值筛选
     */
    fun sortWithWorthLevel(worthLevel: Int) {

        // -1 means no worth-level filter; any other value keeps only gifts whose worth_level
        // equals it.
        mSortedWorthLevel = worthLevel

        resetSelectGiftId()

        sortData()

    }

    /**
     * 筛选排序 - 重置选中的礼物
     */
    fun resetSelectGiftId() {
        selectGiftId = -1
    }

    /**
     * 筛选排序
     */
    private fun sortData() {

        // With no source list yet, sortedData is null and an empty list is posted.
        val allData = mSourceGiftDisplayModelList.getValue()

        val sortedData = allData?.let { originData ->

            // 价值等级筛选分类
            val worthLevelData = originData.filter {

                // A gift without goodInfoModel counts as worth level 0 here and as get_method 0
                // below.
                val worthLevel = it.giftModel.goodInfoModel?.worth_level ?: 0

                if (mSortedWorthLevel == -1) {

                    true

                } else {

                    worthLevel == mSortedWorthLevel

                }
            }

            //限定筛选
            val limitedSorted = mSortedWithLimited.value
            // With the limited flag on, only gifts with get_method 3 remain; with it off or null,
            // every gift passes.
            val worthLimitedData = worthLevelData.filter {
                val method = it.giftModel.goodInfoModel?.get_method ?: 0
                if (limitedSorted != true) {
                    return@filter true
                }
                method == 3
            }

            // 排序逻辑
            val sortType = mSortTypeIndex.value?.let { mSortTypeList[it] } ?: 0

            val tabId = bindTabId

            // The key holds only the tab and the sort type, e.g. SORT_KEY_0_1, so mFromSource is
            // read only when a key's comparator is first built.
            val sortRuleKey = "SORT_KEY_${tabId}_${sortType}"
            // 规则是有缓存的
            val sortRule = mSortComparatorList[sortRuleKey] ?: GiftSortHelper.getSortComparator(
                tabId,
                sortType,
                mFromSource
            )
                .also { mSortComparatorList[sortRuleKey] = it }

            var dataFinal = worthLimitedData

            // sortedWith is stable, so gifts that the comparator ranks equal keep their source
            // order.
            dataFinal = dataFinal.sortedWith(sortRule)

            dataFinal

        }

        mDisplayGiftDisplayModelList.postValue(sortedData ?: emptyList())
    }

    /**
     * 切换排序类型
     */
    fun switchSortType() {

        // Steps through mSortTypeList: with three types the index goes 0→1→2→0, and a null or
        // out-of-range index restarts at 0.
        var index = mSortTypeIndex.value ?: 0
        val isIn = index >= 0 && index < mSortTypeList.size - 1

        index = if (isIn) (index + 1) else 0

        // Only the index is posted; the display list takes the new order the next time sortData
        // runs.
        mSortTypeIndex.postValue(index)

    }

    fun observerAppleCount(observer: IRxObserver<Int>?) {

        observer?.let {
            mAppleCount.observer(it)
        }
    }

    fun observerCoinCount(observer: IRxObserver<Int>?) {

        observer?.let {
            mCoinCount.observer(it)
        }
    }

    fun observerSortType(observer: IRxObserver<Pair<Int, Int>>?) {

        // Maps the index to its sort type and reports it together with bindTabId, e.g. index 2 on
        // tab 3 gives (3, SORT_TYPE_VALUE_ASCENDING).
        mSortTypeIndex.observer {

            observer?.onChanged(
                Pair(
                    bindTabId,
                    mSortTypeList[it]
                )
            )

        }
    }

    /**
     * 观察者，观察展示在界面的数据集合
     */
    fun observerDisplayGiftModelList(observer: IRxObserver<Pair<List<GiftDisplayModel>, Int>>?) {

        // 展示的数据集合，选中礼物变化不会引起 LiveData 提交
        mDisplayGiftDisplayModelList.observer { data ->

            var selectItemIndex = 0

            // isSelected is set on the models themselves before they are handed on. Example: ids
            // [5, 9, 7] with selectGiftId 9 report index 1; if 9 is absent or nothing is selected,
            // the first item is marked and index 0 is reported, even for an empty list.
            if (selectGiftId != -1) {

                // 存在选中礼物的情况下更新选中 item

                val selectIndex = data.find { giftModel ->

                    giftModel.giftModel.id == selectGiftId

                } != null

                // 数据源存在选中礼物，更新选中 item
                if (selectIndex) {

                    // 选中礼物在本轮数据源中的位置
                    data.forEachIndexed { index, giftDisplayModel ->

                        val isSelect = giftDisplayModel.giftModel.id == selectGiftId

                        if (isSelect) {
                            selectItemIndex = index
                        }

                        giftDisplayModel.isSelected = isSelect
                    }

                } else {

                    // 数据源不存在选中礼物，默认第一个
                    data.forEachIndexed { index, giftDisplayModel ->

                        val isSelect = (index == 0)

                        giftDisplayModel.isSelected = isSelect
                    }
                }
            } else {

                // 不存在选中礼物，默认第一个
                data.forEachIndexed { index, giftDisplayModel ->

                    val isSelect = (index == 0)

                    giftDisplayModel.isSelected = isSelect

                }
            }

            observer?.onChanged(
                Pair(
                    data,
                    selectItemIndex
                )
            )

        }
    }

    fun observerSortedWithLimited(observer: IRxObserver<Boolean>?) {
        observer?.let {
            mSortedWithLimited.observer(it)
        }
    }

    fun observerWorthLevelModelList(observer: IRxObserver<List<WorthLevelDisplayModel>>?) {
        observer?.let {
            mGiftWorthLevelModelList.observer(it)
        }
    }

    /**
     * 重新推送当前排序方式
     */
    fun publishSortType() {
        mSortTypeIndex.publish()
    }

    /**
     * 仅仅设置 id，不会推送数据集合
     * @see observerDisplayGiftModelList
     */
    fun updateSelectGiftId(selectGiftId: Int) {
        // Changes neither isSelected nor any posted data; the stored id takes effect the next time
        // the display list is posted.
        this.selectGiftId = selectGiftId
    }

    private fun registerEventBus() {
        // The isRegistered checks make repeated register or unregister calls no-ops.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    private fun unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Delivered on the main thread and reads both counts again from LoginHelper.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCoinRefreshEvent(event: RefreshCoinEvent) {
        refreshCurrency()
    }

}
