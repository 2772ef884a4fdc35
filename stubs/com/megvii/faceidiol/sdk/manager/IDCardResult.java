/* Stand-in for the Megvii FaceID card SDK (the vendor's sign-in and the phone camera; not served): members as the app calls them. */
package com.megvii.faceidiol.sdk.manager;

/** A finished scan: its result code (1001 front, 1002 back read) and, when read, the card. */
public class IDCardResult {
    private final int resultCode;
    private final IDCardInfo idCardInfo;

    public IDCardResult(int resultCode, IDCardInfo idCardInfo) {
        this.resultCode = resultCode;
        this.idCardInfo = idCardInfo;
    }

    public int getResultCode() {
        return resultCode;
    }

    public IDCardInfo getIdCardInfo() {
        return idCardInfo;
    }
}
