/*
 * Checks RequestUtil against a local JDK HttpServer. Its /echo context replies with the method,
 * X-Test header, raw query and body joined by bars, so each assertion sees exactly what was sent,
 * and its /fail context replies 500. The server starts once before all tests and stops after them.
 */
package com.github.ixvaria.util.request;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.github.ixvaria.util.wechatpay.exception.RequestMethodResettingException;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.TreeMap;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RequestUtilTest {

    private static HttpServer server;
    private static String url;

    @BeforeAll
    static void start() throws Exception {
        new GetRequest();
        new PostRequest();
        // Port 0 lets the system pick a free port; url is built from the port actually bound,
        // after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // 回显: 方法|X-Test 请求头|查询串|请求体
        server.createContext("/echo", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            }
            // A missing header or query is concatenated as the text null, which the POST test
            // relies on for the query part.
            byte[] reply = (exchange.getRequestMethod() + "|" + exchange.getRequestHeaders().getFirst("X-Test") + "|"
                    + exchange.getRequestURI().getRawQuery() + "|" + body.toString("UTF-8")).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.createContext("/fail", exchange -> {
            // Length -1 means no response body, so the client gets only the 500 status.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    @Test
    void getWithFormParamsAndHeader() throws Exception {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("a", "1");
        params.put("b", "x y");
        String reply = new RequestUtil().get(url).addParam(params, false)
                .addHeader(Collections.singletonMap("X-Test", "g")).action();
        // The TreeMap keeps a before b, and form encoding turns the space in x y into +, giving
        // a=1&b=x+y in the query string with an empty body.
        assertEquals("GET|g|a=1&b=x+y|", reply);
    }

    @Test
    void postWithJsonBodyAndHeader() throws Exception {
        String reply = new RequestUtil().post(url).addParam(Collections.singletonMap("a", "1"), true)
                .addHeader(Collections.singletonMap("X-Test", "p")).action();
        // With true the map goes into the body as JSON; no query string is sent, so that part
        // echoes as null.
        assertEquals("POST|p|null|{\"a\":\"1\"}", reply);
    }

    @Test
    void errorStatusThrows() {
        // The /fail context answers 500 with no body, and action must report that as an
        // IOException.
        assertThrows(IOException.class, () -> new RequestUtil().post(url.replace("/echo", "/fail")).action());
    }

    @Test
    void secondMethodOnOneRequestThrows() {
        // One RequestUtil accepts one method: get then post, or post then get, throws
        // RequestMethodResettingException.
        assertThrows(RequestMethodResettingException.class, () -> new RequestUtil().get(url).post(url));
        assertThrows(RequestMethodResettingException.class, () -> new RequestUtil().post(url).get(url));
    }
}
