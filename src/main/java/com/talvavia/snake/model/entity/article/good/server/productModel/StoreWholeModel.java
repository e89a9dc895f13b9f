/*
 * Bundles a store config and a product config, both set in the constructor; the fields are public
 * and can be reassigned later.
 */
package com.talvavia.snake.model.entity.article.good.server.productModel;

public class StoreWholeModel {
    //总的更新的数据
    public StoreConfigServerModel storeConfigServerModel;
    public ProductConfig productConfig;

    public StoreWholeModel(StoreConfigServerModel storeConfigServerModel, ProductConfig productConfig) {
        this.storeConfigServerModel = storeConfigServerModel;
        this.productConfig = productConfig;
    }

}
