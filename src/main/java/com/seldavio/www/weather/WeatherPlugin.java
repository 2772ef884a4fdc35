/*
 * Opens the weather screen when the page calls showWeather, registering this plugin for its
 * result.
 */
package com.seldavio.www.weather;

import android.content.Intent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Cordova entry point of the weather screen.
 */
public class WeatherPlugin extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext)
            throws JSONException {
        if (action.equals("showWeather")) {
            Intent intent = new Intent(cordova.getActivity(), WeatherActivity.class);
            cordova.startActivityForResult(this, intent, 0);
        }
        // True for every action, so the page never gets an invalid-action error, even when nothing
        // was started.
        return true;
    }
}
