/*
 * Holds the collected gifts, the collected themes, and those gifts grouped by theme and by worth
 * level. Every collection is mutable, so holders can add entries after construction.
 */
package com.talvavia.snake.module.user.gift.data

import com.talvavia.snake.app.config.GiftIllustrationConfig
import com.talvavia.snake.model.entity.gift.GiftCollectInfo

data class GiftIllustrationResolveResult(
    val collectGifts: MutableSet<GiftCollectInfo>,
    val collectThemes: MutableSet<GiftIllustrationConfig.TitleItem>,
    val collectThemeGifts: MutableMap<GiftIllustrationConfig.TitleItem, MutableSet<GiftCollectInfo>>,
    val collectWorthLevelGifts: MutableMap<Int, MutableSet<GiftCollectInfo>>
)
