/*
 * Unchecked exception for a bad payment parameter; getMessage puts a fixed prefix before the
 * description given at construction.
 */
package com.github.ixvaria.util.wechatpay.exception;

/**
 * 参数错误异常
 */
public class WechatPayParamException extends RuntimeException {

    private String desc;

    public WechatPayParamException(String desc) {
        this.desc = desc;
    }

    @Override
    public String getMessage() {
        return "微信支付参数错误 -> " + this.desc;
    }
}
