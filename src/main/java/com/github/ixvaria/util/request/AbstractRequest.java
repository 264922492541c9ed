/*
 * Shared base for the HTTP connection factories: constructing any subclass registers it with
 * RequestUtil under its method. The helpers here copy headers onto a connection, write a POST body
 * and, for HTTPS requests, install a socket factory built from a PKCS12 client certificate.
 */
package com.github.ixvaria.util.request;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public abstract class AbstractRequest implements RequestFactory {

    public AbstractRequest() {
        this.register();
    }

    /**
     * Every map entry becomes a request property, so this must run before the connection is
     * opened.
     */
    protected void addHeader(HttpURLConnection conn, Map<String, String> header) {
        for (String key : header.keySet()) {
            conn.setRequestProperty(key, header.get(key));
        }
    }

    protected void addPostParam(HttpURLConnection conn, byte[] param) throws IOException {
        OutputStream outputStream = null;
        try {
            outputStream = conn.getOutputStream();
            outputStream.write(param);
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
        }
    }

    protected HttpURLConnection useSSL(Request request, HttpURLConnection conn) {
        // Only requests switched to HTTPS by RequestUtil.useSSL get the certificate; the cast
        // assumes the URL uses the https scheme.
        if (request.getProtocol() == Request.Protocol.HTTPS) {
            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) conn;
            SSLSocketFactory sslSocketFactory = getSSLCert(request.getCertPath(), request.getCertPwd());
            httpsURLConnection.setSSLSocketFactory(sslSocketFactory);
            return httpsURLConnection;
        }
        return conn;
    }

    protected SSLSocketFactory getSSLCert(String path, String pwd) {
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(new File(path));
            // The same password unlocks the PKCS12 store and its private key. The null
            // trust-manager array leaves the default trust store in charge of checking the server.
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(fileInputStream, pwd.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pwd.toCharArray());
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(kmf.getKeyManagers(), null, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
