/*
 * Manual driver that runs the WeChat Pay wrapper against live endpoints, using settings read from
 * JVM system properties. main first constructs the GET and POST factories, which registers them
 * for every later HTTP call, and then runs a refund. The other static methods cover unified
 * ordering, order query and order close, and any of them can be called from main instead. Each
 * scenario sets the shared merchant secret before signing and prints the parsed result.
 */
package com.github.ixvaria.util;

import com.github.ixvaria.util.request.GetRequest;
import com.github.ixvaria.util.request.PostRequest;
import com.github.ixvaria.util.wechatpay.WechatPayUtil;
import com.github.ixvaria.util.wechatpay.constant.WechatConstant;
import com.github.ixvaria.util.wechatpay.param.AbstractCloseOrderParam;
import com.github.ixvaria.util.wechatpay.param.AbstractPayOrderParam;
import com.github.ixvaria.util.wechatpay.param.QueryOrderParam;
import com.github.ixvaria.util.wechatpay.param.RefundOrderParam;
import com.github.ixvaria.util.wechatpay.result.CloseOrderResult;
import com.github.ixvaria.util.wechatpay.result.CreatePayOrderResult;
import com.github.ixvaria.util.wechatpay.result.QueryOrderResult;
import com.github.ixvaria.util.wechatpay.result.RefundOrderResult;

public class TestStarter {

    // 取自系统属性, 未设置时为空
    final static String APPID = System.getProperty("wechatpay.appid", "");
    final static String MCH_ID = System.getProperty("wechatpay.mch_id", "");
    final static String SECRET_KEY = System.getProperty("wechatpay.secret", "");
    final static String OPEN_ID = System.getProperty("wechatpay.openid", "");
    final static String ORDER_CODE = System.getProperty("wechatpay.order", "");
    /**
     * Refund calls load the client certificate from this PKCS12 file, opened with CERT_PWD;
     * override it with wechatpay.cert.
     */
    final static String CERT_PATH = System.getProperty("wechatpay.cert", "D:\\apiclient_cert.p12");
    final static String CERT_PWD = System.getProperty("wechatpay.certPwd", "");

    public static void main(String[] args) {
        // constructing the factories registers them with RequestUtil
        new GetRequest();
        new PostRequest();
        // Only the refund scenario runs. Any other scenario swapped in here must still come after
        // the two factory constructions, or RequestUtil.action finds no factory for POST.
        refundOrder();
    }

    public static void CreatePayOrderOnMini() {
        // The secret is process-wide static state; if wechatpay.secret is unset, signing throws
        // NotSettingMchSecret.
        WechatPayUtil.setMchSecret(SECRET_KEY);
        AbstractPayOrderParam abstractPayOrderParam = new AbstractPayOrderParam();
        abstractPayOrderParam.setAppid(APPID)
                .setBody("随便说点什么(非必填)")
                .setMch_id(MCH_ID)
                .setNotify_url("https://www.xxxx.xxx")
                .setOpenid(OPEN_ID)
                .setOut_trade_no(WechatConstant.getNonStr())
                .setSpbill_create_ip("203.0.113.10")
                .setTotal_fee("1")
                .setTrade_type("JSAPI");

        CreatePayOrderResult result = WechatPayUtil.createPayOrder(abstractPayOrderParam.build());
        System.out.println(result);
        // A FAIL return code only prints the message; execution still goes on to build the pay
        // string from the result.
        if (WechatConstant.FAIL.equalsIgnoreCase(result.getReturn_code())) {
            System.out.println(result.getReturn_msg());
        }
        String payStringStr = WechatPayUtil.createPayString(result);
        System.out.println(payStringStr);
    }

    public static void QueryOrder(){
        WechatPayUtil.setMchSecret(SECRET_KEY);
        QueryOrderParam param = new QueryOrderParam();
        param.setAppid(APPID);
        param.setMch_id(MCH_ID);
        param.setNonce_str(WechatConstant.getNonStr());
        // Query and close both target the existing order named by the wechatpay.order property.
        param.setOut_trade_no(ORDER_CODE);
        QueryOrderResult result = WechatPayUtil.queryOrder(param);
        System.out.println(result);
    }

    public static void closeOrder(){
        WechatPayUtil.setMchSecret(SECRET_KEY);
        AbstractCloseOrderParam closeOrderParam = new AbstractCloseOrderParam();
        closeOrderParam.setAppid(APPID)
                .setMch_id(MCH_ID)
                .setOut_trade_no(ORDER_CODE);
        CloseOrderResult result = WechatPayUtil.closeOrder(closeOrderParam.build());
        System.out.println(result);
    }

    public static void refundOrder() {
        WechatPayUtil.setMchSecret(SECRET_KEY);
        RefundOrderParam refundOrderParam = new RefundOrderParam();
        refundOrderParam.setAppid(APPID);
        refundOrderParam.setMch_id(MCH_ID);
        refundOrderParam.setNonce_str(WechatConstant.getNonStr());
        refundOrderParam.setOut_trade_no(ORDER_CODE);
        // Each run generates a new refund number, while the refunded order stays the one given by
        // wechatpay.order.
        refundOrderParam.setOut_refund_no(WechatConstant.getNonStr());
        refundOrderParam.setTotal_fee("2");
        // Refund fee equals total fee, so the whole order amount is requested back.
        refundOrderParam.setRefund_fee("2");
        refundOrderParam.setRefund_fee_type("CNY");
        refundOrderParam.setRefund_desc("客户闹脾气哦，要退款");
        refundOrderParam.setRefund_account("REFUND_SOURCE_UNSETTLED_FUNDS");
        refundOrderParam.setNotify_url("https://www.xxxx.xxx");
        // Refunds take the certificate path: the POST goes over TLS and presents the client key
        // from CERT_PATH.
        RefundOrderResult result = WechatPayUtil.refundOrder(refundOrderParam, CERT_PATH, CERT_PWD);
        System.out.println(result);
    }

}
