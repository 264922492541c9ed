/*
 * Unchecked exception with a fixed message: a returned time value is badly formatted.
 */
package com.github.ixvaria.util.wechatpay.exception;

/**
 * 时间格式错误异常
 */
public class WechatPayTimeFormatError extends RuntimeException {

    @Override
    public String getMessage() {
        return "微信支付返回时间格式错误";
    }
}
