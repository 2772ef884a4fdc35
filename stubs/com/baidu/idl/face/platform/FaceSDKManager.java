/*
 * Stand-in for the Baidu face SDK (not served): members as the app calls them. Its licence is a
 * licence check: initialize always refuses it, so the SDK is never licensed.
 */
package com.baidu.idl.face.platform;

import android.content.Context;

public class FaceSDKManager {
    private static final FaceSDKManager INSTANCE = new FaceSDKManager();

    public static FaceSDKManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, String licenseId, String licenseFileName) {
        // the licence is refused, whatever the id and file
    }

    public boolean isLicensed() {
        return false;
    }
}
