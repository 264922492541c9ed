/*
 * Refund request parameters as Lombok string properties; implementing WechatEntityFieldHelper lets
 * the non-empty fields be read into a sorted map keyed by these field names.
 */
package com.github.ixvaria.util.wechatpay.param;

import com.github.ixvaria.util.wechatpay.WechatEntityFieldHelper;

import lombok.Data;

/**
 * 申请退款参数
 */
@Data
public class RefundOrderParam implements WechatEntityFieldHelper {

    private String appid;

    private String mch_id;

    private String nonce_str;

    private String out_trade_no;

    private String out_refund_no;

    private String total_fee;

    private String refund_fee;

    private String refund_fee_type;

    private String refund_desc;

    private String refund_account;

    private String notify_url;
}
