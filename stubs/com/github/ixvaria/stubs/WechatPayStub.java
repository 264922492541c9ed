/*
 * 微信支付商户接口 (v2) 的替身 (stand-in), 仅供本机测试与试运行, 不是真正的微信支付服务.
 * 只用 JDK: HTTPS 服务只监听 127.0.0.1, 证书为 stubs/wechatpay-stub.p12 (密码 changeit),
 * 这个文件同时是退款/企业付款所用的商户客户端证书和客户端的信任库.
 * 订单只存在内存中; 替身从不自己付款, 只有测试调用 pay() 时订单才变为已支付.
 * 单独启动: java stubs/com/github/ixvaria/stubs/WechatPayStub.java <端口> <商户密钥>
 */
package com.github.ixvaria.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.TrustManagerFactory;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;

public class WechatPayStub {

    public static final String KEYSTORE = "stubs/wechatpay-stub.p12";
    public static final String KEYSTORE_PWD = "changeit";

    // 各接口的必填参数
    private static final Map<String, String[]> REQUIRED = new HashMap<>();

    static {
        REQUIRED.put("/pay/unifiedorder", new String[]{"appid", "mch_id", "nonce_str", "body", "out_trade_no",
                "total_fee", "spbill_create_ip", "notify_url", "trade_type"});
        REQUIRED.put("/pay/orderquery", new String[]{"appid", "mch_id", "nonce_str", "out_trade_no"});
        REQUIRED.put("/pay/closeorder", new String[]{"appid", "mch_id", "nonce_str", "out_trade_no"});
        REQUIRED.put("/secapi/pay/refund", new String[]{"appid", "mch_id", "nonce_str", "out_trade_no",
                "out_refund_no", "total_fee", "refund_fee"});
        REQUIRED.put("/mmpaymkttransfers/promotion/transfers", new String[]{"mch_appid", "mchid", "nonce_str",
                "partner_trade_no", "openid", "check_name", "amount", "desc", "spbill_create_ip"});
    }

    private final String secret;
    private final HttpsServer server;
    // out_trade_no -> 订单 (total_fee, trade_state, transaction_id, time_end)
    private final Map<String, Map<String, String>> orders = new HashMap<>();
    private long serial = System.currentTimeMillis();

    public static void main(String[] args) throws Exception {
        WechatPayStub stub = new WechatPayStub(Integer.parseInt(args[0]), args[1]);
        System.out.println("微信支付替身已启动: https://127.0.0.1:" + stub.port());
    }

    public WechatPayStub(int port, String secret) throws Exception {
        this.secret = secret;
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            keyStore.load(in, KEYSTORE_PWD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, KEYSTORE_PWD.toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext) {
            @Override
            public void configure(HttpsParameters params) {
                // 请求客户端证书但不强制, 是否必需由接口决定
                SSLParameters sslParameters = getSSLContext().getDefaultSSLParameters();
                sslParameters.setWantClientAuth(true);
                params.setSSLParameters(sslParameters);
            }
        });
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // 模拟用户付款, 只供测试调用
    public synchronized void pay(String outTradeNo) {
        Map<String, String> order = orders.get(outTradeNo);
        if (order == null || !"NOTPAY".equals(order.get("trade_state"))) {
            throw new IllegalStateException("没有待支付的订单 " + outTradeNo);
        }
        order.put("trade_state", "SUCCESS");
        order.put("transaction_id", "4200" + ++serial);
        order.put("time_end", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> reply;
        try {
            reply = answer(exchange, parse(exchange.getRequestBody()));
        } catch (Exception e) {
            reply = fail("请求无法处理: " + e);
        }
        reply.put("sign", sign(reply));
        StringBuilder xml = new StringBuilder("<xml>");
        for (Map.Entry<String, String> e : reply.entrySet()) {
            xml.append('<').append(e.getKey()).append("><![CDATA[").append(e.getValue()).append("]]></")
                    .append(e.getKey()).append('>');
        }
        byte[] body = xml.append("</xml>").toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private Map<String, String> answer(HttpExchange exchange, Map<String, String> req) {
        String path = exchange.getRequestURI().getPath();
        String[] required = REQUIRED.get(path);
        if (required == null) {
            return fail("接口不存在: " + path);
        }
        if (!sign(req).equals(req.get("sign"))) {
            return fail("签名错误");
        }
        for (String field : required) {
            if (req.get(field) == null || req.get(field).isEmpty()) {
                return fail("缺少参数 " + field);
            }
        }
        if (path.startsWith("/secapi/") || path.startsWith("/mmpaymkttransfers/")) {
            try {
                ((HttpsExchange) exchange).getSSLSession().getPeerCertificates();
            } catch (SSLPeerUnverifiedException e) {
                return fail("未提供商户证书");
            }
        }

        Map<String, String> reply = new TreeMap<>();
        reply.put("return_code", "SUCCESS");
        reply.put("return_msg", "OK");
        String outTradeNo = req.get("out_trade_no");
        Map<String, String> order = orders.get(outTradeNo);
        switch (path) {
            case "/pay/unifiedorder":
                if (order != null) {
                    return error(reply, "OUT_TRADE_NO_USED", "商户订单号重复");
                }
                order = new HashMap<>();
                order.put("total_fee", req.get("total_fee"));
                order.put("trade_state", "NOTPAY");
                orders.put(outTradeNo, order);
                reply.put("appid", req.get("appid"));
                reply.put("mch_id", req.get("mch_id"));
                reply.put("trade_type", req.get("trade_type"));
                reply.put("prepay_id", "wx" + ++serial);
                break;
            case "/pay/orderquery":
                if (order == null) {
                    return error(reply, "ORDERNOTEXIST", "此交易订单号不存在");
                }
                reply.putAll(order);
                reply.put("out_trade_no", outTradeNo);
                break;
            case "/pay/closeorder":
                if (order == null) {
                    return error(reply, "ORDERNOTEXIST", "此交易订单号不存在");
                }
                if (order.containsKey("transaction_id")) {
                    return error(reply, "ORDERPAID", "订单已支付, 不能关闭");
                }
                order.put("trade_state", "CLOSED");
                break;
            case "/secapi/pay/refund":
                if (order == null || !"SUCCESS".equals(order.get("trade_state"))) {
                    return error(reply, "TRADE_STATE_ERROR", "订单不存在或未支付");
                }
                if (Long.parseLong(req.get("refund_fee")) > Long.parseLong(order.get("total_fee"))) {
                    return error(reply, "INVALID_REQ", "退款金额大于订单金额");
                }
                // The order leaves SUCCESS, so this stub allows just one refund per order, unlike
                // WeChat Pay, which accepts several partial refunds up to the order total.
                order.put("trade_state", "REFUND");
                reply.put("out_trade_no", outTradeNo);
                reply.put("out_refund_no", req.get("out_refund_no"));
                reply.put("refund_id", "5030" + ++serial);
                reply.put("refund_fee", req.get("refund_fee"));
                break;
            default:
                reply.put("partner_trade_no", req.get("partner_trade_no"));
                reply.put("payment_no", "1000" + ++serial);
                reply.put("payment_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        }
        reply.put("result_code", "SUCCESS");
        return reply;
    }

    private static Map<String, String> fail(String msg) {
        Map<String, String> reply = new TreeMap<>();
        reply.put("return_code", "FAIL");
        reply.put("return_msg", msg);
        return reply;
    }

    private static Map<String, String> error(Map<String, String> reply, String code, String des) {
        reply.put("result_code", "FAIL");
        reply.put("err_code", code);
        reply.put("err_code_des", des);
        return reply;
    }

    private static Map<String, String> parse(InputStream body) throws Exception {
        Map<String, String> map = new TreeMap<>();
        Node node = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(body)
                .getDocumentElement().getFirstChild();
        for (; node != null; node = node.getNextSibling()) {
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                map.put(node.getNodeName(), node.getTextContent());
            }
        }
        return map;
    }

    // 签名: 非空参数按名排序拼成 k=v&..., 末尾加 key=商户密钥, 取 MD5 大写
    private String sign(Map<String, String> params) {
        // This stub always signs with MD5 and ignores sign_type, unlike WeChat Pay, which also
        // verifies HMAC-SHA256 signatures when sign_type asks for them.
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!"sign".equals(e.getKey()) && !e.getValue().isEmpty()) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5")
                    .digest(sb.append("key=").append(secret).toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, md5));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
