/* Stand-in for the Megvii FaceID card SDK (the vendor's sign-in and the phone camera; not served): members as the app calls them. */
package com.megvii.faceidiol.sdk.manager;

public class UserDetectConfig {
    /** The scan screen's orientation: the stand-in shows no screen. */
    public void setScreenDirection(int screenDirection) {
    }
}
