/* Stand-in for the Megvii MegLive face SDK (the vendor's sign-in and the phone camera; not served): members as the app calls them. */
package com.megvii.meglive_sdk.sdk.listener;

public interface FaceIdDetectListener {
    void onSuccess(int code, String msg);

    void onFailed(int code, String msg);
}
