/*
 * Turns the optional "alipay_discount" object of an API config into discount start time, end time
 * and copy text.
 */
package com.talvavia.snake.app.config;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * 支付宝优惠信息
 */
public class AlipayDiscountConfig {

	/**
	 * 福利开始时间
	 */
	@SerializedName("start_time")	public long start_time;
	/**
	 * 福利结束时间
	 */
	@SerializedName("end_time")		public long end_time;
	/**
	 * 福利文案
	 */
	@SerializedName("copy_writing")	public String copy_writing;

	public static AlipayDiscountConfig parse(JsonObject apiConfig, Gson gson) {
		AlipayDiscountConfig alipayConfig = null;
		if (apiConfig.has("alipay_discount")) {
			alipayConfig = gson.fromJson(apiConfig.get("alipay_discount"), AlipayDiscountConfig.class);
		}
		// Covers both a missing key and a JSON null value, for which Gson returns null; the fields
		// of the fallback then keep 0 and null.
		return alipayConfig == null ? new AlipayDiscountConfig() : alipayConfig;
	}
}
