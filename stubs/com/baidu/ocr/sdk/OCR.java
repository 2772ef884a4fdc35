/*
 * Stand-in for the Baidu OCR SDK (not served): members as the app calls them. The access token
 * comes from the licence file aip.license, a licence check: this stand-in always refuses it, so
 * there is never a token, and recognition without a token answers onError. Card OCR itself is not
 * rebuilt.
 */
package com.baidu.ocr.sdk;

import android.content.Context;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;

public class OCR {
    private static final int LICENSE_REFUSED = 110;
    private static final int NO_TOKEN = 111;

    private static OCR instance;

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    public void initAccessToken(OnResultListener<AccessToken> listener, String licenseFile, Context context) {
        listener.onError(new OCRError(LICENSE_REFUSED, "the licence " + licenseFile + " is refused"));
    }

    /** The licence text: none, as the licence is refused. */
    public String getLicense() {
        return null;
    }

    public void recognizeIDCard(IDCardParams params, OnResultListener<IDCardResult> listener) {
        listener.onError(new OCRError(NO_TOKEN, "no access token"));
    }
}
