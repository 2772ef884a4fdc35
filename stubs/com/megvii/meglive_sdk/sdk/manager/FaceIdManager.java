/*
 * Stand-in for the Megvii MegLive face SDK (the vendor's sign-in and the phone camera; not served):
 * members as the app calls them. init with a biz token answers the init listener's onSuccess
 * (onFailed without one); startDetect starts the liveness scan, which is the device's: a test
 * finishes it with finishDetect, which calls the detect listener.
 */
package com.megvii.meglive_sdk.sdk.manager;

import android.content.Context;

import com.megvii.meglive_sdk.sdk.listener.FaceIdDetectListener;
import com.megvii.meglive_sdk.sdk.listener.FaceIdInitListener;

public class FaceIdManager {

    private static final FaceIdManager INSTANCE = new FaceIdManager();

    private FaceIdInitListener initListener;
    private FaceIdDetectListener detectListener;
    private String bizToken;
    private boolean detecting;

    public static FaceIdManager getInstance(Context context) {
        return INSTANCE;
    }

    public void setFaceIdInitListener(FaceIdInitListener initListener) {
        this.initListener = initListener;
    }

    public void setFaceIdDetectListener(FaceIdDetectListener detectListener) {
        this.detectListener = detectListener;
    }

    /** The scan screen's language: the stand-in shows no screen. */
    public void setLanguage(Context context, String language) {
    }

    /** The vendor's server: the stand-in reaches none. */
    public void setHost(Context context, String host) {
    }

    public void init(String bizToken) {
        if (initListener == null) {
            return;
        }
        if (bizToken == null || bizToken.isEmpty()) {
            initListener.onFailed(1, "ILLEGAL_PARAMETER");
            return;
        }
        this.bizToken = bizToken;
        initListener.onSuccess();
    }

    public void startDetect() {
        detecting = bizToken != null;
    }

    /** For a test: the device finishes the liveness scan under way; false when none is. */
    public boolean finishDetect(int code, String msg) {
        if (!detecting || detectListener == null) {
            return false;
        }
        detecting = false;
        detectListener.onSuccess(code, msg);
        return true;
    }
}
