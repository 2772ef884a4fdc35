package com.seldavio.www.tower;

import android.content.Intent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Cordova entry point of the tower-crane screen: args[0] is the JSON object {orgId, tweqId,
 * isOpenRandom}, handed on as text in the towerCrane extra.
 */
public class TowerCranePlugin extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext)
            throws JSONException {
        if (action.equals("showTowerCrane")) {
            Intent intent = new Intent(cordova.getActivity(), TowerCraneActivity.class);
            intent.putExtra("towerCrane", args.getString(0));
            cordova.startActivityForResult(this, intent, 0);
        }
        return true;
    }
}
