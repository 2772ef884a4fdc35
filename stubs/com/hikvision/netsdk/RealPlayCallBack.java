/* Stand-in for the Hikvision HCNetSDK (a device SDK that is not served): members as the app calls them. */
package com.hikvision.netsdk;

public interface RealPlayCallBack {
    void fRealDataCallBack(int iRealHandle, int iDataType, byte[] pDataBuffer, int iDataSize);
}
