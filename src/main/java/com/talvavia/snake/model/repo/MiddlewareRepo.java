/*
 * Holds the middleware list set from outside in one shared instance and looks entries up by string
 * id.
 */
package com.talvavia.snake.model.repo;

import com.talvavia.snake.model.entity.article.good.articleInfo.MiddlewareInfoModel;

import java.util.List;

public class MiddlewareRepo {

    private List<MiddlewareInfoModel> middlewareList;

    private static class SingleHolder {
        static final MiddlewareRepo instance = new MiddlewareRepo();
    }

    public static MiddlewareRepo getInstance() {
        return SingleHolder.instance;
    }

    public void setMiddlewareList(List<MiddlewareInfoModel> middlewareList) {
        this.middlewareList = middlewareList;
    }

    public List<MiddlewareInfoModel> getMiddlewareList() {
        return middlewareList;
    }

    /**
     * Returns the first entry whose id equals the argument; with a null list or no match it
     * returns a new empty MiddlewareInfoModel instead of null. The id must be non-null because
     * equals is called on it.
     */
    public MiddlewareInfoModel findMiddlewareById(String id) {
        MiddlewareInfoModel middlewareInfoModel = new MiddlewareInfoModel();
        if(middlewareList != null) {
            for (MiddlewareInfoModel m : middlewareList) {
                if (id.equals(m.id)) {
                    middlewareInfoModel = m;
                    break;
                }
            }
        }
        return middlewareInfoModel;
    }
}
