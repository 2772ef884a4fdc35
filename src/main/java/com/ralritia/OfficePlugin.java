/*
 * Cordova plugin that opens OfficeActivity for a URL given as the first argument. "showOffice"
 * passes empty captions, while "showImgWithText" copies time, address and desc from a JSON object
 * in the second argument. An empty URL makes execute return false; any other call returns true,
 * including unrecognised actions.
 */
package com.ralritia;

import android.content.Intent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfficePlugin extends CordovaPlugin {

    private CallbackContext callbackContext;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext)
            throws JSONException {
        if(action.equals("showOffice")){
            this.callbackContext = callbackContext;
            Intent intent = new Intent(cordova.getActivity(), OfficeActivity.class);
            String url = args.getString(0);
            if (url.equals("")){
                return false;
            }
            intent.putExtra("url",url);
            // Empty strings are passed so the activity's caption views get blank text rather than
            // null.
            intent.putExtra("time","");
            intent.putExtra("address","");
            intent.putExtra("desc","");
            cordova.startActivityForResult(this,intent,0);
        }else if(action.equals("showImgWithText")){
            this.callbackContext = callbackContext;
            Intent intent = new Intent(cordova.getActivity(), OfficeActivity.class);
            String url = args.getString(0);
            // A missing object or missing caption key makes getJSONObject or getString throw
            // JSONException, which propagates out of execute before any activity starts.
            JSONObject captionJson = args.getJSONObject(1);
            if (url.equals("")){
                return false;
            }
            intent.putExtra("url",url);
            intent.putExtra("time",captionJson.getString("time"));
            intent.putExtra("address",captionJson.getString("address"));
            intent.putExtra("desc",captionJson.getString("desc"));
            // Request code 0 is used for both actions.
            cordova.startActivityForResult(this,intent,0);
        }
        return true;
    }
}
