/*
 * Lombok bean with string fields named after the XML elements of a close-order reply.
 */
package com.github.ixvaria.util.wechatpay.result;

import lombok.Data;

/**
 * 关闭订单返回结果
 */
@Data
public class CloseOrderResult {

    private String return_code;

    private String return_msg;

    private String result_code;

    private String err_code;

    private String err_code_des;
}
