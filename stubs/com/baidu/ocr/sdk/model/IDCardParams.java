/* Stand-in for the Baidu OCR SDK (not served): members as the app calls them. The stand-in recognises
 * nothing (see OCR), so the request's settings are taken and not used. */
package com.baidu.ocr.sdk.model;

import java.io.File;

public class IDCardParams {

    public void setImageFile(File imageFile) {
    }

    public void setIdCardSide(String idCardSide) {
    }

    public void setDetectDirection(boolean detectDirection) {
    }

    public void setImageQuality(int imageQuality) {
    }
}
