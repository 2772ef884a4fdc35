/*
 * Builds each backend URL by adding a path to the base URL resource and POSTs through the shared
 * OKhttpManager, passing the caller's callback on unchanged. Form fields go in a map, and the
 * camera call also sends a header map.
 */
package com.seldavio.www.util;

import android.content.Context;

import com.seldavio.www.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The backend's calls. The base URL is the string resource app_api_base_url.
 */
public class AppApi {

  /**
   * Plain concatenation, so the resource must end with a slash: base "B/" plus "weather" gives
   * "B/weather".
   */
  private static String url(Context context, String path) {
    return context.getString(R.string.app_api_base_url) + path;
  }

  public static void requestWeather(Context context, OKhttpManager.OkHttpCallback callback) {
    // The weather call sends no form fields, so null is passed for the map.
    OKhttpManager.getInstance(context).post(url(context, "weather"), null, callback);
  }

  public static void requestTowerCraneData(Context context, String orgId, String tweqId, OKhttpManager.OkHttpCallback callback) {
    Map<String, String> data = new HashMap<>();
    data.put("orgId", orgId);
    data.put("tweqId", tweqId);
    // orgId and tweqId are sent as given; a null value is still put in the map.
    OKhttpManager.getInstance(context).post(url(context, "towerCrane/realtime"), data, callback);
  }

  public static void updateCameraStatus(Context context, String caeqId, String status, String accessToken, OKhttpManager.OkHttpCallback callback) {
    Map<String, String> data = new HashMap<>();
    data.put("caeqId", caeqId);
    data.put("status", status);
    Map<String, String> header = new HashMap<>();
    header.put("accessToken", accessToken);
    // accessToken goes as a request header, not as a form field.
    OKhttpManager.getInstance(context).postWithHeader(url(context, "camera/status"), data, header, callback);
  }
}
