/*
 * Stand-in for the Dahua NetSDK (a device SDK that is not served): the static calls the app makes.
 * It plays a network camera: logins and handles (never 0, which means failure) are handed out and
 * checked, and a call on an unknown handle fails and sets the last error; a real-data callback gets
 * a stream block pushed as soon as it is set; the record query answers from the recordings it holds
 * and writes the count into the Integer it is given, as the vendor's native code does. A test may
 * add recordings (addRecording), make the next call of a name fail (failNext) and read the calls
 * made (calls).
 */
package com.company.NetSDK;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class INetSDK {
    private static final int NOINIT = 3;
    private static final int NETWORK_FAIL_CONNECT = 7;
    private static final int INVALID_HANDLE = 4;
    private static final int LOGIN_ERROR_PASSWORD = 100;

    private static boolean initialized;
    private static int lastError;
    private static long nextHandle = 1;
    private static final Set<Long> logins = new HashSet<>();
    private static final Set<Long> realPlays = new HashSet<>();
    private static final Map<Long, Boolean> playbacks = new HashMap<>();
    private static final List<long[]> recordings = new ArrayList<>();
    private static final Set<String> failNext = new HashSet<>();
    private static final List<String> calls = new ArrayList<>();

    /** For a test: the device holds a recording on the channel between the two times. */
    public static synchronized void addRecording(int channel, NET_TIME begin, NET_TIME end) {
        recordings.add(new long[] {channel, begin.value(), end.value()});
    }

    /** For a test: the next call of that name fails. */
    public static synchronized void failNext(String call) {
        failNext.add(call);
    }

    /** For a test: the calls made so far, each its name and its number arguments. */
    public static synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    private static boolean call(String name, Object... args) {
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

    private static boolean known(Set<Long> handles, long handle) {
        if (!handles.contains(handle)) {
            lastError = INVALID_HANDLE;
            return false;
        }
        return true;
    }

    /** Writes into an Integer that the caller handed in, as the vendor's native code does. */
    private static void setInteger(Integer target, int value) {
        if (target == null) {
            return;
        }
        try {
            Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            unsafeField.setAccessible(true);
            Object unsafe = unsafeField.get(null);
            Class<?> unsafeClass = unsafe.getClass();
            long offset = (Long) unsafeClass.getMethod("objectFieldOffset", Field.class)
                    .invoke(unsafe, Integer.class.getDeclaredField("value"));
            unsafeClass.getMethod("putInt", Object.class, long.class, int.class).invoke(unsafe, target, offset, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("the Integer could not be written", e);
        }
    }

    public static synchronized void LoadLibrarys() {
        calls.add("LoadLibrarys");
    }

    public static synchronized boolean Init(CB_fDisConnect disConnect) {
        initialized = true;
        return call("Init");
    }

    public static synchronized void SetConnectTime(int waitTime, int tryTimes) {
        calls.add("SetConnectTime " + waitTime + " " + tryTimes);
    }

    public static synchronized void SetNetworkParam(NET_PARAM param) {
        calls.add("SetNetworkParam " + param.nWaittime);
    }

    public static synchronized void SetAutoReconnect(CB_fHaveReConnect reConnect) {
        calls.add("SetAutoReconnect");
    }

    public static synchronized void SetSubconnCallBack(CB_fSubDisConnect subDisConnect) {
        calls.add("SetSubconnCallBack");
    }

    public static synchronized void SetDVRMessCallBack(CB_fMessageCallBack messageCallBack) {
        calls.add("SetDVRMessCallBack");
    }

    public static synchronized int GetLastError() {
        return lastError;
    }

    public static synchronized long LoginEx(String ip, int port, String user, String password, int specCap,
                                            Object capParam, NET_DEVICEINFO info, Integer error) {
        if (!call("LoginEx", port)) {
            setInteger(error, LOGIN_ERROR_PASSWORD);
            return 0;
        }
        if (ip == null || ip.isEmpty() || port <= 0 || user == null || user.isEmpty()) {
            lastError = LOGIN_ERROR_PASSWORD;
            setInteger(error, LOGIN_ERROR_PASSWORD);
            return 0;
        }
        long loginId = nextHandle++;
        logins.add(loginId);
        return loginId;
    }

    public static synchronized boolean Logout(long loginId) {
        return call("Logout", loginId) && known(logins, loginId) && logins.remove(loginId);
    }

    public static synchronized long RealPlayEx(long loginId, int channel, int type) {
        if (!call("RealPlayEx", loginId, channel, type) || !known(logins, loginId)) {
            return 0;
        }
        long playId = nextHandle++;
        realPlays.add(playId);
        return playId;
    }

    public static synchronized boolean SetRealDataCallBackEx(long playId, CB_fRealDataCallBackEx callBack, int flag) {
        if (!call("SetRealDataCallBackEx", playId) || !known(realPlays, playId)) {
            return false;
        }
        byte[] block = new byte[188];
        callBack.invoke(playId, 0, block, block.length, flag);
        return true;
    }

    public static synchronized boolean StopRealPlayEx(long playId) {
        return call("StopRealPlayEx", playId) && known(realPlays, playId) && realPlays.remove(playId);
    }

    public static synchronized boolean SetDeviceMode(long loginId, int type, int value) {
        return call("SetDeviceMode", loginId, type, value) && known(logins, loginId);
    }

    public static synchronized boolean QueryRecordFile(long loginId, int channel, int recordType, NET_TIME begin,
                                                       NET_TIME end, String cardId, NET_RECORDFILE_INFO[] files,
                                                       Integer fileCount, int waitTime, boolean byTime) {
        if (!call("QueryRecordFile", loginId, channel) || !known(logins, loginId)) {
            return false;
        }
        int count = 0;
        for (long[] recording : recordings) {
            if (count < files.length && recording[0] == channel && recording[1] <= end.value()
                    && recording[2] >= begin.value()) {
                count++;
            }
        }
        setInteger(fileCount, count);
        return true;
    }

    public static synchronized long PlayBackByTimeEx(long loginId, int channel, NET_TIME begin, NET_TIME end,
                                                     CB_fDownLoadPosCallBack posCallBack, CB_fDataCallBack dataCallBack) {
        if (!call("PlayBackByTimeEx", loginId, channel) || !known(logins, loginId)) {
            return 0;
        }
        long playbackId = nextHandle++;
        playbacks.put(playbackId, false);
        return playbackId;
    }

    public static synchronized boolean PausePlayBack(long playbackId, boolean pause) {
        if (!call("PausePlayBack", playbackId, pause) || !known(playbacks.keySet(), playbackId)) {
            return false;
        }
        playbacks.put(playbackId, pause);
        return true;
    }

    public static synchronized boolean StopPlayBack(long playbackId) {
        return call("StopPlayBack", playbackId) && known(playbacks.keySet(), playbackId)
                && playbacks.remove(playbackId) != null;
    }

    public static synchronized boolean PTZControlEx(long loginId, int channel, int command, byte param1, byte param2,
                                                    byte param3, boolean stop) {
        return call("PTZControlEx", loginId, channel, command, stop) && known(logins, loginId);
    }
}
