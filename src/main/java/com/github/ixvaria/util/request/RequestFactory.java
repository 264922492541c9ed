/*
 * Contract for per-method connection builders; register stores this factory in RequestUtil's table
 * under method().
 */
package com.github.ixvaria.util.request;

import java.io.IOException;
import java.net.HttpURLConnection;

public interface RequestFactory {

    public default void register() {
        RequestUtil.addRequestFactory(method(), this);
    }

    Request.Method method();

    HttpURLConnection create(Request request) throws IOException;

}
