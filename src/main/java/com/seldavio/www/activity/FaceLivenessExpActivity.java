package com.seldavio.www.activity;

import android.content.Intent;

import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.seldavio.www.faceid.HRSdkActivity;

import java.util.HashMap;

/**
 * The liveness screen: when the face SDK reports completion it keeps the images and answers
 * PREVIEW_ACTIVITY_RESULAT_CODE with faceImg (the key of the best image) and cardCode (1 passed,
 * -1 not).
 */
public class FaceLivenessExpActivity extends FaceLivenessActivity {

    private static HashMap<String, String> mBase64ImageMap = new HashMap<>();

    public static HashMap<String, String> getmBase64ImageMap() {
        return mBase64ImageMap;
    }

    @Override
    public void onLivenessCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
        super.onLivenessCompletion(status, message, base64ImageMap);
        mBase64ImageMap = base64ImageMap == null ? new HashMap<String, String>() : base64ImageMap;
        Intent intent = new Intent();
        boolean passed = status == FaceStatusEnum.OK && !mBase64ImageMap.isEmpty();
        intent.putExtra("cardCode", passed ? 1 : -1);
        if (passed) {
            intent.putExtra("faceImg", bestImageKey());
        }
        setResult(HRSdkActivity.PREVIEW_ACTIVITY_RESULAT_CODE, intent);
        finish();
    }

    /** The SDK names its best frames bestImage0, bestImage1...; another key only when none is. */
    private static String bestImageKey() {
        String key = null;
        for (String name : mBase64ImageMap.keySet()) {
            if (key == null || (name.startsWith("bestImage") && (!key.startsWith("bestImage") || name.compareTo(key) < 0))) {
                key = name;
            }
        }
        return key;
    }
}
