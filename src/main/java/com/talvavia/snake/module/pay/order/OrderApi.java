/*
 * Builds form parameters for payment orders and posts them with SkHttpClient. Both create methods
 * read an OrderCreateBuilder, turn its numbers into strings, leave out most unset optional fields,
 * and hand the reply to OrderCreateHandler, which reports through the given OrderCreateCallback.
 * checkPayResult posts a single order id to the check endpoint, and OrderCheckHandler reports the
 * outcome to an OrderCheckCallback. The int constants are the platform codes that a builder
 * carries as pay_platform.
 */
package com.talvavia.snake.module.pay.order;

import android.text.TextUtils;

import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.pay.IPayAssembly;
import com.talvavia.snake.module.pay.callback.OrderCheckCallback;
import com.talvavia.snake.module.pay.callback.OrderCreateCallback;
import com.talvavia.snake.net.http.PayContacts;
import com.talvavia.snake.net.http.SkHttpClient;

import java.util.HashMap;

public class OrderApi {

    /**
     * Codes sent verbatim as the pay_platform parameter through OrderCreateBuilder.setPayPlatform;
     * nothing here validates them.
     */
    public static final int pay_platform_hw = 5;// 华为渠道
    public static final int pay_platform_oppo = 6;// oppo渠道
    public static final int pay_platform_vivo = 7;// vivo渠道
    public static final int pay_platform_flyme = 8;// flyme渠道
    public static final int pay_platform_qihoo = 4;// 360渠道
    public static final int pay_platform_aliuc = 9;// 阿里渠道
    public static final int pay_platform_coolpay = 18;// 酷派充值
    public static final int pay_platform_ipay = 19;
    public static final int pay_platform_kuaishou = 26;// 快手渠道
    public static final int pay_platform_233xyx = 27;// 233xyx 渠道
    public static int pay_platform_toutiao = 23; // 头条支付
    public static final int pay_platform_ali = 2;// 支付宝支付
    public static final int pay_platform_honor = 28;// 荣耀支付
    public static final int pay_platform_bilibili = 30;// b站
    public static final int pay_platform_wx = 3;// 微信支付
    public static final int pay_platform_mi = 12;// 小米支付
    public static final int pay_platform_tencent = 13;// 腾讯支付
    public static final int pay_platform_iapppay = 14;

    /**
     * Variant of createdOrder that adds the open_id, open_key, pf, pf_key and login_type
     * arguments, but sends no redpacket_source, receiver or channel_id.
     */
    public static void createTencentOrder(OrderCreateBuilder builder, String openId, String openKey, String pf, String pfKey, int loginType, OrderCreateCallback callback) {

        HashMap<String, String> attributeMap = new HashMap<>();

        attributeMap.put("goods_id", "" + builder.appleInfo.goods_id);
        attributeMap.put("pay_platform", "" + builder.pay_platform);
        // item_type defaults to 0 in the builder, not -1, so it is sent as "0" unless it is
        // explicitly set to -1.
        if (builder.item_type != -1) {
            attributeMap.put("item_type", "" + builder.item_type);
        }
        if (builder.item_id != -1) {
            attributeMap.put("item_id", "" + builder.item_id);
        }
        attributeMap.put("open_id", openId);
        attributeMap.put("open_key", openKey);
        attributeMap.put("pf", pf);
        attributeMap.put("pf_key", pfKey);
        attributeMap.put("login_type", "" + loginType);

        if (builder.coup_id != -1) {
            attributeMap.put("coupon_id", "" + builder.coup_id);
        }

        // TextUtils.isEmpty treats null and "" alike, so an unset source or order source is left
        // out.
        if (!TextUtils.isEmpty(builder.sourceV2)) {
            attributeMap.put("source", builder.sourceV2);
        }

        if (!TextUtils.isEmpty(builder.orderSource)) {
            attributeMap.put("order_source", builder.orderSource);
        }

        // The reply is parsed by OrderCreateHandler, which calls callback.onSuccess, onFail or
        // onFailCode.
        SkHttpClient.post(PayContacts.URL_PAY_CREATE_ORDER, attributeMap, new OrderCreateHandler(callback));
    }

    /**
     * 创建订单
     *
     * @param builder
     * @param callback
     */
    public static void createdOrder(OrderCreateBuilder builder, OrderCreateCallback callback) {
        // Example: goods_id 101, platform 3, coupon 7 and other fields at builder defaults give
        // goods_id=101, pay_platform=3, item_type=0 and coupon_id=7, plus channel_id when the pay
        // assembly reports one.
        HashMap<String, String> map = new HashMap<>();
        map.put("goods_id", "" + builder.appleInfo.goods_id);

        map.put("pay_platform", "" + builder.pay_platform);// 第三方支付平台

        if (builder.item_type != -1) {
            map.put("item_type", "" + builder.item_type);
        }
        if (builder.item_id != -1) {
            map.put("item_id", "" + builder.item_id);
        }

        if (builder.coup_id != -1) {
            map.put("coupon_id", "" + builder.coup_id);
        }

        if (!TextUtils.isEmpty(builder.sourceV2)) {
            map.put("source", builder.sourceV2);
        }

        if (builder.coup_id != -1) {
            map.put("coupon_id", "" + builder.coup_id);
        }

        // 红包
        if (builder.redpacket_source > 0) {
            // Reached only for a positive value, so the builder default of 0 leaves the parameter
            // out.
            map.put("redpacket_source", String.valueOf(builder.redpacket_source));
        }
        // receiver is null by default and isEmpty(null) is true, so the parameter appears only
        // after setReceiver with text.
        if (!TextUtils.isEmpty(builder.receiver)) {
            map.put("receiver", builder.receiver);
        }

        // The channel id comes from the registered IPayAssembly at request time, not from the
        // builder; an empty id is omitted.
        String channelId = AssemblyServer.get(IPayAssembly.class).getChannel();
        if (!TextUtils.isEmpty(channelId))
            map.put("channel_id", channelId);

        if (!TextUtils.isEmpty(builder.orderSource)) {
            map.put("order_source", builder.orderSource);
        }
        SkHttpClient.post(PayContacts.URL_PAY_CREATE_ORDER, map, new OrderCreateHandler(callback));
    }

    /**
     * 检测支付结果
     *
     * @param orderId
     * @param callback
     */
    public static void checkPayResult(String orderId, OrderCheckCallback callback) {
        // Only the order id is sent; OrderCheckHandler decides success from the server's finished
        // flag.
        HashMap<String, String> map = new HashMap<>();
        map.put("order_id", orderId);
        SkHttpClient.post(PayContacts.URL_PAY_CHECK_ORDER_FINISHED, map, new OrderCheckHandler(callback));
    }


}
