/*
 * Stand-in for Hikvision's PlayM4 decoder (a device library that is not served): members as the
 * app calls them. Ports are handed out and checked; a stream must be opened on a claimed port
 * before it plays, and data is taken only while it plays. Nothing is decoded or drawn.
 */
package org.MediaPlayer.PlayM4;

import android.view.SurfaceHolder;

import java.util.HashMap;
import java.util.Map;

public class Player {
    private static final int PORTS = 16;
    private static final int CLAIMED = 0;
    private static final int OPENED = 1;
    private static final int PLAYING = 2;
    private static final int PARA_OVER = 1;
    private static final int ORDER_ERROR = 2;

    private static final Player INSTANCE = new Player();

    private final Map<Integer, Integer> ports = new HashMap<>();
    private int lastError;

    public static Player getInstance() {
        return INSTANCE;
    }

    public synchronized int getPort() {
        for (int port = 0; port < PORTS; port++) {
            if (!ports.containsKey(port)) {
                ports.put(port, CLAIMED);
                return port;
            }
        }
        return -1;
    }

    public synchronized boolean freePort(int port) {
        return check(port, CLAIMED) && ports.remove(port) != null;
    }

    public synchronized int getLastError(int port) {
        return lastError;
    }

    /** True when the port is claimed and at least in the given state. */
    private boolean check(int port, int state) {
        Integer now = ports.get(port);
        if (now == null) {
            lastError = PARA_OVER;
            return false;
        }
        if (now < state) {
            lastError = ORDER_ERROR;
            return false;
        }
        return true;
    }

    public synchronized boolean setStreamOpenMode(int port, int mode) {
        return check(port, CLAIMED);
    }

    public synchronized boolean openStream(int port, byte[] header, int headerSize, int bufferSize) {
        if (!check(port, CLAIMED) || header == null || headerSize <= 0) {
            return false;
        }
        ports.put(port, OPENED);
        return true;
    }

    public synchronized boolean closeStream(int port) {
        if (!check(port, OPENED)) {
            return false;
        }
        ports.put(port, CLAIMED);
        return true;
    }

    public synchronized boolean play(int port, SurfaceHolder holder) {
        if (!check(port, OPENED)) {
            return false;
        }
        ports.put(port, PLAYING);
        return true;
    }

    public synchronized boolean stop(int port) {
        if (!check(port, PLAYING)) {
            return false;
        }
        ports.put(port, OPENED);
        return true;
    }

    public synchronized boolean playSound(int port) {
        return check(port, PLAYING);
    }

    public synchronized boolean stopSound() {
        return true;
    }

    public synchronized boolean inputData(int port, byte[] data, int size) {
        return check(port, PLAYING) && data != null && size > 0;
    }

    public synchronized boolean setVideoWindow(int port, int region, SurfaceHolder holder) {
        return check(port, CLAIMED);
    }
}
