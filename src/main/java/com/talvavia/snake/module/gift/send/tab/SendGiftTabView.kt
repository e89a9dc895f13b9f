package com.talvavia.snake.module.gift.send.tab

import android.content.Context
import android.util.AttributeSet
import com.talvavia.snake.lib.widget.multitab.CustomExpandableTabView

/**
 * 礼物赠送面板UI层顶部tab view
 */
class SendGiftTabView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CustomExpandableTabView<SendGiftGroupTabModel, SendGiftChildTabModel, SendGiftTabAdapter>(context, attrs, defStyleAttr) {

}
