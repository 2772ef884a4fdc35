/*
 * Stand-in for the Baidu face SDK's liveness screen (the phone camera; not served). Without the
 * face licence, which the stand-in SDK always refuses, the liveness completes at once as failed:
 * onLivenessCompletion with Error_LicenseFailed and no images.
 */
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusEnum;

import java.util.HashMap;

public class FaceLivenessActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!FaceSDKManager.getInstance().isLicensed()) {
            onLivenessCompletion(FaceStatusEnum.Error_LicenseFailed, "license failed", new HashMap<String, String>());
        }
    }

    public void onLivenessCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
    }
}
