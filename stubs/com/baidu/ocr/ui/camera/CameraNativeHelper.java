/*
 * Stand-in for the Baidu OCR camera UI (not served): its native quality control needs the OCR
 * licence, which is never there, so init always answers onError 11 (token for quality control
 * not obtained).
 */
package com.baidu.ocr.ui.camera;

import android.content.Context;

public class CameraNativeHelper {

    public interface CameraNativeInitCallback {
        void onError(int errorCode, Throwable e);
    }

    public static void init(Context context, String license, CameraNativeInitCallback callback) {
        callback.onError(11, new IllegalStateException("no licence for native quality control"));
    }
}
