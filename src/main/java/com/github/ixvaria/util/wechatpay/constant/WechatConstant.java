/*
 * Holds the fixed return codes SUCCESS and FAIL, and creates the random nonce strings that the
 * builders use when none is set.
 */
package com.github.ixvaria.util.wechatpay.constant;

import java.util.UUID;

/**
 * 与微信交互过程中使用到的一些固定参数
 */
public class WechatConstant {

    /**
     * 随机字符串 -- 切勿改动
     */
    public static String getNonStr(){
        // A random UUID has 36 characters, four of them hyphens; removing the hyphens leaves 32
        // hex characters, new on every call.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    /**
     * 交易成功返回码 -- 切勿改动
     */
    public static final String SUCCESS = "SUCCESS";

    /**
     * 交易失败返回码 -- 切勿改动
     */
    public static final String FAIL = "FAIL";
}
