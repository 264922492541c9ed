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

    final static String APPID = "";
    final static String MCH_ID = "";
    final static String SECRET_KEY = "";
    final static String OPEN_ID = "";
    final static String ORDER_CODE = "";

    public static void main(String[] args) {
        // constructing the factories registers them with RequestUtil
        new GetRequest();
        new PostRequest();
        refundOrder();
    }

    public static void CreatePayOrderOnMini() {
        WechatPayUtil.setMchSecret("");
        AbstractPayOrderParam abstractPayOrderParam = new AbstractPayOrderParam();
        abstractPayOrderParam.setAppid("")
                .setBody("随便说点什么(非必填)")
                .setMch_id("")
                .setNotify_url("https://www.xxxx.xxx")
                .setOpenid("")
                .setOut_trade_no(WechatConstant.getNonStr())
                .setSpbill_create_ip("203.0.113.10")
                .setTotal_fee("1")
                .setTrade_type("JSAPI");

        CreatePayOrderResult result = WechatPayUtil.createPayOrder(abstractPayOrderParam.build());
        System.out.println(result);
        if ("FAIL".equalsIgnoreCase(result.getReturn_code())) {
            System.out.println(result.getReturn_msg());
        }
        String payStringStr = WechatPayUtil.createPayString(result);
        System.out.println(payStringStr);
    }

    public static void QueryOrder(){
        WechatPayUtil.setMchSecret("");
        QueryOrderParam param = new QueryOrderParam();
        param.setAppid("");
        param.setMch_id("");
        param.setNonce_str(WechatConstant.getNonStr());
        param.setOut_trade_no("");
        QueryOrderResult result = WechatPayUtil.queryOrder(param);
        System.out.println(result);
    }

    public static void closeOrder(){
        WechatPayUtil.setMchSecret("");
        AbstractCloseOrderParam closeOrderParam = new AbstractCloseOrderParam();
        closeOrderParam.setAppid("")
                .setMch_id("")
                .setOut_trade_no("");
        CloseOrderResult result = WechatPayUtil.closeOrder(closeOrderParam.build());
        System.out.println(result);
    }

    public static void refundOrder() {
        WechatPayUtil.setMchSecret("");
        RefundOrderParam refundOrderParam = new RefundOrderParam();
        refundOrderParam.setAppid("");
        refundOrderParam.setMch_id("");
        refundOrderParam.setNonce_str(WechatConstant.getNonStr());
        refundOrderParam.setOut_trade_no("");
        refundOrderParam.setOut_refund_no(WechatConstant.getNonStr());
        refundOrderParam.setTotal_fee("2");
        refundOrderParam.setRefund_fee("2");
        refundOrderParam.setRefund_fee_type("CNY");
        refundOrderParam.setRefund_desc("客户闹脾气哦，要退款");
        refundOrderParam.setRefund_account("REFUND_SOURCE_UNSETTLED_FUNDS");
        refundOrderParam.setNotify_url("https://www.xxxx.xxx");
        RefundOrderResult result = WechatPayUtil.refundOrder(refundOrderParam, "D:\\apiclient_cert.p12", "");
        System.out.println(result);
    }

}
