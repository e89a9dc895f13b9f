/*
 * Sends one "ABConfig" report with two flags: the parse failure as swap_error and the network
 * failure as net_error.
 */
package com.talvavia.snake.model.manager.ab;

import com.talvavia.snake.report.EventBuilder;

public class ABEvent {

    public static void ABConfigEvent(boolean parseError , boolean netError){
        new EventBuilder("ABConfig")
                .addParam("swap_error", parseError)
                .addParam("net_error" , netError)
                .execute(2);
    }
}
