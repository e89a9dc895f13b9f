/*
 * Routes pushed commands by number to registered processors and, when a config flag allows, holds
 * most of them back during a game. In onPuCmd, a registered, non-whitelisted command is queued in
 * the game stash during a game, or in the API stash during the post-game server fetch, or else
 * processed at once. An unregistered command is posted as an ApiCommandEvent. On exit the game
 * stash replays first, then the server's list, then the API stash.
 */
package com.talvavia.snake.module.tcp.command

import android.text.TextUtils
import androidx.collection.SparseArrayCompat
import com.talvavia.snake.lib.util.framework.LogUtils
import com.talvavia.snake.model.manager.configManager.ConfigManager
import com.talvavia.snake.module.game.state.GameStateCompat
import com.talvavia.snake.module.game.state.IGameStateChangeListener
import com.talvavia.snake.module.tcp.command.internal.ICommandProcessor
import com.talvavia.snake.net.tcp.api.match.GameApi
import com.talvavia.snake.net.tcp.packet.GamePackets
import com.talvavia.snake.online.eventbus.event.ApiCommandEvent
import com.talvavia.snake.rxjava.SimpleSingleObserver
import org.greenrobot.eventbus.EventBus
import java.util.LinkedList
import java.util.Queue
import java.util.concurrent.atomic.AtomicBoolean

object CommandFactory {
    /**
     * Maps each command number to its processor and is filled only in init; a number's presence
     * here picks the processor path over EventBus.
     */
    private val mProcessorCMD = SparseArrayCompat<ICommandProcessor>()
    /**
     * Holds a FIFO queue of payloads per command number while sStashSwitch is set; the API stash
     * below has the same layout, and each map is its own lock.
     */
    private val sProcessorStashCMD = SparseArrayCompat<Queue<String?>>()
    private val sApiStashCMD = SparseArrayCompat<Queue<String?>>()
    /**
     * These commands are never stashed; only 3, 26, 48, 51 and 78 have processors here, and the
     * rest reach EventBus unstashed anyway.
     */
    private val sWhiteStashCMD = mutableListOf(3, 48, 7, 27, 57, 65, 78, 19, 26, 51)

    // While in game, commands are stashed and processed after leaving the game
    private val sStashSwitch = AtomicBoolean(false)
    // While the server stash is being fetched, commands are stashed locally
    internal val sApiSwitch = AtomicBoolean(false)

    /**
     * Runs once, on first access to this object, so the game-state listener exists only from then
     * on.
     */
    init {
        mProcessorCMD.put(2, CmdNewFriend())
        mProcessorCMD.put(10, CmdFriendUnfocus())
        mProcessorCMD.put(6, CmdRefreshActivity())
        mProcessorCMD.put(8, CmdSubStar())
        mProcessorCMD.put(9, CmdUploadLog())
        mProcessorCMD.put(3, CmdAppleChanged())
        mProcessorCMD.put(11, CmdDelBroadcast())
        mProcessorCMD.put(15, CmdClanKickOut())
        mProcessorCMD.put(12, CmdClanMemberChanged())
        mProcessorCMD.put(26, CmdGameEndFavorite())
        mProcessorCMD.put(24, CmdNewCare())
        mProcessorCMD.put(25, CmdReceiveGift())
        mProcessorCMD.put(33, CmdReceiveNewHeadFrame())
        mProcessorCMD.put(44, CmdHeadVerifyState())
        mProcessorCMD.put(48, CmdUpdateCoin())
        mProcessorCMD.put(51, CmdGameModeVersionReplace())
        mProcessorCMD.put(49, CmdUpdateEatClub())
        mProcessorCMD.put(54, CmdRefreshActivityDot())
        mProcessorCMD.put(58, CmdReceiveTitle())
        mProcessorCMD.put(62, CmdReceiveBarrageGift())
        mProcessorCMD.put(63, CmdNewVisitor())
        mProcessorCMD.put(70, CmdNotifyStrToH5())
        mProcessorCMD.put(74, CmdBarrageWeddingRing())
        mProcessorCMD.put(76, CmdDotShow())
        mProcessorCMD.put(78, CmdPushExit())
        mProcessorCMD.put(79, CmdRefreshBackPack())
        mProcessorCMD.put(81, CmdHomePrivilegeBroadcast())
        mProcessorCMD.put(82, CmdVoiceRoomPrivilegeBroadcast())
        mProcessorCMD.put(83, CmdCharmExpLevelUp())
        mProcessorCMD.put(86, CmdHasNewCpBg())
        mProcessorCMD.put(87, CmdReceiveNewGift())
        mProcessorCMD.put(90, CmdNewFriendMsg())

        GameStateCompat.register(object : IGameStateChangeListener {
            override fun onEnterGame() {
                if (!stashOpen()) return
                // Set before the request, so commands from here on are queued; the request's
                // result is ignored.
                sStashSwitch.set(true)
                GameApi.rqGameStashState(1).subscribe()
                LogUtils.e("CmdFactory", "enterGame")
            }

            override fun onExitGame() {
                if (!stashOpen()) return
                LogUtils.e("CmdFactory", "exitGame")
                // 处理 游戏内 缓存命令
                synchronized(sProcessorStashCMD) {
                    processGameStashCmd()
                    sStashSwitch.set(false)
                    sApiSwitch.set(true)
                }

                // The reply is a list of commands with cmd and payload; until it or an error
                // arrives, new commands go to the API stash.
                GameApi.rqGameStashState(0)
                    .subscribe(object : SimpleSingleObserver<List<GamePackets.stashMsg>>() {

                        // On error only the local stash is drained, and the switch is still
                        // cleared.
                        override fun onError(e: Throwable) {
                            super.onError(e)
                            synchronized(sApiStashCMD) {
                                processApiStashCmd()
                                sApiSwitch.set(false)
                            }
                        }

                        override fun onSuccess(t: List<GamePackets.stashMsg>) {
                            super.onSuccess(t)
                            LogUtils.e("CmdFactory", "process server stash cmd size = ", t.size)
                            // Server commands run in list order through processCmd, bypassing the
                            // stash checks; numbers without a processor are dropped, not posted.
                            t.forEach {
                                val cmd = it.cmd
                                val payload = it.payload
                                processCmd(cmd, payload)
                            }
                            // Drained after the server list, so commands that arrived during the
                            // fetch run last.
                            synchronized(sApiStashCMD) {
                                processApiStashCmd()
                                sApiSwitch.set(false)
                            }
                        }
                    })
            }
        })

    }

    /**
     * Example with the flag on: command 63 during a game is queued; whitelisted 48 runs at once;
     * unregistered 5 is posted as an event and never stashed. Any throw, even from a processor, is
     * caught and printed.
     */
    @JvmStatic
    fun onPuCmd(cmd: Int, payload: String?) {
        try {
            if (mProcessorCMD.containsKey(cmd)) {
                if (stashOpen() && !sWhiteStashCMD.contains(cmd)) {
                    // With no game running, the game stash returns false and the API stash is
                    // tried; if neither queues the command, it is processed below.
                    if (stashGameCmd(cmd, payload)) return
                    if (stashApiCmd(cmd, payload)) return
                }
                mProcessorCMD[cmd]?.process(cmd, payload)
            } else {
                val event = ApiCommandEvent()
                event.command = cmd
                event.payload = payload
                EventBus.getDefault().post(event)
            }

        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    // 处理
    internal fun processApiStashCmd() {
        // Replays queues by ascending command number, since SparseArrayCompat keeps keys sorted,
        // and FIFO within each: arrivals 63 "1", 24 "5", 63 "2" replay as 24 "5", 63 "1", 63 "2".
        try {
            synchronized(sApiStashCMD) {
                LogUtils.e("CmdFactory", "process api stash cmd size = ", sApiStashCMD.size())
                val len = sApiStashCMD.size()
                for (i in 0 until len) {
                    val key = sApiStashCMD.keyAt(i)
                    val queue = sApiStashCMD.valueAt(i)
                    while (queue.size > 0) {
                        val payload = queue.poll()
                        // Null or empty payloads are dropped, and processCmd catches per command,
                        // so one failing processor does not stop the drain.
                        if (!TextUtils.isEmpty(payload)) processCmd(key, payload!!)
                    }
                }
                sApiStashCMD.clear()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * No stash checks are made here, and unregistered numbers are ignored.
     */
    internal fun processCmd(key: Int, s: String) {
        try {
            if (mProcessorCMD.containsKey(key)) {
                mProcessorCMD[key]?.process(key, s)
                LogUtils.e("CmdFactory", "process game stash cmd  = ", key, " payload = ", s)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Uses the same drain as processApiStashCmd; onExitGame already holds this lock, which works
     * because JVM monitors are reentrant.
     */
    private fun processGameStashCmd() {
        try {
            synchronized(sProcessorStashCMD) {
                LogUtils.e("CmdFactory", "process game stash cmd size = ", sProcessorStashCMD.size())
                val len = sProcessorStashCMD.size()
                for (i in 0 until len) {
                    val key = sProcessorStashCMD.keyAt(i)
                    val queue = sProcessorStashCMD.valueAt(i)
                    while (queue.size > 0) {
                        val payload = queue.poll()
                        if (!TextUtils.isEmpty(payload)) processCmd(key, payload!!)
                    }
                }
                sProcessorStashCMD.clear()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Returns true when the command was queued and false when the caller should process it now,
     * including when queuing throws.
     */
    private fun stashApiCmd(cmd: Int, payload: String?): Boolean {
        try {
            if (!sApiSwitch.get()) return false
            LogUtils.e("CmdFactory", "stash api cmd  = ", cmd, " payload = ", payload)
            synchronized(sApiStashCMD) {
                // Rechecked under the lock because onExitGame may clear the switch after the first
                // check; otherwise a command could join a queue that was just drained.
                if (!sApiSwitch.get()) return false
                var queue = sApiStashCMD.get(cmd)
                if (queue == null) {
                    queue = LinkedList()
                    sApiStashCMD.put(cmd, queue)
                }
                queue.add(payload)
            }
            return true
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return false
    }

    private fun stashGameCmd(cmd: Int, payload: String?): Boolean {
        try {
            if (!sStashSwitch.get()) return false
            LogUtils.e("CmdFactory", "stash game  cmd  = ", cmd, " payload = ", payload)
            synchronized(sProcessorStashCMD) {
                if (!sStashSwitch.get()) return false
                var queue = sProcessorStashCMD.get(cmd)
                if (queue == null) {
                    queue = LinkedList()
                    sProcessorStashCMD.put(cmd, queue)
                }
                queue.add(payload)
            }
            return true
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Read on every call, so each command and game transition follows the current config; a
     * missing level counts as off.
     */
    fun stashOpen(): Boolean {
        return ConfigManager.getInstance().getmConfig()?.userConfig?.flagsConfig?.openCmdStash() ?: false
    }
}
