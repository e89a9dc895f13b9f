/*
 * String constants that name a click event and the element, title, URL and screen fields attached
 * to events.
 */
package com.talvavia.snake.report;

public interface EventElementDef {

    String APP_CLICK = "$AppClick";

    String ELEMENT_TYPE = "$element_type";

    String ELEMENT_ID = "$element_id";

    String TITLE = "$title";

    String ELEMENT_CONTENT = "$element_content";

    String URL = "$url";

    String SCREEN_NAME = "$screen_name";
}
