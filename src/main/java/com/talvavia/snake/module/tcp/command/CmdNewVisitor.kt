/*
 * Handles the new visitor count command: a decimal payload is stored as newVisitNum and announced
 * as HomeSideTipsEvent type 3.
 */
package com.talvavia.snake.module.tcp.command

import com.talvavia.snake.model.eventbus.home.HomeSideTipsEvent
import com.talvavia.snake.model.manager.social.SocialNewNumManager
import com.talvavia.snake.module.tcp.command.internal.ICommandProcessor
import org.greenrobot.eventbus.EventBus

class CmdNewVisitor : ICommandProcessor {
    override fun process(cmd: Int, payload: String?) {
        payload ?: return
        try {
            // A non-numeric payload throws here, before the event is posted, and is only printed
            // below.
            SocialNewNumManager.getInstance().newVisitNum = Integer.parseInt(payload)
            EventBus.getDefault().post(HomeSideTipsEvent(3, payload.toLong()))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
