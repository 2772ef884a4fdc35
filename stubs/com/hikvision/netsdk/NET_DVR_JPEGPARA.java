/* Stand-in for the Hikvision HCNetSDK (a device SDK that is not served): members as the app calls them. */
package com.hikvision.netsdk;

public class NET_DVR_JPEGPARA {
    public short wPicSize;
    public short wPicQuality;
}
