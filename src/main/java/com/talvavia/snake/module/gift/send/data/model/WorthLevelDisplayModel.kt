package com.talvavia.snake.module.gift.send.data.model

/**
 * worth level display
 */
class WorthLevelDisplayModel(val worthLevel : Int) {
    /** Whether it is selected */
    var isSelected = false
}
