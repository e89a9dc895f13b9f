/*
 * Stores one kind of article in an OrderMap keyed by article id and answers queries over it.
 * saveUpdateSourceData is the load path: process keeps only active articles and calls
 * initFromServer on each, then save swaps them into allDataMap under the write lock. Reads take
 * the read lock and return a single entry, the size or a fresh list, so filters such as
 * getHappyStoreAllList work on a snapshot without holding the lock. Subclasses add their own
 * filters on top of getAllDataList.
 */
package com.talvavia.snake.model.repo.base;

import com.talvavia.apm.APMConfigure;
import com.talvavia.snake.arithmetic.OrderMap;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.entity.article.good.belongInfo.BaseBelongInfoModel;
import com.talvavia.snake.model.exception.ConfigNullException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 口袋基类
 *
 * @param <Info>     商品信息类
 * @param <Belong>   用户拥有的商品实体
 * @param <Article>  商品(包括商品信息,用户商品信息等数据的数据类)
 */

public class ArticleBaseRepo<Info, Belong extends BaseBelongInfoModel,
        Article extends ArticleBaseModel<Info, Belong>> {

    /**
     * 存所有商品信息
     */
    protected final OrderMap<Integer, Article> allDataMap = new OrderMap<>();

    //  读写锁
    private final ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    //  读锁
    private final ReentrantReadWriteLock.ReadLock readLock = readWriteLock.readLock();
    //  写锁
    private final ReentrantReadWriteLock.WriteLock writeLock = readWriteLock.writeLock();

    private OrderMap<Integer, Article> process(List<Article> inputDataList) {
        OrderMap<Integer, Article> localData = new OrderMap<>();
        // Inactive articles are logged by id and skipped, so they never reach allDataMap. Only the
        // kept articles get initFromServer.
        for (Article data : inputDataList) {
            if (data.isActive()) {
                data.initFromServer();
                localData.put(data.getId(), data);
            } else {
                APMConfigure.log("id = %d active != 1", data.getId());
            }
        }


        return localData;
    }

    private void save(OrderMap<Integer, Article> map) {
        writeLock.lock();
        // Clearing and refilling happen under one write lock, so a reader sees either the old data
        // set or the new one, never a mix.
        allDataMap.clear();
        allDataMap.putAll(map);
        // An empty replacement is still stored, which leaves the repository empty, and it is
        // reported through APMConfigure.logException.
        if (map.isEmpty()) {
            APMConfigure.logException(6, new ConfigNullException(getClass().getName() + " save data is empty"));
        }
        writeLock.unlock();
    }

    public void clear() {
        writeLock.lock();
        allDataMap.clear();
        writeLock.unlock();
    }

    public void clearBelongInfo() {
        // Iterates a snapshot, so it resets the articles loaded at call time without holding the
        // lock while it calls into them.
        for (Article data :
                this.getAllDataList()) {
            data.clearBelongInfo();
        }
    }

    public List<Article> getAllDataList() {
        readLock.lock();
        try {
            // Copies the values into a new ArrayList while locked, so callers can modify or
            // iterate the copy without affecting the map.
            return new ArrayList<>(allDataMap.values());
        } finally {
            readLock.unlock();
        }
    }

    public int getAllDataSize() {
        readLock.lock();
        try {
            return allDataMap.size();
        } finally {
            readLock.unlock();
        }
    }

    public Article getDataById(int id) {
        readLock.lock();
        try {
            return allDataMap.get(id);
        } finally {
            readLock.unlock();
        }
    }

    /**
     * 获取支持抢币商店的所有商品
     *
     * @return 支持抢币商店的商品列表
     */
    public List<Article> getHappyStoreAllList() {
        List<Article> articleList = new ArrayList<>();
        for (Article data :
                getAllDataList()) {
            // Filters by the store flag only. Ownership and canShowInStore are not checked here,
            // unlike in the subclasses' show lists.
            if (data.getGoodInfoModel().isSupportRobCoinStore()) {
                articleList.add(data);
            }
        }
        return articleList;
    }

    public List<Article> getNormalStoreAllList() {
        List<Article> articleList = new ArrayList<>();
        for (Article data :
                getAllDataList()) {
            if (data.getGoodInfoModel().isSupportNormalStore()) {
                articleList.add(data);
            }
        }
        return articleList;
    }


    /**
     * 用后台全量数据替换本地数据，只保留已激活的商品
     *
     * @param inputDataList 后台全量数据
     */

    public void saveUpdateSourceData(List<Article> inputDataList) {
        // process runs outside the lock; only save takes the write lock.
        save(process(inputDataList));
    }

}
