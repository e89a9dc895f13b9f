package com.talvavia.JiGuangPush;

import cn.jpush.android.service.JCommonService;

/**
 * Adds nothing to JCommonService; it only gives JPush a concrete subclass.
 */
public class JiPushService extends JCommonService {
}
