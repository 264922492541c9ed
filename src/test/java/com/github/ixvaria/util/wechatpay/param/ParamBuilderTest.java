/*
 * Checks the parameter builders: build throws WechatPayParamException naming a missing required
 * field, and otherwise fills nonce_str with 32 lowercase hex digits unless one was set.
 */
package com.github.ixvaria.util.wechatpay.param;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.ixvaria.util.wechatpay.exception.WechatPayParamException;

import org.junit.jupiter.api.Test;

class ParamBuilderTest {

    @Test
    void payOrderBuilder() {
        AbstractPayOrderParam builder = new AbstractPayOrderParam().setAppid("wx1");
        WechatPayParamException e = assertThrows(WechatPayParamException.class, builder::build);
        // Only appid is set, so mch_id is among the missing fields the message must name.
        assertTrue(e.getMessage().contains("mch_id"), e.getMessage());

        builder.setMch_id("m").setNotify_url("https://n").setOpenid("o").setOut_trade_no("T1")
                .setSpbill_create_ip("127.0.0.1").setTotal_fee("1");
        // body and trade_type stay unset, yet build succeeds, so this builder does not require
        // them.
        assertTrue(builder.build().getNonce_str().matches("[0-9a-f]{32}"));
    }

    @Test
    void closeOrderBuilder() {
        AbstractCloseOrderParam builder = new AbstractCloseOrderParam().setAppid("wx1").setMch_id("m");
        WechatPayParamException e = assertThrows(WechatPayParamException.class, builder::build);
        assertTrue(e.getMessage().contains("out_trade_no"), e.getMessage());

        assertTrue(builder.setOut_trade_no("T1").build().getNonce_str().matches("[0-9a-f]{32}"));
        // An explicitly set nonce_str is kept rather than replaced.
        assertEquals("n1", new AbstractCloseOrderParam().setAppid("wx1").setMch_id("m").setOut_trade_no("T1")
                .setNonce_str("n1").build().getNonce_str());
    }
}
