/*
 * Cordova plugin that answers the androidVersion action with the device's API level as a string,
 * for example "28"; any other action succeeds with "unknown", and execute always reports the
 * action as handled.
 */
package com.seldavio.www.version;

import android.os.Build;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class OsVersion extends CordovaPlugin {

  private CallbackContext callbackContext;

  @Override
  public boolean execute(String action, JSONArray args, CallbackContext callbackContext)
      throws JSONException {
    this.callbackContext = callbackContext;
    if(action.equals("androidVersion")){
      String sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
      this.callbackContext.success(sdkVersion);
      return true;
    }
    this.callbackContext.success("unknown");
    return true;
  }
}
