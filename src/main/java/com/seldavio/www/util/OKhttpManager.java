/*
 * Wraps one shared OkHttpClient with 20-second connect and read timeouts to send form-encoded POST
 * requests, optionally with extra headers, and hands each reply to an OkHttpCallback. Each request
 * first goes through isNetworkAvailable, which returns false and shows a toast on the main looper
 * when no active network is found; in that case nothing is sent. Replies arrive on an OkHttp
 * worker thread and are reposted through the static handler, so callbacks run on the looper of the
 * thread that constructed the manager.
 */
package com.seldavio.www.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.widget.Toast;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OKhttpManager {

  /**
   * Receives the response body as a string for a 2xx reply, or the HTTP status code for any other
   * reply.
   */
  public interface OkHttpCallback{
    void onResponse(String jsonValue);

    void onError(int code);
  }

  /**
   * Shared instance created by getInstance; volatile so that a thread reading the field sees the
   * written reference.
   */
  private volatile static OKhttpManager sManager;
  private Context mContext;
  private Handler mainLooperHandler;
  private OkHttpClient mClient;

  /**
   * Static and reassigned on each construction; a Handler built without a looper binds to the
   * constructing thread's looper, so that thread must have one or the constructor throws.
   */
  private static Handler handler;

  /**
   * The context is kept for connectivity checks and toasts, and mainLooperHandler always targets
   * the main thread, unlike handler.
   */
  private OKhttpManager(Context context) {
    this.mContext = context;
    mClient = new OkHttpClient.Builder()
        .connectTimeout(20, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS).build();
    handler = new Handler();
    mainLooperHandler = new Handler(mContext.getMainLooper());
    this.mContext = context;
  }

  /**
   * Once an instance exists, the context passed on later calls is not used.
   */
  public static OKhttpManager getInstance(Context context){
    if(sManager == null){
      synchronized (OKhttpManager.class){
        sManager = new OKhttpManager(context);
        return sManager;
      }
    } else {
      return sManager;
    }
  }

  /**
   * Moves success delivery from OkHttp's thread onto handler's looper; a null callback drops the
   * result.
   */
  private void onSuccessJsonStringMethod(final String jsonValue, final OkHttpCallback callBack){
    handler.post(new Runnable() {
      @Override public void run() {
        if(callBack != null){
          callBack.onResponse(jsonValue);
        }
      }
    });
  }

  private void onErrorJsonStringMethod(final int code, final OkHttpCallback callBack){
    handler.post(new Runnable() {
      @Override public void run() {
        if(callBack != null){
          callBack.onError(code);
        }
      }
    });
  }

  /**
   * post请求
   */
  public void post(String url, Map<String,String> data, final OkHttpCallback callBack){
    // When the network check returns false, the method returns without sending and the callback is
    // not called.
    if(isNetworkAvailable()){
      FormBody.Builder builder = new FormBody.Builder();
      // A null or empty map gives an empty form body, and the request is still sent as a POST.
      if(data != null && !data.isEmpty()){
        for(Map.Entry<String,String> entry : data.entrySet()){
          builder.add(entry.getKey(),entry.getValue());
        }
      }
      FormBody body = builder.build();
      Request request = new Request.Builder().url(url).post(body).build();
      Call call = mClient.newCall(request);
      call.enqueue(new Callback() {
        @Override public void onFailure(Call call, IOException e) {

        }

        // A non-2xx status such as 404 goes to onError with that code; the body is read as a
        // string only on success.
        @Override public void onResponse(Call call, Response response) throws IOException {
          if(response != null && response.isSuccessful()){
            onSuccessJsonStringMethod(response.body().string(),callBack);
          }else{
            onErrorJsonStringMethod(response.code(),callBack);
          }
        }
      });
    }
  }

  public void postWithHeader(String url, Map<String,String> data, Map<String,String> headerData, final OkHttpCallback callBack){
    if(isNetworkAvailable()){
      FormBody.Builder builder = new FormBody.Builder();
      if(data != null && !data.isEmpty()){
        for(Map.Entry<String,String> entry : data.entrySet()){
          builder.add(entry.getKey(),entry.getValue());
        }
      }
      FormBody body = builder.build();

      // A null or empty header map leaves the request with no custom headers; the headers are set
      // as a whole before the body is attached.
      Headers.Builder headerBuilder = new Headers.Builder();
      if(headerData != null && !headerData.isEmpty()){
        for(Map.Entry<String,String> header : headerData.entrySet()){
          headerBuilder.add(header.getKey(),header.getValue());
        }
      }

      Request.Builder requestBuilder = new Request.Builder();
      requestBuilder.url(url);
      requestBuilder.headers(headerBuilder.build());
      requestBuilder.post(body);
      Request request = requestBuilder.build();
      Call call = mClient.newCall(request);
      call.enqueue(new Callback() {
        @Override public void onFailure(Call call, IOException e) {

        }

        @Override public void onResponse(Call call, Response response) throws IOException {
          if(response != null && response.isSuccessful()){
            onSuccessJsonStringMethod(response.body().string(),callBack);
          }else{
            onErrorJsonStringMethod(response.code(),callBack);
          }
        }
      });
    }

  }

  /**
   * Returns true only when an active network exists and reports itself available; a missing
   * ConnectivityManager or a missing or unavailable network posts the unavailable toast to the
   * main thread and falls through to false.
   */
  public boolean isNetworkAvailable() {
    ConnectivityManager cm =
        (ConnectivityManager) mContext.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    if (cm == null) {
      mainLooperHandler.post(new Runnable() {
        @Override public void run() {
          Toast.makeText(mContext, "网路不可用", Toast.LENGTH_LONG).show();
        }
      });

    } else {
      NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
      if (netWorkInfo != null && netWorkInfo.isAvailable()) {
        return true;
      }else{
        mainLooperHandler.post(new Runnable() {
          @Override public void run() {
            Toast.makeText(mContext, "网路不可用", Toast.LENGTH_LONG).show();
          }
        });
      }
    }
    return false;
  }



}
