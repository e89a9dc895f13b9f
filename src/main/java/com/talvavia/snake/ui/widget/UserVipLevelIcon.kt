/*
 * Shows a user's VIP level as an icon inside an AnimationView child, which may be animated or a
 * static image. Callers pass an experience value and a uid to refresh. The store assembly turns
 * the experience into a level, and that level picks an entry from the configured level list. While
 * attached, the view listens on EventBus for the signed-in user's experience and hide-setting
 * changes, and reacts only if the uid it shows is the signed-in user's. The IBaseAnimView methods
 * set canPlayAnim, which decides whether an animation starts once its load finishes.
 */
package com.talvavia.snake.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import com.talvavia.snake.app.config.store.StoreVipConfig
import com.talvavia.snake.assembly.internal.AssemblyServer
import com.talvavia.snake.assembly.module.store.IStoreAssembly
import com.talvavia.snake.model.eventbus.UserVipExpChangeEvent
import com.talvavia.snake.model.eventbus.UserVipSettingChangeEvent
import com.talvavia.snake.model.manager.configManager.ConfigManager
import com.talvavia.snake.module.login.LoginHelper
import com.talvavia.snake.ui.widget.anim.AnimType
import com.talvavia.snake.ui.widget.anim.AnimationView
import com.talvavia.snake.ui.widget.anim.IAnimLoadCallback
import com.talvavia.snake.ui.widget.recyclerview.anim.IBaseAnimView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserVipLevelIcon(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), IBaseAnimView {
    /**
     * The last values passed to refresh are stored here, so resumeAnimation can rebuild the icon,
     * and uid also decides isSelf.
     */
    private var vipExp: Int = 0
    private var uid: String = ""

    /**
     * This flag is read only when a load succeeds, and static images start even when it is false.
     */
    private var canPlayAnim = true
    private val animView: AnimationView = AnimationView(context, attrs)

    init {
        animView.setLoopCount(-1)
        addView(animView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // EventBus throws if an object registers twice, so the check keeps repeated attach cycles
        // from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    // vip 经验值变化
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserVipExpChangeEvent(event: UserVipExpChangeEvent) {
        // Icons showing another uid ignore this event.
        if (isSelf) refreshSelf()
    }

    // vip 等级图标隐藏设置变化
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserVipSettingChangeEvent(event: UserVipSettingChangeEvent) {
        if (isSelf){
            // INVISIBLE rather than GONE, so the view keeps its layout space while hidden.
            if (LoginHelper.getGameSettingInfo().isHideVipLevelIcon){
                visibility = INVISIBLE
            } else {
                refreshSelf()
            }
        }
    }

    fun refresh(vipExp: Int, uid: String) {
        this.vipExp = vipExp
        this.uid = uid
        // For the signed-in user, the hide setting wins over any level, and nothing is loaded.
        if (isSelf && LoginHelper.getGameSettingInfo().isHideVipLevelIcon) {
            visibility = INVISIBLE
        } else {
            val config : StoreVipConfig? = ConfigManager.getInstance().getmConfig().storeVipConfig
            val list : List<StoreVipConfig.Level> = config?.levelList ?: ArrayList()
            // The list is read as 1-based. Level 3 uses list[2], while level 0 or a level past the
            // end gives null, so the icon is hidden and its view released.
            val level: Int = AssemblyServer.get(IStoreAssembly::class.java).getVipLevelByExp(vipExp)
            // Any running animation is stopped before the new entry is chosen, whether or not one
            // is found.
            animView.stopAnimation()
            list.getOrNull(level - 1)?.let {
                visibility = VISIBLE
                animView.visibility = VISIBLE

                val animType = AnimType.parseAnimType(it.iconAnimType)
                animView.updateAnimViewType(animType)
                animView.loadFromUrl(it.iconUrl, object : IAnimLoadCallback {
                    override fun onLoadSuccess() {
                        super.onLoadSuccess()
                        // A finished load may arrive after updateCanPlayAnim(false), and in that
                        // case only static images are started.
                        if (animType === AnimType.ANIM_TYPE_STATIC_IMG || canPlayAnim) {
                            animView.startAnimation()
                        }
                    }
                })
            } ?: kotlin.run {
                visibility = INVISIBLE
                animView.visibility = INVISIBLE
                animView.release()
            }
        }
    }

    fun refreshSelf() {
        // For the signed-in user, the experience comes from the store assembly, not from a caller.
        val exp : Int = AssemblyServer.get(IStoreAssembly::class.java).getMineVipExp()
        val uid : String = LoginHelper.getUid()
        refresh(exp, uid)
    }

    /**
     * Pausing leaves canPlayAnim unchanged, so a later refresh can still start playback.
     */
    override fun pauseAnimation() {
        animView.pauseAnimation()
    }

    override fun resumeAnimation() {
        // Resuming reloads the icon from its url through refresh, and the animation starts when
        // that load succeeds.
        canPlayAnim = true
        refresh(vipExp, uid)
    }

    override fun updateCanPlayAnim(canPlay: Boolean) {
        canPlayAnim = canPlay
    }

    /**
     * The getter is re-evaluated on each read against the current login uid.
     */
    private val isSelf: Boolean
        get() = LoginHelper.getUid() == uid
}
