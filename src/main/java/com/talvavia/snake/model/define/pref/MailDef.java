/*
 * Keys for stored mail data, each tagged with SPMark. Race mail alone uses spType 5, while the
 * others use 4.
 */
package com.talvavia.snake.model.define.pref;

import com.talvavia.annotation.kv.SPMark;

public interface MailDef {

    @SPMark(spType = 5, type = 6)
    String KEY_RACE_MAIL = "race_mail";

    @SPMark(spType = 4, type = 6)
    String KEY_MAIL = "mail";

    @SPMark(spType = 4, type = 2)
    String KEY_MAX_PUBLIC_MAIL_READ_TIME = "public_mail_read_time";

    /**
     * 最后一次拉取公共邮件的时间
     */
    @SPMark(spType = 4, type = 2)
    String KEY_LAST_PUBLIC_MAIL_TIME = "last_public_mail_time";

}
