/*
 * Holds order-query parameters; Lombok @Data generates accessors, equals, hashCode and toString,
 * with no validation or defaults.
 */
package com.github.ixvaria.util.wechatpay.param;

import com.github.ixvaria.util.wechatpay.WechatEntityFieldHelper;

import lombok.Data;

/**
 * 订单查询参数
 */
@Data
public class QueryOrderParam implements WechatEntityFieldHelper {

    private String appid;

    private String mch_id;

    private String transaction_id;

    private String out_trade_no;

    private String nonce_str;

    private String sign_type;
}
