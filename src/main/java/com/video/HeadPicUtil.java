/*
 * Callers fill the public connection fields and playIndex before calling getHeadPic. It blocks
 * while it initialises the SDK, logs in, captures into a temporary file in the cache folder and
 * encodes that file. Once login has succeeded, every exit passes through the finally block, which
 * logs out and deletes the file if one was created.
 */
package com.video;

import android.app.Activity;
import android.util.Base64;
import android.util.Log;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;
import com.hikvision.netsdk.NET_DVR_JPEGPARA;
import com.seldavio.www.util.bdutil.FileUtil;

import java.io.File;
import java.io.IOException;

/**
 * A snapshot of a Hikvision camera as Base64 JPEG text, taken on the calling thread: login,
 * capture of the channel chosen as VideoActivity chooses it, logout. "" on any failure.
 */
public class HeadPicUtil {

    private static final String TAG = "HeadPicUtil";

    public int playIndex;
    public String ip;
    public int port;
    public String account;
    public String password;

    private final Activity activity;

    public HeadPicUtil(Activity activity) {
        this.activity = activity;
    }

    public String getHeadPic() {
        HCNetSDK sdk = HCNetSDK.getInstance();
        if (!sdk.NET_DVR_Init()) {
            return "";
        }
        NET_DVR_DEVICEINFO_V30 info = new NET_DVR_DEVICEINFO_V30();
        int loginId = sdk.NET_DVR_Login_V30(ip, port, account, password, info);
        if (loginId < 0) {
            Log.e(TAG, "NET_DVR_Login is failed!Err:" + sdk.NET_DVR_GetLastError());
            return "";
        }
        int channel = 0;
        // Analog channels take priority and use the first one. Otherwise IP channels start at
        // byStartDChan offset by playIndex, so a start of 10 and playIndex 2 give 12. With neither
        // kind of channel, channel 0 is used.
        if (info.byChanNum > 0) {
            channel = info.byStartChan;
        } else if (info.byIPChanNum > 0) {
            channel = info.byStartDChan + playIndex;
        }
        File file = null;
        try {
            file = File.createTempFile("headPic", ".jpeg", activity.getCacheDir());
            // A freshly constructed NET_DVR_JPEGPARA is passed, so the capture uses its default
            // field values.
            if (!sdk.NET_DVR_CaptureJPEGPicture(loginId, channel, new NET_DVR_JPEGPARA(), file.getPath())) {
                Log.e(TAG, "NET_DVR_CaptureJPEGPicture is failed!Err:" + sdk.NET_DVR_GetLastError());
                return "";
            }
            // NO_WRAP keeps the Base64 text on one line, with no line breaks.
            return Base64.encodeToString(FileUtil.readFileByBytes(file.getPath()), Base64.NO_WRAP);
        } catch (IOException e) {
            Log.e(TAG, "head picture not read", e);
            return "";
        } finally {
            sdk.NET_DVR_Logout_V30(loginId);
            if (file != null) {
                file.delete();
            }
        }
    }
}
