/* Stand-in for the Baidu OCR SDK (not served): members as the app calls them. */
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {
    public OCRError(int errorCode, String message) {
        super(errorCode + " " + message);
    }
}
