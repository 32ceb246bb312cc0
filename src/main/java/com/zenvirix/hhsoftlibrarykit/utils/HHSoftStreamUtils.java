package com.zenvirix.hhsoftlibrarykit.utils;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers.
 */
public class HHSoftStreamUtils {

    /**
     * Writes the stream to filePath (creating its parent directory) and closes the stream. The
     * listener's completion is reported by the caller, on the main thread.
     *
     * @return true when the whole stream was written
     */
    public static boolean writeStreamToFileWithListener(InputStream inputStream, String filePath, long totalLength,
                                                        HHSoftDownloadListener listener) throws IOException {
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        long written = 0;
        // The input stream is closed here together with the file, also when writing throws.
        try (InputStream in = inputStream; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                written += len;
            }
            out.flush();
        }
        // A totalLength of 0 or less means the size is unknown, so any complete read counts; an
        // expected 1000 bytes with 800 written gives false.
        return totalLength <= 0 || written == totalLength;
    }
}
