/*
 * Singleton holder for a list of worth-level icons. The list is set as a whole through
 * setWorthLevelIcon and searched by level in getIconByWorthLevel.
 */
package com.talvavia.snake.model.repo;

import com.talvavia.snake.model.entity.article.good.server.productModel.WorthLevelIcon;

import java.util.List;

public class WorthLevelIconRepo {

    private List<WorthLevelIcon> worthLevelIcon;

    public String getIconByWorthLevel(int worthLevel){
        // The empty string is the result when the list is null or no entry matches.
        String iconUrl = "";
        if (worthLevelIcon != null) {
            // The scan does not stop at a match, so the last matching entry wins. For example,
            // entries (2, a) and (2, b) give b for level 2.
            for (WorthLevelIcon icon : worthLevelIcon) {
                if (icon.worth_level == worthLevel) {
                    iconUrl = icon.icon;
                }
            }
        }
        return iconUrl;
    }

    public static WorthLevelIconRepo getInstance() {
        return SingleHolder.instance;
    }

    private static class SingleHolder {
        static final WorthLevelIconRepo instance = new WorthLevelIconRepo();
    }


    public List<WorthLevelIcon> getWorthLevelIcon() {
        return worthLevelIcon;
    }

    public void setWorthLevelIcon(List<WorthLevelIcon> worthLevelIcon) {
        this.worthLevelIcon = worthLevelIcon;
    }
}
