/*
 * Stand-in for the Hikvision HCNetSDK (a device SDK that is not served): members as the app calls
 * them. It plays a one-channel network camera: logins and handles are handed out and checked, and a
 * call on an unknown handle fails and sets the last error; real play pushes a stream header, then
 * data, to the callback; recording writes the file it is given; capture writes a JPEG; the file
 * search answers from the recordings it holds. A test may add recordings (addRecording), make the
 * next call of a name fail (failNext) and read the calls made (calls).
 */
package com.hikvision.netsdk;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Plays the device through one shared instance. Each SDK call first passes call(), which fails it
 * when a test queued its name or before NET_DVR_Init, then known(), which rejects a handle missing
 * from the matching set with USERNOTEXIST. Logins, previews, searches and playbacks all draw
 * handles from one counter starting at 0. NET_DVR_Cleanup drops every handle but keeps the
 * recordings, the log and the counter.
 */
public class HCNetSDK {
    public static final int NET_DVR_SYSHEAD = 1;
    public static final int NET_DVR_STREAMDATA = 2;
    public static final int NET_DVR_PLAYSTART = 1;
    public static final int NET_DVR_PLAYPAUSE = 3;
    public static final int NET_DVR_PLAYRESTART = 4;
    public static final int ZOOM_IN = 11;
    public static final int ZOOM_OUT = 12;
    public static final int TILT_UP = 21;
    public static final int TILT_DOWN = 22;
    public static final int PAN_LEFT = 23;
    public static final int PAN_RIGHT = 24;

    private static final int NOINIT = 3;
    private static final int NETWORK_FAIL_CONNECT = 7;
    private static final int ORDER_ERROR = 12;
    private static final int PARAMETER_ERROR = 17;
    private static final int CREATEFILE_ERROR = 34;
    private static final int USERNOTEXIST = 47;
    private static final int FILE_SUCCESS = 1000;
    private static final int FILE_NOFIND = 1001;

    private static final HCNetSDK INSTANCE = new HCNetSDK();

    private boolean initialized;
    private int lastError;
    private int nextHandle;
    private final Set<Integer> logins = new HashSet<>();
    private final Set<Integer> realPlays = new HashSet<>();
    private final Set<Integer> savingRealData = new HashSet<>();
    private final Map<Integer, Deque<long[]>> finds = new HashMap<>();
    private final Map<Integer, Integer> playbacks = new HashMap<>();
    private final List<long[]> recordings = new ArrayList<>();
    private final Set<String> failNext = new HashSet<>();
    private final List<String> calls = new ArrayList<>();

    public static HCNetSDK getInstance() {
        return INSTANCE;
    }

    /** For a test: the device holds a recording on the channel between the two times. */
    public synchronized void addRecording(int channel, NET_DVR_TIME start, NET_DVR_TIME stop) {
        recordings.add(new long[] {channel, start.value(), stop.value()});
    }

    /** For a test: the next call of that name fails. */
    public synchronized void failNext(String call) {
        failNext.add(call);
    }

    /** For a test: the calls made so far, each its name and its number arguments. */
    public synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    /** Logs the call; false (with the last error set) when it is to fail or the SDK is not initialised. */
    private boolean call(String name, Object... args) {
        StringBuilder line = new StringBuilder(name);
        for (Object arg : args) {
            line.append(' ').append(arg);
        }
        calls.add(line.toString());
        if (failNext.remove(name)) {
            lastError = NETWORK_FAIL_CONNECT;
            return false;
        }
        if (!initialized) {
            lastError = NOINIT;
            return false;
        }
        lastError = 0;
        return true;
    }

    private boolean known(Set<Integer> handles, int handle) {
        if (!handles.contains(handle)) {
            lastError = USERNOTEXIST;
            return false;
        }
        return true;
    }

    public synchronized boolean NET_DVR_Init() {
        initialized = true;
        return call("NET_DVR_Init");
    }

    public synchronized boolean NET_DVR_Cleanup() {
        boolean ok = call("NET_DVR_Cleanup");
        initialized = false;
        logins.clear();
        realPlays.clear();
        savingRealData.clear();
        finds.clear();
        playbacks.clear();
        return ok;
    }

    public synchronized boolean NET_DVR_SetLogToFile(int level, String dir, boolean autoDelete) {
        return call("NET_DVR_SetLogToFile", level);
    }

    public synchronized boolean NET_DVR_SetExceptionCallBack(ExceptionCallBack callBack) {
        return call("NET_DVR_SetExceptionCallBack") && callBack != null;
    }

    public synchronized int NET_DVR_GetLastError() {
        return lastError;
    }

    public synchronized int NET_DVR_Login_V30(String ip, int port, String user, String password, NET_DVR_DEVICEINFO_V30 info) {
        if (!call("NET_DVR_Login_V30", port)) {
            return -1;
        }
        if (ip == null || ip.isEmpty() || port <= 0 || user == null || user.isEmpty() || info == null) {
            lastError = PARAMETER_ERROR;
            return -1;
        }
        info.byChanNum = 1;
        info.byStartChan = 1;
        int userId = nextHandle++;
        logins.add(userId);
        return userId;
    }

    public synchronized boolean NET_DVR_Logout_V30(int userId) {
        return call("NET_DVR_Logout_V30", userId) && known(logins, userId) && logins.remove(userId);
    }

    public synchronized int NET_DVR_RealPlay_V40(int userId, NET_DVR_PREVIEWINFO previewInfo, RealPlayCallBack callBack) {
        if (!call("NET_DVR_RealPlay_V40", userId, previewInfo.lChannel) || !known(logins, userId)) {
            return -1;
        }
        int handle = nextHandle++;
        realPlays.add(handle);
        if (callBack != null) {
            byte[] header = new byte[40];
            // Exactly one header and one 188-byte block arrive, on the caller's thread and before
            // the handle is returned, whereas the real SDK keeps delivering the stream from its
            // own threads.
            callBack.fRealDataCallBack(handle, NET_DVR_SYSHEAD, header, header.length);
            byte[] data = new byte[188];
            callBack.fRealDataCallBack(handle, NET_DVR_STREAMDATA, data, data.length);
        }
        return handle;
    }

    public synchronized boolean NET_DVR_StopRealPlay(int playHandle) {
        return call("NET_DVR_StopRealPlay", playHandle) && known(realPlays, playHandle)
                && realPlays.remove(playHandle);
    }

    public synchronized boolean NET_DVR_SaveRealData(int playHandle, String path) {
        if (!call("NET_DVR_SaveRealData", playHandle) || !known(realPlays, playHandle)) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(path)) {
            // The saved file holds only this 40-byte zero header; unlike the real SDK, nothing is
            // added while saving runs.
            out.write(new byte[40]);
        } catch (IOException e) {
            lastError = CREATEFILE_ERROR;
            return false;
        }
        savingRealData.add(playHandle);
        return true;
    }

    public synchronized boolean NET_DVR_StopSaveRealData(int playHandle) {
        return call("NET_DVR_StopSaveRealData", playHandle) && known(savingRealData, playHandle)
                && savingRealData.remove(playHandle);
    }

    public synchronized boolean NET_DVR_CaptureJPEGPicture(int userId, int channel, NET_DVR_JPEGPARA para, String path) {
        if (!call("NET_DVR_CaptureJPEGPicture", userId, channel) || !known(logins, userId)) {
            return false;
        }
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GRAY);
        try (OutputStream out = new FileOutputStream(path)) {
            return picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            lastError = CREATEFILE_ERROR;
            return false;
        }
    }

    public synchronized boolean NET_DVR_PTZControl_Other(int userId, int channel, int command, int stop) {
        return call("NET_DVR_PTZControl_Other", userId, channel, command, stop) && known(logins, userId);
    }

    public synchronized int NET_DVR_FindFile_V30(int userId, NET_DVR_FILECOND cond) {
        if (!call("NET_DVR_FindFile_V30", userId, cond.lChannel) || !known(logins, userId)) {
            return -1;
        }
        Deque<long[]> found = new ArrayDeque<>();
        for (long[] recording : recordings) {
            if (recording[0] == cond.lChannel && recording[1] <= cond.struStopTime.value()
                    && recording[2] >= cond.struStartTime.value()) {
                found.add(recording);
            }
        }
        int handle = nextHandle++;
        finds.put(handle, found);
        return handle;
    }

    public synchronized int NET_DVR_FindNextFile_V30(int findHandle, NET_DVR_FINDDATA_V30 data) {
        if (!call("NET_DVR_FindNextFile_V30", findHandle) || !known(finds.keySet(), findHandle)) {
            return -1;
        }
        // The data structure is never filled. Once the matches run out, this answers FILE_NOFIND
        // again rather than the separate no-more-files code the real SDK gives after the last
        // file, so a loop that waits for that code never ends here.
        return finds.get(findHandle).poll() != null ? FILE_SUCCESS : FILE_NOFIND;
    }

    public synchronized boolean NET_DVR_FindClose_V30(int findHandle) {
        return call("NET_DVR_FindClose_V30", findHandle) && known(finds.keySet(), findHandle)
                && finds.remove(findHandle) != null;
    }

    public synchronized int NET_DVR_PlayBackByTime_V40(int userId, NET_DVR_VOD_PARA vod) {
        if (!call("NET_DVR_PlayBackByTime_V40", userId, vod.struIDInfo.dwChannel) || !known(logins, userId)) {
            return -1;
        }
        int handle = nextHandle++;
        playbacks.put(handle, 0);
        return handle;
    }

    /** Start, pause and resume, each from the state before it. */
    public synchronized boolean NET_DVR_PlayBackControl_V40(int playHandle, int command, byte[] in, int inLength, Object out) {
        if (!call("NET_DVR_PlayBackControl_V40", playHandle, command) || !known(playbacks.keySet(), playHandle)) {
            return false;
        }
        int state = playbacks.get(playHandle);
        boolean allowed = (command == NET_DVR_PLAYSTART && state == 0)
                || (command == NET_DVR_PLAYPAUSE && state == NET_DVR_PLAYSTART)
                || (command == NET_DVR_PLAYRESTART && state == NET_DVR_PLAYPAUSE);
        if (!allowed) {
            lastError = ORDER_ERROR;
            return false;
        }
        playbacks.put(playHandle, command == NET_DVR_PLAYRESTART ? NET_DVR_PLAYSTART : command);
        return true;
    }

    public synchronized boolean NET_DVR_StopPlayBack(int playHandle) {
        return call("NET_DVR_StopPlayBack", playHandle) && known(playbacks.keySet(), playHandle)
                && playbacks.remove(playHandle) != null;
    }
}
