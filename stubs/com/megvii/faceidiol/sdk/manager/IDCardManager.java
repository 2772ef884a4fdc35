/*
 * Stand-in for the Megvii FaceID card SDK (the vendor's sign-in and the phone camera; not served):
 * members as the app calls them. init answers initSuccess with a token it hands out (initFailed
 * without a sign); startDetect on that token keeps the listener, and the scan is the device's: a
 * test finishes it with finishDetect, which calls the kept listener.
 */
package com.megvii.faceidiol.sdk.manager;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class IDCardManager {

    public interface InitCallBack {
        void initSuccess(String bizToken);

        void initFailed(int errorCode, String errorMsg);
    }

    private static final IDCardManager INSTANCE = new IDCardManager();

    private final Set<String> tokens = new HashSet<>();
    private IDCardDetectListener listener;
    private IDCardDetectListener detecting;

    public static IDCardManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String sign, String signVersion, UserDetectConfig config, InitCallBack callBack) {
        if (sign == null || sign.isEmpty()) {
            callBack.initFailed(-1, "ILLEGAL_PARAMETER");
            return;
        }
        String token = UUID.randomUUID().toString();
        synchronized (this) {
            tokens.add(token);
        }
        callBack.initSuccess(token);
    }

    public synchronized void setIdCardDetectListener(IDCardDetectListener listener) {
        this.listener = listener;
    }

    /** Starts the scan of a token that init handed out; false for any other. */
    public synchronized boolean startDetect(Context context, String bizToken, String extra) {
        if (!tokens.remove(bizToken)) {
            return false;
        }
        detecting = listener;
        return true;
    }

    /** For a test: the device finishes the scan under way; false when none is. */
    public boolean finishDetect(IDCardResult result) {
        IDCardDetectListener finished;
        synchronized (this) {
            finished = detecting;
            detecting = null;
        }
        if (finished == null) {
            return false;
        }
        finished.onIdCardDetectFinish(result);
        return true;
    }
}
