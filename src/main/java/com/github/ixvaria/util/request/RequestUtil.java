/*
 * Fluent single-use HTTP client. get or post fixes the URL and method once, and the other setters
 * fill in parameters, headers and certificate. action then dispatches to the factory registered
 * for the method and reads the whole response as a UTF-8 string.
 */
package com.github.ixvaria.util.request;

import com.alibaba.fastjson.JSON;
import com.github.ixvaria.util.wechatpay.exception.RequestMethodResettingException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class RequestUtil {

	private Request request;
	/**
	 * Static table shared by all instances; registering a second factory for the same method
	 * replaces the first.
	 */
	private static final Map<Request.Method, RequestFactory> requestFactories;

	static {
		requestFactories = new HashMap<>(10);
	}

	public static final void addRequestFactory(Request.Method method, RequestFactory factory) {
		requestFactories.put(method, factory);
	}

	public RequestUtil() {

	}

	public RequestUtil get(String url) {
		// A RequestUtil carries one request, so calling get or post a second time throws
		// RequestMethodResettingException. The setters below need one of them to be called first.
		if (request != null) {
			throw new RequestMethodResettingException();
		}
		request = new Request(url);
		request.setMethod(Request.Method.GET);
		return this;
	}

	public RequestUtil post(String url) {
		if (request != null) {
			throw new RequestMethodResettingException();
		}
		request = new Request(url);
		request.setMethod(Request.Method.POST);
		return this;
	}

	// 暂未提供 put方法

	// 设置证书
	public RequestUtil useSSL(String certPath, String certPwd) {
		request.setProtocol(Request.Protocol.HTTPS);
		request.setCertPath(certPath);
		request.setCertPwd(certPwd);
		return this;
	}

	// 加入请求参数
	public RequestUtil addParam(String param) {
		request.setParams(param);
		return this;
	}

	// 加入请求参数
	public RequestUtil addParam(Map<String, String> params, boolean isJson) throws UnsupportedEncodingException {
		if (isJson) {
			request.setParams(JSON.toJSONString(params));
		} else {
			StringBuffer paramSb = new StringBuffer();
			for (String key : params.keySet()) {
				// Keys are used as given and values are URL-encoded, so {a=x y} becomes a=x+y&;
				// the trailing ampersand is dropped below.
				paramSb.append(key + "=" + URLEncoder.encode(params.get(key), "UTF-8") + "&");
			}
			request.setParams(paramSb.substring(0, paramSb.length() - 1));
		}
		return this;
	}

	// 设置请求头
	public RequestUtil addHeader(Map<String, String> header) {
		request.setHeader(header);
		return this;
	}

	public String action() throws IOException {
		// Needs a factory for the method registered beforehand, which constructing GetRequest or
		// PostRequest does.
		URLConnection conn = requestFactories.get(request.getMethod()).create(request);
		return getHttpReturnString(conn);
	}

	// 通过返回句柄获取到返回字符串
	public String getHttpReturnString(URLConnection httpURLConnection) throws IOException {
		StringBuffer resultBuffer = new StringBuffer();
		InputStream inputStream = null;
		InputStreamReader reader = null;
		BufferedReader bufferedReader = null;
		try {
			inputStream = httpURLConnection.getInputStream();
			reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
			bufferedReader = new BufferedReader(reader);
			String tempStr = null;
			// Lines are joined without their line breaks, so a two-line body reads back as one
			// line.
			while ((tempStr = bufferedReader.readLine()) != null) {
				resultBuffer.append(tempStr);
			}
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
			if (reader != null) {
				reader.close();
			}
			if (bufferedReader != null) {
				bufferedReader.close();
			}
		}
		return resultBuffer.toString();
	}

}
