/*
 * Stand-in for the Baidu OCR camera screen (the phone camera; not served): it takes a plain grey
 * picture into KEY_OUTPUT_FILE_PATH and answers RESULT_OK, echoing KEY_CONTENT_TYPE.
 */
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CameraActivity extends Activity {
    public static final String KEY_OUTPUT_FILE_PATH = "outputFilePath";
    public static final String KEY_CONTENT_TYPE = "contentType";
    public static final String KEY_NATIVE_ENABLE = "nativeEnable";
    public static final String KEY_NATIVE_MANUAL = "nativeEnableManual";
    public static final String CONTENT_TYPE_ID_CARD_FRONT = "IDCardFront";
    public static final String CONTENT_TYPE_ID_CARD_BACK = "IDCardBack";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Unlike the SDK's camera screen, nothing waits for the user: a fixed picture is written
        // and the screen finishes within onCreate.
        Bitmap picture = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.LTGRAY);
        try (OutputStream out = new FileOutputStream(intent.getStringExtra(KEY_OUTPUT_FILE_PATH))) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException | RuntimeException e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(KEY_CONTENT_TYPE, intent.getStringExtra(KEY_CONTENT_TYPE)));
        finish();
    }
}
