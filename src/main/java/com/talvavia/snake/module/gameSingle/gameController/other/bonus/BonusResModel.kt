/*
 * Reads the bonus activity config and prepares local box and candy sprite files, each stored under
 * the bonus directory with its URL's MD5 as the file name. checkLoadSource fills the public
 * fields. If both files of a pair are already on disk, it sets that pair's path fields. If either
 * is missing, it starts background downloads and leaves the paths null. Until a later call finds
 * both files, isBoxValid and isCandyValid therefore return false.
 */
package com.talvavia.snake.module.gameSingle.gameController.other.bonus

import com.talvavia.snake.FileContracts
import com.talvavia.snake.app.config.activity.BonusActConfig
import com.talvavia.snake.download.RxDownloader
import com.talvavia.snake.file.io.OkioUtils
import com.talvavia.snake.lib.util.string.SecurityUtil

class BonusResModel {

    // 是否有效
    var isValid = false
    var mushroomId = 0
    var mushroomUrl : String? = null
    var boxScale = 1f
    var boxLoop = false

    var boxPlistName : String? = null
    var boxPngPath : String? = null
    var candyPlistName : String? = null
    var candyPngPath : String? = null

    /**
     * 检测、加载bonus资源
     */
    fun checkLoadSource() {
        // 区分有效、无效
        val bonusData = BonusActConfig.getConfig()
        // A missing or unavailable config returns early without touching any field, so values from
        // an earlier successful call stay as they were.
        if (bonusData == null || !bonusData.isAvailable) {
            return
        }
        isValid = true
        mushroomId = bonusData.mushroom_id
        mushroomUrl = bonusData.mushroom_url
        // A zero or negative scale falls back to 1f; for example, a box_scale of -0.5 gives 1f.
        boxScale = if(bonusData.box_scale <=0) 1f else bonusData.box_scale
        boxLoop = bonusData.box_loop==1

        val boxPngUrl = bonusData.box_url
        val boxPlistUrl = bonusData.box_plist
        val candyPngUrl = bonusData.candy_url
        val candyPlistUrl = bonusData.candy_plist


        // Both URLs must be non-empty; if either is null or empty, the box pair is neither loaded
        // nor downloaded.
        if (!boxPngUrl.isNullOrEmpty() && !boxPlistUrl.isNullOrEmpty()) {
            val boxPngMD5 = SecurityUtil.md5String(boxPngUrl)
            val boxPlistMD5 = SecurityUtil.md5String(boxPlistUrl)

            // bonus目录下的图片、plist
            val localBoxPng = "$BONUS_SOURCE_DIR/$boxPngMD5"
            val localBoxPlist = "$BONUS_SOURCE_DIR/$boxPlistMD5"

            val boxPngExit =  OkioUtils.exists(localBoxPng)
            val boxPlistExit =  OkioUtils.exists(localBoxPlist)
            // Paths are set only when both files exist, and the plist is recorded by its MD5 file
            // name, not its full path. If only one file exists, both are downloaded again.
            if (boxPngExit && boxPlistExit) { // 已下载，直接设置path
                boxPngPath = localBoxPng
                boxPlistName = boxPlistMD5
            } else {    // 下载文件
                // The downloads are subscribed with no result handling, so this call never sets
                // the paths; only a later checkLoadSource can see the finished files.
                RxDownloader.downloadAsync(boxPngUrl, localBoxPng).subscribe()
                RxDownloader.downloadAsync(boxPlistUrl, localBoxPlist).subscribe()
            }
        }

        if (!candyPngUrl.isNullOrEmpty() && !candyPlistUrl.isNullOrEmpty()) {
            val candyPngMD5 = SecurityUtil.md5String(candyPngUrl)
            val candyPlistMD5 = SecurityUtil.md5String(candyPlistUrl)

            // bonus目录下的图片、plist
            val localCandyPng = "$BONUS_SOURCE_DIR/$candyPngMD5"
            val localCandyPlist = "$BONUS_SOURCE_DIR/$candyPlistMD5"
            val candyPngExit =  OkioUtils.exists(localCandyPng)
            val candyPlistExit =  OkioUtils.exists(localCandyPlist)
            if (candyPngExit && candyPlistExit) { // 已下载，直接设置path
                candyPngPath = localCandyPng
                candyPlistName = candyPlistMD5
            } else {    // 下载文件
                RxDownloader.downloadAsync(candyPngUrl, localCandyPng).subscribe() //小糖果
                RxDownloader.downloadAsync(candyPlistUrl, localCandyPlist).subscribe() //小糖果
            }
        }

    }

    fun isBoxValid(): Boolean {
        return !boxPngPath.isNullOrEmpty() && !boxPlistName.isNullOrEmpty()
    }

    fun isCandyValid(): Boolean {
        return !candyPngPath.isNullOrEmpty() && !candyPlistName.isNullOrEmpty()
    }

    companion object {
        /**
         * bonus资源目录
         */
        val BONUS_SOURCE_DIR = "${FileContracts.ASSETS_LOCAL_FOLDER}game/offgame/bonus"
    }
}
