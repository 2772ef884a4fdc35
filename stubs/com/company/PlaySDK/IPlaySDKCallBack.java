/* Stand-in for the Dahua PlaySDK (a decoder library that is not served): members as the app calls them. */
package com.company.PlaySDK;

public class IPlaySDKCallBack {

    public static class DEMUX_INFO {
    }

    public interface fDemuxCBFun {
        void invoke(int type, byte[] buf, int size, byte[] audioInfo, int audioInfoSize, DEMUX_INFO demuxInfo, long user);
    }
}
