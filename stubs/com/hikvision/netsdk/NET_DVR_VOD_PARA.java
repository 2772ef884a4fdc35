/* Stand-in for the Hikvision HCNetSDK (a device SDK that is not served): members as the app calls them. */
package com.hikvision.netsdk;

import android.view.Surface;

public class NET_DVR_VOD_PARA {
    public NET_DVR_STREAM_INFO struIDInfo = new NET_DVR_STREAM_INFO();
    public Surface hWnd;
    public NET_DVR_TIME struBeginTime = new NET_DVR_TIME();
    public NET_DVR_TIME struEndTime = new NET_DVR_TIME();
}
