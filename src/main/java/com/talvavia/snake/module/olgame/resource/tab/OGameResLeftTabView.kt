/*
 * Binds the expandable tab widget to resource group and child tab models, with OGameResTabAdapter
 * as its adapter, and adds no behaviour of its own.
 */
package com.talvavia.snake.module.olgame.resource.tab

import android.content.Context
import android.util.AttributeSet

import com.talvavia.snake.lib.widget.multitab.CustomExpandableTabView
import com.talvavia.snake.model.entity.game.resource.OGameResChildTabModel
import com.talvavia.snake.model.entity.game.resource.OGameResGroupTabModel

class OGameResLeftTabView(context: Context?, attributeSet: AttributeSet?) : CustomExpandableTabView<OGameResGroupTabModel, OGameResChildTabModel, OGameResTabAdapter>(context, attributeSet) {

}
