/*
 * Holds one shared ActionObserver for team position events; the static methods forward to that
 * single instance. TeamPosPanel registers its action when attached and removes it when detached.
 */
package com.talvavia.snake.online.main.ui.team.pos;

import com.talvavia.snake.call.action.Action;
import com.talvavia.snake.call.action.ActionObserver;
import com.talvavia.snake.online.eventbus.event.team.TeamPosEvent;

public class GamePosObserver extends ActionObserver<TeamPosEvent> {

    private static final GamePosObserver posObserver = new GamePosObserver();


    public static void notifyAction(TeamPosEvent target) {
        posObserver.notify(target);
    }


    public static void registerAction(Action<TeamPosEvent> action) {
        posObserver.register(action);
    }

    public static void unregisterAction(Action<TeamPosEvent> action) {
        posObserver.unregister(action);
    }
}
