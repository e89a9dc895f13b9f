package com.talvavia.snake.model.define;

import com.talvavia.snake.net.UrlContracts;

/**
 * API bases offered by the debug panel and the adb environment switch. Each UrlList row is
 * {label, base url}; every base ends with "/".
 */
public interface UrlDef {

    /** 开发环境：本机的服务 */
    String DefaultDevUrl = UrlContracts.DEFAULT_API_URL;

    String[][] UrlList = {
            {"本机", DefaultDevUrl},
            {"正式", "https://api.game.example/"},
    };
}
