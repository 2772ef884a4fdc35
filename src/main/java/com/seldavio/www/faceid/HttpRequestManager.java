/*
 * Sends two multipart POSTs over one shared OkHttpClient. getBizToken posts identity fields and an
 * optional reference JPEG, and getFaceResult posts a biz token. Both build their text fields
 * through form and hand the body to post, which enqueues the call on OkHttp's threads. answer then
 * moves the outcome onto the main looper, so callbacks may touch views.
 */
package com.seldavio.www.faceid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.megvii.faceidiol.sdk.util.RequestParams;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The FaceID HTTP API: multipart POSTs whose answers reach the callback on the main thread,
 * onSuccess(body) on a 2xx answer, onFailure(status, body) on any other, onFailure(-1, null) when
 * the request fails.
 */
public class HttpRequestManager {

    /**
     * A single instance, so every request shares one client with its connection and thread pools.
     */
    private static final HttpRequestManager INSTANCE = new HttpRequestManager();

    /**
     * 10 s to connect and 20 s to read; a timeout goes down the failure path as onFailure(-1,
     * null).
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS).build();
    /**
     * Tied to the main looper whichever thread first loads the class.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static HttpRequestManager getInstance() {
        return INSTANCE;
    }

    public void getBizToken(Context context, String url, String sign, String signVersion, String livenessType,
                            int livenessActionCount, int comparisonType, String idcardName, String idcardNumber,
                            String uuid, byte[] imageRef, HttpRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        params.putParam("sign", sign);
        params.putParam("sign_version", signVersion);
        params.putParam("liveness_type", livenessType);
        // The numbers go as text because form fields are strings; for example, 3 becomes "3".
        params.putParam("liveness_action_count", String.valueOf(livenessActionCount));
        params.putParam("comparison_type", String.valueOf(comparisonType));
        params.putParam("idcard_name", idcardName);
        params.putParam("idcard_number", idcardNumber);
        params.putParam("uuid", uuid);
        MultipartBody.Builder body = form(params);
        // With no reference image, the form holds only the text fields.
        if (imageRef != null) {
            // Sent as a file part named image_ref1 with a JPEG media type; the bytes go as given.
            body.addFormDataPart("image_ref1", "image_ref1.jpg", RequestBody.create(MediaType.parse("image/jpeg"), imageRef));
        }
        post(url, body.build(), callBack);
    }

    public void getFaceResult(Context context, String url, String sign, String signVersion, String bizToken,
                              HttpRequestCallBack callBack) {
        RequestParams params = new RequestParams();
        params.putParam("sign", sign);
        params.putParam("sign_version", signVersion);
        params.putParam("biz_token", bizToken);
        params.putParam("return_image", "1");
        post(url, form(params).build(), callBack);
    }

    /** The non-empty text fields; the params' own time stamp is no field of the API. */
    private static MultipartBody.Builder form(RequestParams params) {
        // The part boundary is generated by the builder; only the FORM type is set here.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> entry : params.getParams().entrySet()) {
            // String.valueOf turns a null value into the text "null", which is not empty and so is
            // sent.
            String value = String.valueOf(entry.getValue());
            if (!entry.getKey().equals("__time__") && !value.isEmpty()) {
                body.addFormDataPart(entry.getKey(), value);
            }
        }
        return body;
    }

    private void post(String url, RequestBody body, final HttpRequestCallBack callBack) {
        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // No response at all, such as a DNS failure or a timeout, gives status -1 and no
                // body.
                answer(callBack, -1, null, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read into memory, also for error statuses, so onFailure can
                // hand the server's bytes on.
                byte[] bytes = response.body().bytes();
                // The text is decoded only for 2xx statuses, and whether it is null is all that
                // answer uses to pick the callback; for example, a 404 gives onFailure(404,
                // bytes).
                answer(callBack, response.code(), bytes, response.isSuccessful() ? new String(bytes, "UTF-8") : null);
            }
        });
    }

    /**
     * Called on an OkHttp thread; posting to mainHandler runs both callbacks on the main thread.
     */
    private void answer(final HttpRequestCallBack callBack, final int status, final byte[] bytes, final String text) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (text != null) {
                    callBack.onSuccess(text);
                } else {
                    callBack.onFailure(status, bytes);
                }
            }
        });
    }
}
