/*
 * Lombok bean whose string fields match a refund reply's XML elements, including the refund_id
 * assigned to the refund and the refunded fee.
 */
package com.github.ixvaria.util.wechatpay.result;

import lombok.Data;

/**
 * 申请退款返回结果
 */
@Data
public class RefundOrderResult {

    private String return_code;

    private String return_msg;

    private String result_code;

    private String err_code;

    private String err_code_des;

    private String out_trade_no;

    private String out_refund_no;

    private String refund_id;

    private String refund_fee;
}
