/*
 * Each method forwards to INetSDK.PTZControlEx and returns its result unchanged, so true or false
 * is whatever the SDK reports. No state is kept, so the caller passes the login handle and channel
 * on every call.
 */
package com.video;

import com.company.NetSDK.INetSDK;

/**
 * PTZ control of a Dahua camera through the NetSDK: the moves start, ptzControlStop stops the move
 * of the same code (up 0, down 1, left 2, right 3).
 */
public class DahuaControl {

    private static final int PTZ_UP = 0;
    private static final int PTZ_DOWN = 1;
    private static final int PTZ_LEFT = 2;
    private static final int PTZ_RIGHT = 3;

    /**
     * The two caller bytes go to the SDK as its first two parameters and the third is always zero.
     * The final false marks a start, as in the other move methods.
     */
    public boolean ptzControlUp(long loginId, int channel, byte param1, byte param2) {
        return INetSDK.PTZControlEx(loginId, channel, PTZ_UP, param1, param2, (byte) 0, false);
    }

    public boolean ptzControlDown(long loginId, int channel, byte param1, byte param2) {
        return INetSDK.PTZControlEx(loginId, channel, PTZ_DOWN, param1, param2, (byte) 0, false);
    }

    public boolean ptzControlLeft(long loginId, int channel, byte param1, byte param2) {
        return INetSDK.PTZControlEx(loginId, channel, PTZ_LEFT, param1, param2, (byte) 0, false);
    }

    public boolean ptzControlRight(long loginId, int channel, byte param1, byte param2) {
        return INetSDK.PTZControlEx(loginId, channel, PTZ_RIGHT, param1, param2, (byte) 0, false);
    }

    public boolean ptzControlStop(long loginId, int channel, int code) {
        return INetSDK.PTZControlEx(loginId, channel, code, (byte) 0, (byte) 0, (byte) 0, true);
    }
}
