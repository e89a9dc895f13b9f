/*
 * A RecyclerView that works like a wheel and needs a LinearLayoutManager. When a scroll the user
 * started comes to rest, it finds the item whose center is nearest the view's vertical middle. It
 * then tells an ITurnRecyclerViewAdapter about that item and scrolls it to the middle. During
 * touched scrolling, the selection is updated on every scroll step. The scroll listener is added
 * only after the first layout, once height/2 can be stored as the middle.
 */
package com.talvavia.snake.uiframework.widget.recyclerview

import android.content.Context
import android.util.AttributeSet
import android.view.ViewTreeObserver
import android.view.animation.Interpolator

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlin.math.abs

/**
 * @Description 滚轮style: 手动滑动后选中最靠近中心的Item并滚动到中心，适配[ITurnRecyclerViewAdapter]
 */
class TurnRecyclerView(context: Context, attrs: AttributeSet?):RecyclerView(context, attrs) {
    /**
     * This flag is set by any touch and cleared only when a scroll settles, so scrolls started
     * from code alone never select.
     */
    internal var isTouch = false

    private val centerViewItems = arrayListOf<CenterViewItem>()
    private var centerToTopDistance = 0

    init {
        // Returning false lets the event still reach the RecyclerView's own touch handling.
        setOnTouchListener { v, event ->
            isTouch = true
            false
        }
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                // The listener removes itself at once, so the middle is measured a single time and
                // later size changes don't update it.
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                centerToTopDistance = height/2

                addOnScrollListener(object : OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        if(newState == RecyclerView.SCROLL_STATE_IDLE && isTouch){
                            isTouch = false
                            val position = calculateCenterChildPos()
                            // A negative position means no item is visible.
                            if (position < 0) return

                            if(adapter is ITurnRecyclerViewAdapter){
                                (adapter as ITurnRecyclerViewAdapter).setSelectedPosition(position)
                            }
                            // isTouch is already false, so the settling of this scroll does not
                            // select again.
                            scrollToCenter(position)
                        }
                    }

                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        if (isTouch) {
                            val position = calculateCenterChildPos()
                            if (position < 0) return

                            if(adapter is ITurnRecyclerViewAdapter){
                                (adapter as ITurnRecyclerViewAdapter).setSelectedPosition(position)
                            }
                        }
                    }
                })
            }
        })
    }

    /**
     * Calculate the center child position
     */
    internal fun calculateCenterChildPos():Int{
        // 当前可见的第一个和最后一个
        val layoutManager = layoutManager as LinearLayoutManager
        val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
        // 计算中间的View
        val centerPos = (lastVisibleItem-firstVisibleItem)/2 + firstVisibleItem
        centerViewItems.clear()
        //计算中心ItemView，和中心点的差值
        centerPos.takeIf { it >= 0 }?.apply {
            for(i in (centerPos-1)..(centerPos+1)) {
                val itemView = layoutManager.findViewByPosition(i)
                if(itemView != null){
                    val itemCenterHeight = itemView.top + itemView.height/2
                    // The differ value is the pixel gap between the item's center and the view's
                    // middle. With a middle at 300, top 250 and height 100, it is 0.
                    centerViewItems.add(CenterViewItem(i, abs(centerToTopDistance - itemCenterHeight)))
                }
            }
        }

        // 选择和中线位置最靠近的Item
        return getMinDifferItem()?.position ?: centerPos
    }

    private fun getMinDifferItem() : CenterViewItem?{
        var minDifferItem = centerViewItems.getOrNull(0)
        val size = centerViewItems.size
        for(i in 0 until size){
            // The <= comparison means a tie goes to the later position. An empty list skips the
            // loop and returns null.
            if(centerViewItems[i].differ <= minDifferItem!!.differ){
                minDifferItem = centerViewItems[i]
            }
        }
        return minDifferItem
    }

    /**
     * 滚动到选择的位置
     * @param position 选择的索引
     * @param smooth 是否平滑过渡，true平滑过渡、false无过渡直接到位置，默认是true
     * @param interpolator 差值器，默认null
     */
    fun scrollToCenter(position:Int, smooth: Boolean = true, interpolator: Interpolator? = null){
        val layoutManager = layoutManager as LinearLayoutManager
        // The method does nothing when the item has no laid-out view.
        val itemView = layoutManager.findViewByPosition(position) ?: return
        val itemHalfHeight = itemView.height/2
        // Example: with top 400, half-height 50 and middle 300, it scrolls 150px down.
        val distance = itemView.top - centerToTopDistance + itemHalfHeight

        if (smooth){
            smoothScrollBy(0, distance, interpolator)
        }else{
            scrollBy(0, distance)
        }
    }

    /**
     * differ is an absolute pixel distance.
     */
    private data class CenterViewItem(val position: Int, val differ: Int)
}
