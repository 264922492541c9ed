/*
 * Lombok bean matching a transfer reply's XML elements: the echoed partner_trade_no plus the new
 * payment_no and payment_time.
 */
package com.github.ixvaria.util.wechatpay.result;

import lombok.Data;

/**
 * 企业付款返回结果
 */
@Data
public class TransfersResult {

    private String return_code;

    private String return_msg;

    private String result_code;

    private String err_code;

    private String err_code_des;

    private String partner_trade_no;

    private String payment_no;

    private String payment_time;
}
