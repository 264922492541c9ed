/*
 * Lombok bean matching an order-query reply's XML elements; trade_state holds values such as
 * NOTPAY, SUCCESS or CLOSED, and time_end is yyyyMMddHHmmss text.
 */
package com.github.ixvaria.util.wechatpay.result;

import lombok.Data;

/**
 * 订单查询返回结果
 */
@Data
public class QueryOrderResult {

    private String return_code;

    private String return_msg;

    private String result_code;

    private String err_code;

    private String err_code_des;

    private String out_trade_no;

    private String transaction_id;

    private String trade_state;

    private String total_fee;

    private String time_end;
}
