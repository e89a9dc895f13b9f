/*
 * Builds the comparators that order gifts in the send panel and maps each sort type to its icon
 * drawable. getSortComparator picks a chain by tab id and sort type. Tabs 0 and 2 rank by
 * get_method, then by charm or bless value, then by id. Tab 3 skips the get_method stage, and
 * every other case yields a comparator that treats all gifts as equal. The view model caches each
 * result by tab and sort type.
 */
package com.talvavia.snake.module.gift.send.display

import com.talvavia.snake.cmpgift.R
import com.talvavia.snake.module.gift.send.data.model.GiftDisplayModel
import kotlin.jvm.JvmStatic

/**
 * @des 送礼排序方式逻辑
 **/
object GiftSortHelper {
    const val SORT_TYPE_DEFAULT = 0
    const val SORT_TYPE_VALUE_DESCENDING = 1
    const val SORT_TYPE_VALUE_ASCENDING = 2

    /**
     * mapOf keeps insertion order, so the view model's mSortTypeList is [0, 1, 2] and its sort
     * index steps through the types in that order.
     */
    val mSortTypes = mapOf(
        SORT_TYPE_DEFAULT to R.drawable.ic_send_gift_sort_default,
        SORT_TYPE_VALUE_DESCENDING to R.drawable.ic_send_gift_sort_down,
        SORT_TYPE_VALUE_ASCENDING to R.drawable.ic_send_gift_sort_up,
    )

    /**
     * 工具方法，获取当前排序规则
     */
    @JvmStatic
    fun getSortComparator(tabId: Int, sortType: Int, gameType: Int): Comparator<GiftDisplayModel> {

        return when (tabId) {

            // On tabs 0 and 2 the default order uses get_method alone; the value orders break
            // get_method ties by charm and then by id.
            0, 2 -> {

                when (sortType) {

                    SORT_TYPE_DEFAULT -> {
                        Comparator { o1, o2 ->
                            createGetMethodComparator().compare(o1, o2)
                        }
                    }

                    SORT_TYPE_VALUE_DESCENDING -> {

                        Comparator { o1, o2 ->

                            val getMethodDes = createGetMethodComparator().compare(o1, o2)

                            // Example: two gifts with get_method 0 and charm 10 and 30; descending
                            // charm returns 20, so the 30 gift comes first, and equal charm falls
                            // through to the larger id first.
                            if (getMethodDes == 0) {

                                val charmDes = createCharmComparator(isDescending = true, gameType = gameType).compare(o1, o2)

                                if (charmDes == 0) {

                                    val idDes = createGiftIdComparator().compare(o1, o2)

                                    idDes

                                } else charmDes

                            } else getMethodDes

                        }
                    }

                    SORT_TYPE_VALUE_ASCENDING -> {

                        Comparator { o1, o2 ->

                            val getMethodAsc = createGetMethodComparator().compare(o1, o2)

                            if (getMethodAsc == 0) {

                                val charmAsc = createCharmComparator(isDescending = false, gameType = gameType).compare(o1, o2)

                                if (charmAsc == 0) {

                                    // Even in ascending order, ties are broken by the larger id
                                    // first.
                                    val idDes = createGiftIdComparator().compare(o1, o2)

                                    idDes

                                } else charmAsc

                            } else getMethodAsc

                        }

                    }

                    else -> createDefaultComparator()

                }

            }

            // Tab 3 has no rule for SORT_TYPE_DEFAULT, so it gets the constant comparator and the
            // filtered list stays in source order.
            3 -> {

                when (sortType) {

                    SORT_TYPE_VALUE_DESCENDING -> {

                        Comparator { o1, o2 ->
                            val charmDes = createCharmComparator(isDescending = true, gameType = gameType).compare(o1, o2)

                            if (charmDes == 0) {

                                val idDes = createGiftIdComparator().compare(o1, o2)

                                idDes

                            } else charmDes

                        }
                    }

                    SORT_TYPE_VALUE_ASCENDING -> {

                        Comparator { o1, o2 ->

                            val charmAsc = createCharmComparator(isDescending = false, gameType = gameType).compare(o1, o2)

                            if (charmAsc == 0) {

                                val idDes = createGiftIdComparator().compare(o1, o2)

                                idDes

                            } else charmAsc

                        }

                    }

                    else -> createDefaultComparator()

                }

            }

            else -> {

                createDefaultComparator()

            }

        }

    }

    /**
     * Returns 0 for every pair; with the stable sort used by the view model, the list keeps its
     * incoming order.
     */
    private fun createDefaultComparator() = Comparator<GiftDisplayModel> { o1, o2 -> 0 }

    /**
     * 获取方式排序，get_method 为 0 的在前面，限定类（3）排在其他类型后面
     */
    private fun createGetMethodComparator() = Comparator<GiftDisplayModel> { o1, o2 ->

        val o1Method = o1.giftModel.goodInfoModel?.get_method ?: 0
        val o2Method = o2.giftModel.goodInfoModel?.get_method ?: 0

        // Example: get_method values 3, 1, 0 sort to 0, 1, 3; two non-zero values other than 3,
        // such as 1 and 2, compare equal.
        when {
            o1Method == 0 && o2Method != 0 -> -1
            o1Method != 0 && o2Method == 0 -> 1
            o1Method == 3 && o2Method != 3 -> 1
            o1Method != 3 && o2Method == 3 -> -1
            else -> 0
        }

    }

    /**
     * 魅力值排序，来源为 10 时按祝福值排序
     */
    private fun createCharmComparator(isDescending: Boolean, gameType: Int) = Comparator<GiftDisplayModel> { o1, o2 ->

        var o1Charm: Int
        var o2Charm: Int

        // gameType 10 compares getBlessValue(1); any other value compares getCharmValue(1).
        if (gameType == 10) {
            o1Charm = o1.giftModel.getBlessValue(1)
            o2Charm = o2.giftModel.getBlessValue(1)
        } else {
            o1Charm = o1.giftModel.getCharmValue(1)
            o2Charm = o2.giftModel.getCharmValue(1)
        }

        // Descending subtracts in reverse, e.g. o1 10 and o2 30 give 20, which places o2 first.
        if (isDescending) {
            o2Charm - o1Charm
        } else o1Charm - o2Charm

    }

    /**
     * ID 排序逻辑，大的在前面
     */
    private fun createGiftIdComparator() = Comparator<GiftDisplayModel> { o1, o2 -> o2.giftModel.id - o1.giftModel.id }

    @JvmStatic
    fun getSortTypeRes(sortType: Int): Int {
        // An unknown sort type yields 0 instead of a drawable id.
        return mSortTypes[sortType] ?: 0
    }

}
