/*
 * Activity that reads an API key and secret from the JSON "params" extra of its launching Intent,
 * uses them to build a signature, and starts ID-card detection with it. onCreate stores the
 * credentials in static fields before calling execute, which builds a portrait-mode config and
 * calls beginDetect; a worker thread then signs, initializes the detection manager and starts
 * detection. This activity is registered as the detection listener, so a finished detection
 * returns here. There the card's text fields and images become a JSON string that is set as the
 * activity result.
 */
package com.seldavio.www.faceid;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.megvii.faceidiol.sdk.manager.IDCardDetectListener;
import com.megvii.faceidiol.sdk.manager.IDCardInfo;
import com.megvii.faceidiol.sdk.manager.IDCardManager;
import com.megvii.faceidiol.sdk.manager.IDCardResult;
import com.megvii.faceidiol.sdk.manager.UserDetectConfig;

import java.util.HashMap;

import org.apache.cordova.CallbackContext;

public class IdCardPlugin extends Activity implements IDCardDetectListener {
    /**
     * Static so the worker thread started in beginDetect reads the values stored by onCreate.
     */
    private static String _apiKey;
    private static String _secret;
    private static boolean isBoth;
    private Activity _activity;
    private CallbackContext _callbackContext;
    private UserDetectConfig config;
    /**
     * Shared static image buffers, reset to null in onDestroy.
     */
    public static byte[] faceImg;
    public static byte[] portraitImg;
    public static byte[] emblemImg;
    
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 100;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this._activity = this;

        // The permission request is asynchronous, so onCreate goes on to start detection without
        // waiting for the user's answer.
        this.requestCameraPerm();

        Intent intent = getIntent();
        String str = intent.getStringExtra("params");
        isBoth = intent.getBooleanExtra("isBoth", false);

        // The extra must be a JSON object string with apiKey and secret, stored before execute
        // because the worker thread reads them.
        JSONObject jsonObject = JSONObject.parseObject(str);
        _apiKey = jsonObject.getString("apiKey");
        _secret = jsonObject.getString("secret");

        this.execute();
    }

    public void execute() {
        this.config = new UserDetectConfig();
        this.config.setScreenDirection(Configuration.ORIENTATION_PORTRAIT);

        this.beginDetect();
    }

    /**
     * 相机权限
     */
    private void requestCameraPerm() {
        if (Build.VERSION.SDK_INT >= 23) {
            int checkCallPhonePermission = checkSelfPermission(Manifest.permission.CAMERA);
            if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
            }
        }
    }

    private void beginDetect() {

        new Thread(new Runnable() {

            @Override
            public void run() {
                // The signature uses Unix seconds and covers a 86400-second window: a start of
                // 1000 gives an end of 87400.
                long currentTimeMillis = System.currentTimeMillis() / 1000;
                String sign = GenerateSign.appSign(_apiKey, _secret,
                        currentTimeMillis, currentTimeMillis + 86400);
                // On success, the token passed to initSuccess is the one startDetect needs.
                IDCardManager.getInstance().init(_activity, sign, "hmac_sha1", config, new IDCardManager.InitCallBack() {

                    @Override
                    public void initSuccess(String bizToken) {

                        // The listener is registered before detection starts so that the finish
                        // callback reaches onIdCardDetectFinish.
                        IDCardManager.getInstance().setIdCardDetectListener(IdCardPlugin.this);
                        IDCardManager.getInstance().startDetect(_activity, bizToken, "");
                    }

                    @Override
                    public void initFailed(int errorCode, String errorMsg) {

                    }
                });
            }

        }).start();
    }

    @Override
    public void onIdCardDetectFinish(IDCardResult result) {
        // Only these two result codes set a result and close the activity; any other code leaves
        // it open with no result set.
        if (result.getResultCode() == 1001 || result.getResultCode() == 1002){
            HashMap<String, Object> returnMap = new HashMap<>();

            IDCardInfo idCardInfo = result.getIdCardInfo();
            returnMap.put("name", idCardInfo.getName().getText());
            returnMap.put("gender", idCardInfo.getGender().getText());
            returnMap.put("nation", idCardInfo.getNationality().getText());
            // The parts are joined with hyphens and no padding is added, so year 1990, month 1,
            // day 2 gives "1990-1-2".
            returnMap.put("birth", idCardInfo.getBirthYear().getText()+"-"+idCardInfo.getBirthMonth().getText()+"-"+idCardInfo.getBirthDay().getText());
            returnMap.put("idcardNumber", idCardInfo.getIdcardNumber().getText());
            returnMap.put("address", idCardInfo.getAddress().getText());
            returnMap.put("validDateStart", idCardInfo.getValidDateStart().getText());
            returnMap.put("validDateEnd", idCardInfo.getValidDateEnd().getText());
            returnMap.put("issuedBy", idCardInfo.getIssuedBy().getText());

            // The image data goes into the same map, so it is serialized into the JSON string
            // along with the text fields.
            returnMap.put("imagePortrait", idCardInfo.getImagePortrait());
            returnMap.put("imageFrontside", idCardInfo.getImageFrontside());
            returnMap.put("imageBackside", idCardInfo.getImageBackside());
            // The caller reads the JSON from the "result" extra, and finish then closes the
            // detection activity.
            setResult(RESULT_OK, new Intent().putExtra("result", JSONObject.toJSONString(returnMap)));
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static buffers are cleared so image data does not outlive this activity.
        faceImg = null;
        portraitImg = null;
        emblemImg = null;
    }
    
}
