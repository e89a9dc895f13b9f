/*
 * Reads memory figures for the current process and device: Debug.MemoryInfo snapshots supply PSS
 * values and named summary stats, ActivityManager supplies system memory info, and Runtime
 * supplies Java heap sizes converted to KB. The parameterless getters take a fresh snapshot
 * through getMemoryInfo and delegate to the overloads that accept one, so a caller reading several
 * values can take one snapshot and pass it to each. getMemoryStat hides the API level split, and
 * -1 marks a value that could not be read.
 */
package com.talvavia.snake.mem

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Debug

import androidx.annotation.RequiresApi

import com.talvavia.snake.hook.ReflectUtils

object MemUtils {

    /**
     * Keys accepted by getMemoryStat; on API 23 and later they are passed straight to
     * Debug.MemoryInfo.getMemoryStat, below that each is mapped to a reflective getter name.
     */
    const val SUMMARY_CODE = "summary.code"
    const val SUMMARY_GRAPHICS = "summary.graphics"
    const val SUMMARY_JAVA_HEAP = "summary.java-heap"
    const val SUMMARY_NATIVE_HEAP = "summary.native-heap"
    const val SUMMARY_PRIVATE_OTHER = "summary.private-other"
    const val SUMMARY_STACK = "summary.stack"
    const val SUMMARY_SYSTEM = "summary.system"
    const val SUMMARY_TOTAL_PSS = "summary.total-pss"
    const val SUMMARY_TOTAL_SWAP = "summary.total-swap"

    @RequiresApi(Build.VERSION_CODES.M)
    private fun getMemoryStatHigherVersion(memoryInfo: Debug.MemoryInfo, key: String): Int {
        // getMemoryStat returns the value as a string, which is parsed here; a null result becomes
        // -1.
        return memoryInfo.getMemoryStat(key)?.toInt() ?: -1
    }

    private fun getMemoryStatLowerVersion(memoryInfo: Debug.MemoryInfo, key: String): Int {
        // Any exception from the reflective call yields -1; otherwise the result is cast to Int.
        val invokeMethod = try {
            ReflectUtils.invokeMethod(memoryInfo, key)
        } catch (e: Exception) {
            return -1
        }
        return invokeMethod as Int
    }

    /**
     * 获取 java heap pss
     */
    fun getDalvikPss(): Int {
        val memoryInfo = MemUtils.getMemoryInfo()
        return getDalvikPss(memoryInfo)
    }

    /**
     * 获取 gpu 内存大小
     */
    fun getGraphicsSize(): Int {
        val memoryInfo = MemUtils.getMemoryInfo()
        return getGraphicsSize(memoryInfo)
    }

    /**
     * 获取应用 内存信息
     */
    fun getMemoryInfo(): Debug.MemoryInfo {
        val memoryInfo = Debug.MemoryInfo()
        Debug.getMemoryInfo(memoryInfo)
        return memoryInfo
    }

    /**
     * 获取内存某项信息
     * @param key 内存项, see [Debug.MemoryInfo.getMemoryStat]
     */
    fun getMemoryStat(memoryInfo: Debug.MemoryInfo, key: String): Int {
        // Example: SUMMARY_STACK on API 21 is read through the getSummaryStack getter, while any
        // key outside the nine constants gives -1 on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return getMemoryStatHigherVersion(memoryInfo, key)
        } else {
            return when (key) {
                SUMMARY_JAVA_HEAP -> getMemoryStatLowerVersion(
                    memoryInfo,
                    "getSummaryJavaHeap"
                )
                SUMMARY_TOTAL_PSS -> getMemoryStatLowerVersion(
                    memoryInfo,
                    "getSummaryTotalPss"
                )
                SUMMARY_PRIVATE_OTHER -> getMemoryStatLowerVersion(
                    memoryInfo,
                    "getSummaryPrivateOther"
                )
                SUMMARY_NATIVE_HEAP -> getMemoryStatLowerVersion(
                    memoryInfo,
                    "getSummaryNativeHeap"
                )
                SUMMARY_STACK -> getMemoryStatLowerVersion(
                    memoryInfo,
                    "getSummaryStack"
                )
                SUMMARY_SYSTEM -> getMemoryStatLowerVersion(
                    memoryInfo,
                    "getSummarySystem"
                )
                SUMMARY_CODE -> getMemoryStatLowerVersion(
                    memoryInfo,
                    "getSummaryCode"
                )
                SUMMARY_GRAPHICS -> getMemoryStatLowerVersion(
                    memoryInfo,
                    "getSummaryGraphics"
                )
                SUMMARY_TOTAL_SWAP -> getMemoryStatLowerVersion(
                    memoryInfo,
                    "getSummaryTotalSwap"
                )
                else -> -1
            }
        }
    }

    /**
     * 获取 native heap pss
     */
    fun getNativePss(): Int {
        val memoryInfo = getMemoryInfo()
        return getNativePss(memoryInfo)
    }

    /**
     * 获取系统内存信息
     */
    fun getSystemMemoryInfo(context: Context): ActivityManager.MemoryInfo {
        // The service is looked up through the application context, and the returned MemoryInfo is
        // filled in place by the activity manager.
        val activityManager =
            context.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return ActivityManager.MemoryInfo().apply {
            activityManager.getMemoryInfo(this)
        }
    }

    /**
     * 获取 应用 内存总 PSS
     */
    fun getTotalPss(): Int {
        val memoryInfo = getMemoryInfo()
        return getTotalPss(memoryInfo)
    }

    /**
     * 获取 java heap pss
     */
    fun getDalvikPss(info: Debug.MemoryInfo) = info.dalvikPss

    /**
     * 获取 gpu 内存大小
     */
    fun getGraphicsSize(info: Debug.MemoryInfo): Int =
        getMemoryStat(info, SUMMARY_GRAPHICS)

    /**
     * 获取 native heap pss
     */
    fun getNativePss(info: Debug.MemoryInfo) = info.nativePss

    /**
     * 获取总的 PSS
     */
    fun getTotalPss(info: Debug.MemoryInfo) = info.totalPss


    /**
     * Runtime reports bytes; dividing by 1024 gives KB, the unit shared by the five Runtime
     * helpers below.
     */
    fun getFreeMemory() = Runtime.getRuntime().freeMemory() / 1024

    /**
     * Used heap is allocated minus free, e.g. total 65536 KB and free 16384 KB give 49152 KB.
     */
    fun getJavaHeapSize() = getTotalMemory() - getFreeMemory()

    /**
     * Fraction of the maximum heap in use, e.g. 49152 KB used of a 262144 KB max gives 0.1875.
     */
    fun getJavaHeapUsedRate() = 1f * getJavaHeapSize() / getMaxMemory()

    fun getMaxMemory() = Runtime.getRuntime().maxMemory() / 1024

    fun getTotalMemory() = Runtime.getRuntime().totalMemory() / 1024

}
