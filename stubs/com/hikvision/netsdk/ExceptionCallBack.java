/* Stand-in for the Hikvision HCNetSDK (a device SDK that is not served): members as the app calls them. */
package com.hikvision.netsdk;

public interface ExceptionCallBack {
    void fExceptionCallBack(int iType, int iUserID, int iHandle);
}
