/*
 * Reads a whole file into memory, either as text or as raw bytes, and throws FileNotFoundException
 * when the path does not exist.
 */
package com.seldavio.www.util.bdutil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileUtil {
    public static String readFileAsString(String filePath) throws IOException {
        File file = new File(filePath);
        if (!file.exists()) {
            throw new FileNotFoundException(filePath);
        }
        // Files over 1,073,741,824 bytes (1024 cubed) are rejected, which also keeps the int cast
        // of the length below from overflowing.
        if (file.length() > 1024 * 1024 * 1024) {
            throw new IOException("File is too large");
        }
        StringBuilder sb = new StringBuilder((int) (file.length()));
        // read chunks until the stream reports no more data
        FileInputStream inputStream = new FileInputStream(filePath);
        byte[] buffer = new byte[10240];
        while (true) {
            int offset = inputStream.read(buffer);
            if (offset <= 0) {
                break;
            }
            // Each chunk is decoded with the platform default charset before it is appended.
            sb.append(new String(buffer, 0, offset));
        }
        inputStream.close();
        return sb.toString();
    }

    public static byte[] readFileByBytes(String filePath) throws IOException {
        File file = new File(filePath);
        if (!file.exists()) {
            throw new FileNotFoundException(filePath);
        }
        // The output buffer is presized to the file length, so a full read usually needs no
        // regrowth.
        ByteArrayOutputStream bos = new ByteArrayOutputStream((int) file.length());
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            int bufSize = 1024;
            byte[] buffer = new byte[bufSize];
            int len = 0;
            // Copies up to 1024 bytes at a time until read returns -1 at end of stream; a short
            // final read of, say, 300 bytes is written with that length.
            while (-1 != (len = in.read(buffer, 0, bufSize))) {
                bos.write(buffer, 0, len);
            }
            return bos.toByteArray();
        } catch (IOException e) {
            throw e;
        } finally {
            // The input stream is closed whether reading succeeds or throws, and a failure to
            // close is only printed, not rethrown.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            bos.close();
        }
    }
}
