/*
 * Client for the WeChat Pay merchant endpoints. Each public call pairs one endpoint URL with a
 * parameter helper and a blank result object. The shared action signs the helper's fields into XML
 * with the static merchant secret, POSTs it (with the client certificate for refunds and
 * transfers) and parses the XML reply into the result type. A null return means an IOException
 * occurred or the reply could not be parsed.
 */
package com.github.ixvaria.util.wechatpay;

import com.alibaba.fastjson.JSONArray;
import com.github.ixvaria.util.request.RequestUtil;
import com.github.ixvaria.util.wechatpay.constant.WechatConstant;
import com.github.ixvaria.util.wechatpay.param.AbstractCloseOrderParam;
import com.github.ixvaria.util.wechatpay.param.AbstractPayOrderParam;
import com.github.ixvaria.util.wechatpay.param.AbstractTransfersParam;
import com.github.ixvaria.util.wechatpay.param.QueryOrderParam;
import com.github.ixvaria.util.wechatpay.param.RefundOrderParam;
import com.github.ixvaria.util.wechatpay.result.CloseOrderResult;
import com.github.ixvaria.util.wechatpay.result.CreatePayOrderResult;
import com.github.ixvaria.util.wechatpay.result.QueryOrderResult;
import com.github.ixvaria.util.wechatpay.result.RefundOrderResult;
import com.github.ixvaria.util.wechatpay.result.TransfersResult;

import java.io.IOException;
import java.util.Objects;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WechatPayUtil extends AbstractWechatPayDataUtil {

    private final static Logger log = LoggerFactory.getLogger(WechatPayUtil.class);

    // 接口地址, 可由系统属性 wechatpay.url 指定
    final static String BASE_URL = System.getProperty("wechatpay.url", "https://api.mch.weixin.qq.com");
    final static String UNIFIED_ORDER_URL = BASE_URL + "/pay/unifiedorder";
    final static String CLOSE_ORDER_URL = BASE_URL + "/pay/closeorder";
    final static String QUERY_ORDER_URL = BASE_URL + "/pay/orderquery";
    final static String REFUND_ORDER_URL = BASE_URL + "/secapi/pay/refund";
    final static String QUERY_REFUND_ORDER_URL = BASE_URL + "/pay/refundquery";
    final static String TRANSFERS_TO_PERSON_URL = BASE_URL + "/mmpaymkttransfers/promotion/transfers";

    public static void setMchSecret(String secret) {
        AbstractWechatPayDataUtil.setMchSecret(secret);
    }

    public static CreatePayOrderResult createPayOrder(AbstractPayOrderParam.CreatePayOrderParam param) {
        // The blank result instance only tells the parser which class to fill; a new object is
        // returned.
        return action(UNIFIED_ORDER_URL, param, new CreatePayOrderResult());
    }

    public static QueryOrderResult queryOrder(QueryOrderParam queryOrderParam) {
        return action(QUERY_ORDER_URL, queryOrderParam, new QueryOrderResult());
    }

    public static CloseOrderResult closeOrder(AbstractCloseOrderParam.CloseOrderParam closeOrderParam) {
        return action(CLOSE_ORDER_URL, closeOrderParam, new CloseOrderResult());
    }

    public static RefundOrderResult refundOrder(RefundOrderParam refundOrderParam, String certPath, String certPwd) {
        // Refund and transfer calls pass true, so the request goes over HTTPS with the PKCS12
        // certificate at certPath.
        return action(REFUND_ORDER_URL, refundOrderParam, new RefundOrderResult(), true, certPath, certPwd);
    }

    public static TransfersResult transferToPerson(AbstractTransfersParam.TransfersParam transfersParam, String certPath, String certPwd) {
        return action(TRANSFERS_TO_PERSON_URL, transfersParam, new TransfersResult(), true, certPath, certPwd);
    }

    private static <T> T action(String url, WechatEntityFieldHelper helper, T t) {
        return action(url, helper, t, false, null, null);
    }

    private static <T> T action(String url, WechatEntityFieldHelper helper, T t, boolean ssl, String path, String pwd) {
        String xml = "";
        try {
            // NotSettingMchSecret is unchecked and is not caught here, so a missing secret
            // propagates to the caller.
            xml = Sign.createSignReturnXml(helper);
            log.info("创建订单准备参数 -> " + xml);
            // The signed XML is the raw POST body. A fresh RequestUtil is used per call because
            // each instance accepts only one method.
            RequestUtil requestUtil = new RequestUtil().post(url).addParam(xml);
            if (ssl) {
                requestUtil.useSSL(path, pwd);
            }
            String resultStr = requestUtil.action();
            t = Analysis.analysisResult(resultStr, t);
            if (Objects.nonNull(t)) {
                return t;
            } else {
                log.error("未获取到微信返回集，请检查网络");
            }
        } catch (IOException e) {
            log.error("申请创建微信支付订单失败 -> 请求参数 {}", xml, e);
            e.printStackTrace();
        }

        return null;
    }

    // 根据下单结果生成客户端调起支付所需的参数串
    public static final String createPayString(CreatePayOrderResult t) {
        // Keys come out sorted (appid, noncestr, package, prepayid, timestamp); timestamp is whole
        // seconds, e.g. 1700000000123 ms gives 1700000000.
        TreeMap<String, String> fieldMap = new TreeMap<String, String>() {
            {
                put("appid", t.getAppid());
                put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                put("noncestr", WechatConstant.getNonStr());
                put("package", "Sign=WXPay");
                put("prepayid", t.getPrepay_id());
            }
        };
        // fastjson writes the TreeMap as a JSON object string.
        return JSONArray.toJSONString(fieldMap);
    }

}
