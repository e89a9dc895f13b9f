/*
 * Mutable parameter holder for order creation, created through newBuilder with the goods AppleInfo
 * and filled by chained setters that each return the same instance. OrderApi reads its public
 * fields directly and treats -1 in item_id and coup_id, zero in redpacket_source, and empty
 * strings in sourceV2 and orderSource as unset.
 */
package com.talvavia.snake.module.pay.order;

import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.module.pay.api.PaySence;

/**
 * desc   : 创建订单的构造器
 */

public class OrderCreateBuilder {

    public int payFrom = 1;
    public String source = "LP09";
    public String sourceV2 = "";
    public String orderSource = "";
    /**
     * Must be non-null before an order is created, because OrderApi reads appleInfo.goods_id.
     */
    public AppleInfo appleInfo;
    /**
     * Sent even when left at -1; OrderApi does not check it.
     */
    public int pay_platform = -1;
    public String prop_id = "";
    public int item_id = -1;
    /**
     * Defaults to 0, unlike the -1 sentinel used for item_id, so OrderApi sends item_type=0 unless
     * it is set to -1.
     */
    public int item_type;
    public int coup_id = -1;
    public int redpacket_source;
    /**
     * Null by default; OrderApi.createdOrder sends it only when it is non-empty.
     */
    public String receiver;
    public boolean asFirstCharge = false;
    public PaySence paySence;
    public boolean autoShowErrorToast = true;//是否展示查询订单错误的toast


    /**
     * Private, so instances come only from newBuilder.
     */
    private OrderCreateBuilder(AppleInfo appleInfo) {
        this.appleInfo = appleInfo;
    }

    public static OrderCreateBuilder newBuilder(AppleInfo appleInfo) {
        return new OrderCreateBuilder(appleInfo);
    }

    public OrderCreateBuilder setCoupId(int coup_id) {
        this.coup_id = coup_id;
        return this;
    }

    public OrderCreateBuilder setPayFrom(int payFrom) {
        this.payFrom = payFrom;
        return this;
    }

    public OrderCreateBuilder setSource(String source) {
        this.source = source;
        return this;
    }

    public OrderCreateBuilder setPayPlatform(int pay_platform) {
        this.pay_platform = pay_platform;
        return this;
    }

    public OrderCreateBuilder setItemType(int item_type) {
        this.item_type = item_type;
        return this;
    }

    public OrderCreateBuilder setItemId(int item_id) {
        this.item_id = item_id;
        return this;
    }

    public OrderCreateBuilder setAsFirstCharge(boolean asFirstCharge) {
        this.asFirstCharge = asFirstCharge;
        return this;
    }

    public OrderCreateBuilder setPaySence(PaySence paySence) {
        this.paySence = paySence;
        return this;
    }

    public OrderCreateBuilder setSourceV2(String sourceV2) {
        this.sourceV2 = sourceV2;
        return this;
    }

    /**
     * Only positive values reach the request.
     */
    public OrderCreateBuilder setRedpacket_source(int redpacket_source) {
        this.redpacket_source = redpacket_source;
        return this;
    }

    public OrderCreateBuilder setReceiver(String receiver) {
        this.receiver = receiver;
        return this;
    }

    public OrderCreateBuilder setOrderSource(String orderSource) {
        this.orderSource = orderSource;
        return this;
    }

    public OrderCreateBuilder setAutoShowErrorToast(boolean autoShowErrorToast) {
        this.autoShowErrorToast = autoShowErrorToast;
        return this;
    }
}
