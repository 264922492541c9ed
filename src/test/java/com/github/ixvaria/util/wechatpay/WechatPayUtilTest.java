/*
 * Drives each WechatPayUtil call end to end over HTTPS against WechatPayStub: unified order, pay
 * string, query, close, and refund and transfer with the client certificate from
 * WechatPayStub.KEYSTORE. The stub starts once on the port given by the wechatpay.stub.port system
 * property, and each test first sets the same merchant secret, so signatures verify. Order numbers
 * come from getNonStr, keeping orders distinct in the stub's shared order map, where a repeated
 * out_trade_no would be refused.
 */
package com.github.ixvaria.util.wechatpay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.github.ixvaria.stubs.WechatPayStub;
import com.github.ixvaria.util.request.PostRequest;
import com.github.ixvaria.util.wechatpay.AbstractWechatPayDataUtil.Format;
import com.github.ixvaria.util.wechatpay.constant.WechatConstant;
import com.github.ixvaria.util.wechatpay.param.AbstractCloseOrderParam;
import com.github.ixvaria.util.wechatpay.param.AbstractPayOrderParam;
import com.github.ixvaria.util.wechatpay.param.AbstractTransfersParam;
import com.github.ixvaria.util.wechatpay.param.QueryOrderParam;
import com.github.ixvaria.util.wechatpay.param.RefundOrderParam;
import com.github.ixvaria.util.wechatpay.result.CreatePayOrderResult;
import com.github.ixvaria.util.wechatpay.result.QueryOrderResult;
import com.github.ixvaria.util.wechatpay.result.RefundOrderResult;
import com.github.ixvaria.util.wechatpay.result.TransfersResult;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// WechatPayUtil against the stand-in in stubs/; Surefire sets wechatpay.url and the trust store to it.
class WechatPayUtilTest {

    private static final String APPID = "wx0000000000000001";
    private static final String MCH_ID = "1900000109";
    private static WechatPayStub stub;

    @BeforeAll
    static void startStub() throws Exception {
        // Integer.getInteger gives null when the property is unset, and unboxing that into the int
        // port throws NullPointerException.
        stub = new WechatPayStub(Integer.getInteger("wechatpay.stub.port"), "stub-secret");
        new PostRequest();
    }

    @AfterAll
    static void stopStub() {
        stub.stop();
    }

    @BeforeEach
    void setSecret() {
        // Reset before every test because wrongSecretGetsFail changes the secret.
        WechatPayUtil.setMchSecret("stub-secret");
    }

    private static CreatePayOrderResult createOrder(String outTradeNo) {
        // The builder fills nonce_str itself, as ParamBuilderTest shows; the fee of 2 lets the
        // refund test refund the whole amount.
        return WechatPayUtil.createPayOrder(new AbstractPayOrderParam().setAppid(APPID).setMch_id(MCH_ID)
                .setBody("测试商品").setNotify_url("https://127.0.0.1/notify").setOpenid("o-test")
                .setOut_trade_no(outTradeNo).setSpbill_create_ip("127.0.0.1").setTotal_fee("2")
                .setTrade_type("JSAPI").build());
    }

    private static QueryOrderResult query(String outTradeNo) {
        QueryOrderParam param = new QueryOrderParam();
        param.setAppid(APPID);
        param.setMch_id(MCH_ID);
        // These params are filled by setters, so nonce_str must be supplied here; the stub answers
        // FAIL when a required field is empty.
        param.setNonce_str(WechatConstant.getNonStr());
        param.setOut_trade_no(outTradeNo);
        return WechatPayUtil.queryOrder(param);
    }

    @Test
    void createPayOrderGivesPrepayIdForPayString() {
        CreatePayOrderResult result = createOrder(WechatConstant.getNonStr());
        assertEquals("SUCCESS", result.getReturn_code());
        assertEquals("SUCCESS", result.getResult_code());
        assertFalse(result.getPrepay_id().isEmpty());
        // createPayString gives JSON whose prepayid field must equal the prepay_id from the order
        // reply.
        assertEquals(result.getPrepay_id(), JSON.parseObject(WechatPayUtil.createPayString(result)).getString("prepayid"));
    }

    @Test
    void queryOrderIsNotPayUntilPaid() {
        String no = WechatConstant.getNonStr();
        createOrder(no);
        assertEquals("NOTPAY", query(no).getTrade_state());

        // Only this call marks the order paid; before it the query reports NOTPAY.
        stub.pay(no);
        QueryOrderResult paid = query(no);
        assertEquals("SUCCESS", paid.getTrade_state());
        assertFalse(paid.getTransaction_id().isEmpty());
        // time_end is stamped when pay runs, so parsed back to epoch millis it must lie within one
        // minute of now.
        assertTrue(Math.abs(System.currentTimeMillis() - Format.parseStrToTimestamp(paid.getTime_end())) < 60_000);
    }

    @Test
    void closeOrderThenQueryGivesClosed() {
        String no = WechatConstant.getNonStr();
        createOrder(no);
        // Closing an unpaid order succeeds and the next query reports CLOSED; a paid order would
        // give ORDERPAID instead.
        assertEquals("SUCCESS", WechatPayUtil.closeOrder(new AbstractCloseOrderParam().setAppid(APPID)
                .setMch_id(MCH_ID).setOut_trade_no(no).build()).getResult_code());
        assertEquals("CLOSED", query(no).getTrade_state());
    }

    @Test
    void refundPaidOrderWithCert() {
        String no = WechatConstant.getNonStr();
        createOrder(no);
        stub.pay(no);
        RefundOrderParam param = new RefundOrderParam();
        param.setAppid(APPID);
        param.setMch_id(MCH_ID);
        param.setNonce_str(WechatConstant.getNonStr());
        param.setOut_trade_no(no);
        param.setOut_refund_no(WechatConstant.getNonStr());
        // Refunding 2 of a total of 2 passes; a refund_fee above the order's total_fee gets
        // INVALID_REQ.
        param.setTotal_fee("2");
        param.setRefund_fee("2");
        // The PKCS12 path and password go along because the stub answers FAIL on refund and
        // transfer paths when no client certificate is presented.
        RefundOrderResult result = WechatPayUtil.refundOrder(param, WechatPayStub.KEYSTORE, WechatPayStub.KEYSTORE_PWD);
        // On failure the message shows return_msg and err_code_des.
        assertEquals("SUCCESS", result.getResult_code(), result.getReturn_msg() + result.getErr_code_des());
        assertFalse(result.getRefund_id().isEmpty());
    }

    @Test
    void transferToPersonWithCert() {
        // Transfers use mch_appid and mchid instead of appid and mch_id, as the stub's required
        // fields for this path demand.
        TransfersResult result = WechatPayUtil.transferToPerson(new AbstractTransfersParam().setMch_appid(APPID)
                .setMchid(MCH_ID).setNonce_str(WechatConstant.getNonStr()).setPartner_trade_no("P1")
                .setOpenid("o-test").setCheck_name("NO_CHECK").setAmount("100").setDesc("奖励")
                .setSpbill_create_ip("127.0.0.1").build(), WechatPayStub.KEYSTORE, WechatPayStub.KEYSTORE_PWD);
        assertEquals("SUCCESS", result.getResult_code(), result.getReturn_msg());
        assertEquals("P1", result.getPartner_trade_no());
        assertFalse(result.getPayment_no().isEmpty());
    }

    @Test
    void wrongSecretGetsFail() {
        WechatPayUtil.setMchSecret("wrong-secret");
        CreatePayOrderResult result = createOrder(WechatConstant.getNonStr());
        assertEquals("FAIL", result.getReturn_code());
        // Signature checking comes before any field check, so the reply is return_code FAIL with a
        // message containing the Chinese word for signature.
        assertTrue(result.getReturn_msg().contains("签名"));
    }
}
