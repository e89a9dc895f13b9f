/*
 * Base list adapter for online-game resources. Each row shows the item's image, worth-level icon,
 * name, ownership state, new-item dot and a preview button. Subclasses decide what "in use" means
 * through setUsing and isUsing, and may override the status texts and isOwned. Tapping an owned
 * row that is not in use calls setUsing and then refreshes the whole list. Dot visibility is read
 * from OGameResRedDotRepo, while clearing a dot goes through the shared viewModel.
 */
package com.talvavia.snake.module.olgame.resource

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.talvavia.snake.R
import com.talvavia.snake.assembly.internal.AssemblyServer
import com.talvavia.snake.assembly.module.comm.ICommAssembly
import com.talvavia.snake.lib.widget.show.ArticleShowIconView
import com.talvavia.snake.model.entity.article.good.articleModel.base.BelongUseableBaseModel
import com.talvavia.snake.model.repo.WorthLevelIconRepo
import com.talvavia.snake.resource.ResHelper
import com.talvavia.snake.system.image.ImageLoaderUtil
import com.talvavia.snake.ui.widget.recyclerview.BaseAdapter
import com.talvavia.snake.ui.widget.recyclerview.BaseViewHolder
import com.talvavia.snake.utils.ViewUtils

abstract class OGameResBaseAdapter<Data : BelongUseableBaseModel<*>>(
    val viewModel: OGameResViewModel
) : BaseAdapter<Data>() {

    fun getItemView(parent: ViewGroup): View = LayoutInflater.from(parent.context)
        .inflate(R.layout.item_ogame_res_view, parent, false)

    /**
     * It is an inner class so a row click can call the outer adapter's notifyDataSetChanged.
     */
    abstract inner class OGameResBaseViewHolder<Data : BelongUseableBaseModel<*>>(
        itemView: View, val viewModel: OGameResViewModel
    ) : BaseViewHolder<Data>(itemView) {

        private val ivImage: ImageView by ViewUtils.bind(itemView, R.id.iv_ogame_res_item_image)
        private val ivLevel: ImageView by ViewUtils.bind(itemView, R.id.iv_ogame_res_item_level)
        private val ivSelected: ImageView by ViewUtils.bind(itemView, R.id.iv_ogame_res_item_selected)
        private val ivShow: ArticleShowIconView by ViewUtils.bind(itemView, R.id.iv_ogame_res_item_show)
        private val ivNewTag: ImageView by ViewUtils.bind(itemView, R.id.iv_ogame_res_item_new_tag)
        private val ivLook: ImageView by ViewUtils.bind(itemView, R.id.iv_ogame_res_item_look)
        private val tvState: TextView by ViewUtils.bind(itemView, R.id.tv_ogame_res_item_state)
        private val tvName: TextView by ViewUtils.bind(itemView, R.id.tv_ogame_res_item_name)

        // bindData calls isUsing twice, once for the status text and once for the check mark,
        // right after setUsing. isUsing must therefore report the new item as soon as setUsing
        // returns.
        abstract fun setUsing(id: Int)
        abstract fun isUsing(id: Int): Boolean
        open fun getUsingDesc(id: Int): String = ResHelper.getString(R.string.sk_ogame_res_using)
        open fun getUseDesc(id: Int): String = ResHelper.getString(R.string.sk_ogame_res_use)

        // Acts on the holder's currently bound data. The tag is hidden only when the viewModel
        // reports the dot was removed.
        private fun removeRedDot() {
            if (viewModel.removeRedDot(data.id, data.itemType)) {
                ivNewTag.visibility = View.GONE
            }
        }

        override fun bindData(data: Data) {
            super.bindData(data)
            //加载图片
            ImageLoaderUtil.loadNormalImage(data.goodInfoModel.imgurl, ivImage)
            ImageLoaderUtil.loadNormalImage(WorthLevelIconRepo.getInstance().getIconByWorthLevel(data.goodInfoModel.worth_level), ivLevel)
            //道具名称
            val name = data.displayName
            // Example: a limited item named Cap with limitUseLeftTime 3 shows "Cap（3）", using
            // full-width parentheses.
            tvName.text = if (data.belongInfo.isLimit) "$name（${data.belongInfo.limitUseLeftTime}）" else name
            //道具状态
            tvState.text = when {
                // The using check comes before the owned check, so an owned item in use shows the
                // using text.
                isUsing(data.id) -> getUsingDesc(data.id)   //使用中
                isOwned(data) -> getUseDesc(data.id)   //使用
                else -> ResHelper.getString(R.string.sk_ogame_res_not_own)
            }
            //加载道具文案
            ivShow.show(data)
            //是否选中标记
            ivSelected.visibility = if (isUsing(data.id)) View.VISIBLE else View.GONE
            //是否有红点
            ivNewTag.visibility = if (OGameResRedDotRepo.getInstance().needShowRedDot(data.id, data.itemType)) View.VISIBLE else View.GONE
            //查看按钮
            ViewUtils.click(ivLook) {
                // After opening the preview, the new-item dot is cleared.
                AssemblyServer.get(ICommAssembly::class.java).showPreView(itemView.context, data.id, data.itemType, null, null)
                removeRedDot() //去除红点
            }
            //装备道具
            ViewUtils.click(itemView) {
                // Clicking a row already in use does nothing. An owned row clears its dot, becomes
                // the used item, and refreshes every row so the old check mark disappears. An
                // expired row clears its dot and shows a toast. Any other unowned row does
                // nothing.
                if (!isUsing(data.id)) {
                    when {
                        isOwned(data) -> {
                            removeRedDot()
                            setUsing(data.id)
                            notifyDataSetChanged()
                        }
                        data.belongInfo.isOutLimit -> { //过期
                            removeRedDot()
                            viewModel.postShowToast(ResHelper.getString(R.string.sk_ogame_res_expired_tips))
                        }
                    }
                }
            }
        }

        // An item counts as owned when it is permanent or time-limited.
        open fun isOwned(data: Data): Boolean = data.belongInfo.isForever || data.belongInfo.isLimit
    }
}
