/*
 * Stand-in for the Dahua PlaySDK (a decoder library that is not served): the static calls the app
 * makes, each answering non-zero for success as the vendor's does. Ports (from 1) are handed out
 * and checked; a stream must be open before it plays, and data is taken only while it plays.
 * Nothing is decoded or drawn; a snapshot writes a grey JPEG to the file given.
 */
package com.company.PlaySDK;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.SurfaceView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class IPlaySDK {
    private static final int PORTS = 500;
    private static final int CLAIMED = 0;
    private static final int OPENED = 1;
    private static final int PLAYING = 2;

    private static final Map<Integer, Integer> ports = new HashMap<>();

    private static int check(int port, int state) {
        Integer now = ports.get(port);
        return now != null && now >= state ? 1 : 0;
    }

    private static int move(int port, int from, int to) {
        if (check(port, from) == 0) {
            return 0;
        }
        ports.put(port, to);
        return 1;
    }

    public static synchronized int PLAYGetFreePort() {
        for (int port = 1; port < PORTS; port++) {
            if (!ports.containsKey(port)) {
                ports.put(port, CLAIMED);
                return port;
            }
        }
        return -1;
    }

    public static synchronized int InitSurface(int port, SurfaceView view) {
        return check(port, CLAIMED);
    }

    public static synchronized int PLAYOpenStream(int port, byte[] header, int headerSize, int bufferSize) {
        return move(port, CLAIMED, OPENED);
    }

    public static synchronized int PLAYSetStreamOpenMode(int port, int mode) {
        return check(port, CLAIMED);
    }

    public static synchronized int PLAYCloseStream(int port) {
        return move(port, OPENED, CLAIMED);
    }

    public static synchronized int PLAYPlay(int port, SurfaceView view) {
        return move(port, OPENED, PLAYING);
    }

    public static synchronized int PLAYStop(int port) {
        return move(port, PLAYING, OPENED);
    }

    public static synchronized int PLAYPause(int port, short pause) {
        return check(port, PLAYING);
    }

    public static synchronized int PLAYPlaySoundShare(int port) {
        return check(port, PLAYING);
    }

    public static synchronized int PLAYStopSoundShare(int port) {
        return check(port, CLAIMED);
    }

    public static synchronized int PLAYStopSound() {
        return 1;
    }

    public static synchronized int PLAYInputData(int port, byte[] data, int size) {
        return data != null && size > 0 ? check(port, PLAYING) : 0;
    }

    public static synchronized int PLAYSetPlayedTimeEx(int port, int time) {
        return check(port, CLAIMED);
    }

    public static synchronized int PLAYResetBuffer(int port, int bufferType) {
        return check(port, CLAIMED);
    }

    /** Writes a JPEG of the picture shown; only a port that plays shows one. */
    public static synchronized int PLAYCatchPicEx(int port, String fileName, int type) {
        if (check(port, PLAYING) == 0) {
            return 0;
        }
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GRAY);
        try (OutputStream out = new FileOutputStream(fileName)) {
            return picture.compress(Bitmap.CompressFormat.JPEG, 90, out) ? 1 : 0;
        } catch (IOException e) {
            return 0;
        }
    }
}
