/*
 * Bridges an activity-center web page and the native activity tab list in both directions. Page
 * JavaScript calls handleTabMenu, which posts a HandleTabMenuEvent on the default EventBus. Native
 * code calls onTabMenuChanged to push the tab state back into the page. The activity id and
 * optional page source given at construction go into every outgoing call.
 */
package com.talvavia.snake.module.activitycenter.webview;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.snake.lib.widget.web.WebBaseView;
import com.talvavia.snake.model.eventbus.HandleTabMenuEvent;
import com.talvavia.snake.model.webview.WebViewInterface;

import org.greenrobot.eventbus.EventBus;

public class ActivityCenterWebInterface extends WebViewInterface {
    private int actId;
    private String mPageFrom;

    public ActivityCenterWebInterface(int actId, String pageFrom, Context context, WebBaseView webView, JsCallback callback) {
        super(context, webView, callback);
        this.actId = actId;
        this.mPageFrom = pageFrom;
    }

    /**
     * 关闭或开启活动中心列表的活动tab
     */
    @JavascriptInterface
    public void handleTabMenu(String param) {
        // A missing key keeps its default: show and disabled stay -1 and msg stays empty. show and
        // disabled are read as strings and then parsed. A non-numeric value throws inside the try
        // below, so no event is posted.
        JsonParser parser = new JsonParser();
        JsonObject object = parser.parse(param).getAsJsonObject();
        String msg = "";
        String show_s = "-1";
        String disabled_s = "-1";

        if (object.has("show")) {
            show_s = object.get("show").getAsString();
        }

        if (object.has("disabled")) {
            disabled_s = object.get("disabled").getAsString();
        }

        if (object.has("msg")) {
            msg = object.get("msg").getAsString();
        }

        try {
            int show = Integer.parseInt(show_s);
            int disabled = Integer.parseInt(disabled_s);
            EventBus.getDefault().post(new HandleTabMenuEvent(show, disabled, msg));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * tab状态变化时，调用js
     */
    public void onTabMenuChanged(boolean hasHot) {
        JsonObject object = new JsonObject();
        object.addProperty("act_id", actId);
        // type is 1 when the tab has the hot mark and 2 otherwise.
        object.addProperty("type", hasHot ? 1 : 2);
        // page_from is left out of the payload when the source is null or empty.
        if (!TextUtils.isEmpty(mPageFrom)) {
            object.addProperty("page_from", mPageFrom);
        }

        callJsMethod("onTabMenuChanged", object.toString());
    }
}
