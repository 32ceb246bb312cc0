// Stand-in for com.vector.update_app.HHEncryptUtils (customised update-app library): MD5 digests.
package com.vector.update_app;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HHEncryptUtils {

    /** The MD5 digest of the UTF-8 bytes of str, as 32 lower-case hex characters. */
    public static String encodeMD5_32(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
