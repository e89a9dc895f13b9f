/*
 * Declares an empty subclass that takes all its behavior from WXEntryBaseActivity.
 */
package com.talvavia.snakegame.lenovo.wxapi;

import com.talvavia.snake.WXEntryBaseActivity;

public class WXEntryActivity extends WXEntryBaseActivity {

}
