/*
 * Lombok bean whose string fields match the XML element names of a unified-order reply, prepay_id
 * included.
 */
package com.github.ixvaria.util.wechatpay.result;

import lombok.Data;

/**
 * 统一下单返回结果
 */
@Data
public class CreatePayOrderResult {

    private String return_code;

    private String return_msg;

    private String appid;

    private String mch_id;

    private String result_code;

    private String err_code;

    private String err_code_des;

    private String trade_type;

    private String prepay_id;
}
