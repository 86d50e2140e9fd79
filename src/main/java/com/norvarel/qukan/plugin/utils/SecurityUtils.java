/*
 * Computes MD5 digests as 32 lower-case hex characters, either from a string's UTF-8 bytes or from
 * a file read in 8192-byte blocks. The file form reports a read failure as null instead of
 * throwing.
 */
package com.norvarel.qukan.plugin.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecurityUtils {

    /**
     * Lower-case hex md5 of the UTF-8 bytes.
     */
    public static String md5(String text) {
        MessageDigest digest = newDigest();
        digest.update(text.getBytes(Charset.forName("utf-8")));
        return toHex(digest.digest());
    }

    /**
     * Lower-case hex md5 of the file content, or null when it cannot be read.
     */
    public static String md5(File file) {
        // A directory or a missing path returns null before any digest is made.
        if (file == null || !file.isFile()) {
            return null;
        }
        MessageDigest digest = newDigest();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            return toHex(digest.digest());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Turns the checked exception into an unchecked one, so callers of md5 need no try
            // block.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Each byte gives two digits, high nibble first. The & 0xf keeps sign bits out, so
            // byte -1 gives ff and byte 10 gives 0a.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
