package com.seldavio.www.bdorc;

import android.content.Context;

import java.io.File;

public class FileUtil {

    /** The one file the card camera saves its picture to. */
    public static File getSaveFile(Context context) {
        return new File(context.getFilesDir(), "pic.jpg");
    }
}
