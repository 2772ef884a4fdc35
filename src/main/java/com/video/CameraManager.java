package com.video;

import com.hikvision.netsdk.HCNetSDK;

/**
 * PTZ control of a Hikvision camera: a press starts a move or a zoom, the release stops it.
 * Directions as on a keypad: 8 up, 2 down, 4 left, 6 right; zoom 1 in, -1 out.
 */
public class CameraManager {

    private int loginId = -1;

    public void setLoginId(int loginId) {
        this.loginId = loginId;
    }

    public boolean startMove(int direction, int channel, int loginId) {
        return ptz(loginId, channel, moveCommand(direction), 0);
    }

    public boolean stopMove(int direction, int channel, int loginId) {
        return ptz(loginId, channel, moveCommand(direction), 1);
    }

    public boolean startZoom(int zoom, int loginId) {
        return ptz(loginId, 1, zoom > 0 ? HCNetSDK.ZOOM_IN : HCNetSDK.ZOOM_OUT, 0);
    }

    public boolean stopZoom(int zoom, int loginId) {
        return ptz(loginId, 1, zoom > 0 ? HCNetSDK.ZOOM_IN : HCNetSDK.ZOOM_OUT, 1);
    }

    private static int moveCommand(int direction) {
        switch (direction) {
            case 8:
                return HCNetSDK.TILT_UP;
            case 2:
                return HCNetSDK.TILT_DOWN;
            case 4:
                return HCNetSDK.PAN_LEFT;
            case 6:
                return HCNetSDK.PAN_RIGHT;
            default:
                return -1;
        }
    }

    private boolean ptz(int loginId, int channel, int command, int stop) {
        if (command < 0) {
            return false;
        }
        return HCNetSDK.getInstance().NET_DVR_PTZControl_Other(loginId < 0 ? this.loginId : loginId, channel, command, stop);
    }
}
