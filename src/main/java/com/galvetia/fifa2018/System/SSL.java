/*
 * Sends one blocking HTTP call through a new OkHttp client and returns its Response, or null on
 * any exception. With check true, it posts a form whose single field, jsonObject, carries the Gson
 * JSON of the given object; otherwise it sends a plain GET. The client, body, request and response
 * are kept in fields and replaced by each call.
 */
package com.galvetia.fifa2018.System;

import com.google.gson.Gson;
import com.galvetia.fifa2018.Domain.WrapObjToNetwork;

import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SSL {

    private RequestBody body = null;
    private OkHttpClient client_send_code = null;
    private Gson gson = null;
    private Request request = null;
    private Response response = null;

    /**
     * execute() blocks the calling thread, so this must run off the Android main thread, where
     * network calls are refused.
     */
    public Response OkHttp(String browser_url, WrapObjToNetwork object, boolean check) {
        try {

            client_send_code = new OkHttpClient.Builder()
                    .build();

            gson = new Gson();

            if (check) {
                body = new FormBody.Builder()
                        .add("jsonObject", gson.toJson(object))
                        .build();

                request = new Request.Builder()
                        .url(browser_url)
                        .post(body)
                        .build();
            }else{
                // With no method set, Request.Builder sends a GET; the body field keeps whatever
                // an earlier call built.
                request = new Request.Builder()
                        .url(browser_url)
                        .build();
            }

            // The caller owns the returned Response and must close it to release the connection.
            response = client_send_code.newCall(request).execute();

        } catch (Exception ex) {
            response = null;
        }

        return response;

    }

    class TrustAllManager implements X509TrustManager{


        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {

        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }

    }

    class AllowAllHostnameVerifier implements HostnameVerifier{
        @Override
        public boolean verify(String s, SSLSession sslSession) {
            return  true;
        }
    }

}
