/*
 * Builds POST connections that send the request's parameter string as a UTF-8 body.
 */
package com.github.ixvaria.util.request;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class PostRequest extends AbstractRequest {

    @Override
    public Request.Method method() {
        return Request.Method.POST;
    }

    @Override
    public HttpURLConnection create(Request request) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        conn.setDoInput(true);
        conn.setDoOutput(true);
        addHeader(conn, request.getHeader());
        conn = useSSL(request, conn);
        // The body is written last because opening the output stream connects, after which headers
        // and the socket factory can no longer be set.
        addPostParam(conn, request.getParams().getBytes(StandardCharsets.UTF_8));
        return conn;
    }

}
