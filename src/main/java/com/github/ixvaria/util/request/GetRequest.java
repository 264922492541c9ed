/*
 * Builds GET connections by appending the request's parameter string to the URL after a question
 * mark, then copying headers and applying the client certificate when HTTPS is selected.
 */
package com.github.ixvaria.util.request;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetRequest extends AbstractRequest {

    @Override
    public Request.Method method() {
        return Request.Method.GET;
    }

    @Override
    public HttpURLConnection create(Request request) throws IOException {
        String urlPlusParam = request.getUrl() + "?" + request.getParams();
        HttpURLConnection conn = (HttpURLConnection) new URL(urlPlusParam).openConnection();
        addHeader(conn, request.getHeader());
        conn = useSSL(request, conn);
        return conn;
    }

}
