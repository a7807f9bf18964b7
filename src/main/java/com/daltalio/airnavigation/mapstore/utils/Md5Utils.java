/*
 * Computes MD5 digests as hex text, either over a file streamed in chunks with periodic progress
 * callbacks or over a string's bytes.
 */
package com.daltalio.airnavigation.mapstore.utils;

import com.daltalio.airnavigation.AirApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Utils {
    /**
     * Returns 32 upper-case hex digits, or null when the file can't be opened, MD5 is unavailable
     * or a read fails; the listener may be null.
     */
    public static String md5OfFile(File file, ProgressListener progressListener) {
        InputStream inputStream;
        String result = null;
        try {
            inputStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return result;
        }
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e2) {
            AirApplication.logMessage("No such algorithm");
            e2.printStackTrace();
            return result;
        }
        long lastProgressTime = System.currentTimeMillis();
        byte[] bytes = new byte[8192];

        while (true) {
            try {
                int numRead = inputStream.read(bytes);
                if (numRead != -1) {
                    digest.update(bytes, 0, numRead);
                    // Report progress at most every two seconds
                    if (2000 + lastProgressTime < System.currentTimeMillis()) {
                        if (progressListener != null) {
                            progressListener.onProgress();
                        }
                        lastProgressTime = System.currentTimeMillis();
                    }
                } else {
                    try {
                        inputStream.close();
                    } catch (IOException e22) {
                        AirApplication.logMessage("Exception 2: " + e22.toString());
                        e22.printStackTrace();
                    }
                    byte[] dig = digest.digest();
                    StringBuilder hex = new StringBuilder(dig.length * 2);
                    for (byte b : dig) {
                        // Masking with 240 and 15 drops the byte's sign extension: 0xA7 (-89)
                        // gives indexes 10 and 7, so "A7".
                        hex.append("0123456789ABCDEF".charAt((b & 240) >> 4))
                                .append("0123456789ABCDEF".charAt(b & 15));
                    }
                    result = hex.toString();
                    return result;
                }
            } catch (IOException e3) {
                e3.printStackTrace();
                AirApplication.logMessage("Exception 1: " + e3.toString());
                return result;
            }
        }
    }

    /**
     * Returns 32 lower-case hex digits, unlike md5OfFile's upper case, hashing the string's bytes
     * in the platform default charset; "" only if MD5 is unavailable.
     */
    public static String md5Hex(String message) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(message.getBytes());
            byte[] b = md.digest();
            StringBuffer buf = new StringBuffer();
            for (int offset = 0; offset < b.length; offset++) {
                int i = b[offset];
                // Bytes are signed, so -89 becomes 167, written "a7"; values under 16 get a
                // leading zero, so 5 becomes "05" and each byte yields two digits.
                if (i < 0) {
                    i += 256;
                }
                if (i < 16) {
                    buf.append("0");
                }
                buf.append(Integer.toHexString(i));
            }
            return buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }
}
