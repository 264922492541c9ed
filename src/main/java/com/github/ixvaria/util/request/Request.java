/*
 * Lombok data bean carrying one request's URL, method, protocol, certificate path and password,
 * parameter string and headers.
 */
package com.github.ixvaria.util.request;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

/**
 * 一次请求的全部信息, 由 RequestUtil 填写, 交给对应请求类型的 RequestFactory 创建连接
 */
@Data
public class Request {

    private String url;
    private Method method;
    private Protocol protocol = Protocol.HTTP;
    private String certPath;
    private String certPwd;
    private String params = "";
    private Map<String, String> header = new HashMap<>();

    /**
     * Only the URL is set here; method stays null until its setter is called.
     */
    public Request(String url) {
        this.url = url;
    }

    public enum Method {
        GET, POST
    }

    public enum Protocol {
        HTTP, HTTPS
    }
}
