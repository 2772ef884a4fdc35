/*
 * Sends asynchronous POST requests with OkHttp, appending the access token to the URL as an
 * access_token query parameter and passing the reply straight to the caller's Callback. The plain
 * overloads build a body from a string and a content type, while the photo variants wrap the
 * parameters in a Base64RequestBody.
 */
package com.seldavio.www.util.bdutil;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * http工具类
 */
public class HttpUtil {

    public static void post(String requestUrl, String accessToken, String params,Callback callback) throws Exception {
        // When no content type is given, the body is sent as form-urlencoded.
        String contentType = "application/x-www-form-urlencoded";
        HttpUtil.post(requestUrl, accessToken, contentType, params,callback);
    }

    public static void post(String requestUrl, String accessToken, String contentType, String params,Callback callback)
            throws Exception{
        // The token is concatenated as is, so requestUrl must not already carry a query string,
        // and the token must already be URL-safe.
        String urlStr = requestUrl+"?access_token=" + accessToken;
        HttpUtil.postGeneralUrl(urlStr, contentType, params,callback);
    }

    public static void postGeneralUrl(String generalUrl, String contentType, String params,Callback callback)
            throws Exception {
        // A new client with OkHttp's default settings is built for each call; enqueue returns at
        // once, and the callback runs later on an OkHttp thread.
        OkHttpClient client = new OkHttpClient();
        MediaType mediaType = MediaType.parse(contentType);
        RequestBody reqbody = RequestBody.create(mediaType,params);
        Request request = new Request.Builder()
                .url(generalUrl)
                .post(reqbody)
                .build();
        client.newCall(request).enqueue(callback);
    }

    public static void photoPost(String requestUrl, String accessToken, String params,Callback callback) throws Exception {
        String urlStr = requestUrl+"?access_token=" + accessToken;
        HttpUtil.photoPostGeneralUrl(urlStr, params,callback);
    }

    public static void photoPostGeneralUrl(String generalUrl, String params,Callback callback)
            throws Exception {
        OkHttpClient client = new OkHttpClient();
        // The parameter string is handed to the body through setJsonParams rather than through a
        // media type and string.
        Base64RequestBody base64RequestBody = new Base64RequestBody();
        base64RequestBody.setJsonParams(params);
        Request request = new Request.Builder()
                .url(generalUrl)
                .post(base64RequestBody)
                .build();
        client.newCall(request).enqueue(callback);
    }
}
