/*
 * Cordova plugin entry point with two actions read from the first JSON argument. showVideo picks
 * one of two video activities by exact brand string and starts it with the camera's connection
 * fields as extras. getVideoHeadPic fills a HeadPicUtil with the same fields and returns its
 * snapshot string through the callback.
 */
package com.video;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlugin extends CordovaPlugin {

    /**
     * Stored on showVideo calls; getVideoHeadPic answers through the callbackContext argument
     * instead.
     */
    private CallbackContext callbackContext;

    public VideoPlugin() { }

    @Override
    public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) throws JSONException {
        // A missing key makes getString or getInt throw JSONException, which leaves execute before
        // any activity starts.
        if (action.equals("showVideo")) {
            this.callbackContext = callbackContext;
            JSONObject json = args.getJSONObject(0);
            String brand = json.getString("brand");
            Log.e("mjk",brand);
            // Matches the first brand string exactly; both activity branches pass the same nine
            // extras, with videoPort as a string.
            if(brand!=null&&!brand.equals("")&&brand.equals("海康威视")){
                Log.e("mjk","进入海康威视");
                Intent intent =new Intent(this.cordova.getActivity(), VideoActivity.class);
                int videoIndex = json.getInt("videoIndex");
                String videoIp = json.getString("videoIp");
                String videoPort = json.getString("videoPort");
                String videoUser = json.getString("videoUser");
                String videoPassword = json.getString("videoPassword");
                int monitorType = json.getInt("monitorType");
                String videoDesc = json.getString("videoDesc");
                String caeqId = json.getString("caeqId");
                String accessToken = json.getString("accessToken");
                intent.putExtra("videoIndex",videoIndex);
                intent.putExtra("videoIp",videoIp);
                intent.putExtra("videoPort", videoPort);
                intent.putExtra("videoUser",videoUser);
                intent.putExtra("videoPassword", videoPassword);
                intent.putExtra("monitorType",monitorType);
                intent.putExtra("videoDesc",videoDesc);
                intent.putExtra("caeqId",caeqId);
                intent.putExtra("accessToken",accessToken);
                // Started for result with request code 0, with this plugin as the receiver of the
                // result.
                cordova.startActivityForResult(this,intent,0);

            }else if(brand!=null&&!brand.equals("")&&brand.equals("大华")){
                Log.e("mjk","进入大华");
                Intent intent =new Intent(this.cordova.getActivity(), DahuaVideoActivity.class);
                int videoIndex = json.getInt("videoIndex");
                String videoIp = json.getString("videoIp");
                String videoPort = json.getString("videoPort");
                String videoUser = json.getString("videoUser");
                String videoPassword = json.getString("videoPassword");
                int monitorType = json.getInt("monitorType");
                String videoDesc = json.getString("videoDesc");
                String caeqId = json.getString("caeqId");
                String accessToken = json.getString("accessToken");
                intent.putExtra("videoIndex",videoIndex);
                intent.putExtra("videoIp",videoIp);
                intent.putExtra("videoPort", videoPort);
                intent.putExtra("videoUser",videoUser);
                intent.putExtra("videoPassword", videoPassword);
                intent.putExtra("monitorType",monitorType);
                intent.putExtra("videoDesc",videoDesc);
                intent.putExtra("caeqId",caeqId);
                intent.putExtra("accessToken",accessToken);
                cordova.startActivityForResult(this,intent,0);
            }else{
                // Any other brand only gets a short toast; the callback is not answered here.
                Toast.makeText(this.cordova.getActivity(), "暂不支持该品牌的摄像头", Toast.LENGTH_SHORT).show();
            }

        }
        else if(action.equals("getVideoHeadPic")){
            HeadPicUtil headPicUtil=new HeadPicUtil(this.cordova.getActivity());
            JSONObject json = args.getJSONObject(0);
            headPicUtil.playIndex=json.getInt("videoIndex");
            headPicUtil.ip= json.getString("videoIp");
            // The port string is parsed to int here, so a non-numeric videoPort throws
            // NumberFormatException.
            headPicUtil.port= Integer.parseInt(json.getString("videoPort"));
            headPicUtil.account= json.getString("videoUser");
            headPicUtil.password= json.getString("videoPassword");
            String headPic=headPicUtil.getHeadPic();
            // An empty string from getHeadPic counts as a failed capture and is sent through
            // error.
            if(!headPic.equals("")){
                callbackContext.success(headPic);
            }else{
                callbackContext.error("截图失败");
            }


        }
        // true is returned for every action, including unknown ones, so Cordova never reports an
        // invalid action.
        return true;
    }
}
