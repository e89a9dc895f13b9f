/*
 * Entry activity for this package that adds nothing to its base class.
 */
package com.talvavia.snake.kuaishou.wxapi;

import com.talvavia.snake.WXEntryBaseActivity;

public class WXEntryActivity extends WXEntryBaseActivity {

}
