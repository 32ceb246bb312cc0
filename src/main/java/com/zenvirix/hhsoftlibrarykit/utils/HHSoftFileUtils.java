/*
 * Small file helpers: one makes sure a directory exists, one tells http and https URLs apart by
 * their prefix, and one guesses a local image's format from its leading bytes.
 */
package com.zenvirix.hhsoftlibrarykit.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers.
 */
public class HHSoftFileUtils {

    public enum FileType {
        IMAGE_JPEG, IMAGE_PNG, IMAGE_GIF, IMAGE_WEBP, UNKNOWN
    }

    public static boolean createDirectory(String dir) {
        File file = new File(dir);
        // True if the directory already exists or mkdirs made it; false when the path is a file.
        return file.isDirectory() || file.mkdirs();
    }

    public static boolean isHttpUrl(String url) {
        // The prefix test is case-sensitive; null gives false.
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * Tells the image type from the first bytes of a local file; UNKNOWN for URLs, missing or
     * unreadable files.
     */
    public static FileType fileTypeForImageData(String path) {
        if (TextUtils.isEmpty(path) || isHttpUrl(path)) {
            return FileType.UNKNOWN;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return FileType.UNKNOWN;
        }
        // Twelve bytes cover the longest signature checked, the WebP one.
        byte[] head = new byte[12];
        int read;
        try (InputStream in = new FileInputStream(file)) {
            // One read may return fewer than 12 bytes, or -1 for an empty file; each check below
            // tests this count first.
            read = in.read(head);
        } catch (IOException e) {
            return FileType.UNKNOWN;
        }
        if (read >= 4 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8') {
            return FileType.IMAGE_GIF;
        }
        // Java bytes are signed, so values above 0x7F are masked to 0–255 before comparing.
        if (read >= 3 && (head[0] & 0xFF) == 0xFF && (head[1] & 0xFF) == 0xD8 && (head[2] & 0xFF) == 0xFF) {
            return FileType.IMAGE_JPEG;
        }
        if (read >= 4 && (head[0] & 0xFF) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
            return FileType.IMAGE_PNG;
        }
        if (read >= 12 && head[0] == 'R' && head[1] == 'I' && head[2] == 'F' && head[3] == 'F'
                && head[8] == 'W' && head[9] == 'E' && head[10] == 'B' && head[11] == 'P') {
            return FileType.IMAGE_WEBP;
        }
        return FileType.UNKNOWN;
    }
}
