/*
 * Unchecked exception with a fixed message: the request type was set twice.
 */
package com.github.ixvaria.util.wechatpay.exception;

//请求类型重复设置异常
public class RequestMethodResettingException extends RuntimeException {

    @Override
    public String getMessage() {
        return "请求类型重复设置";
    }
}
