/*
 * Unchecked exception with a fixed message: merchant key not set, so signing failed.
 */
package com.github.ixvaria.util.wechatpay.exception;

/**
 * 未设置密钥异常(生成签名是为空)
 */
public class NotSettingMchSecret extends RuntimeException {

    @Override
    public String getMessage() {
        return "未设置商户密钥，签名失败";
    }
}
