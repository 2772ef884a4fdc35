/* Stand-in for the Megvii FaceID card SDK (the vendor's sign-in and the phone camera; not served): members as the app calls them. */
package com.megvii.faceidiol.sdk.manager;

public interface IDCardDetectListener {
    void onIdCardDetectFinish(IDCardResult result);
}
