/*
 * Returns the MD5 digest of a string's UTF-8 bytes as lowercase hex, or null if hashing throws.
 * digest yields the raw bytes, and toHexString writes two characters per byte through appendHex.
 */
package com.lanvoro.android.util;

import java.security.MessageDigest;

public class Md5Utils {
    protected static char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    public static String md5(String s) {
        String result = null;
        try {
            result = toHexString(digest(s.getBytes("UTF-8")));
        } catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    private static void appendHex(byte b, StringBuffer sb) {

        // The mask keeps a negative byte's sign bits out of the index. For example, 0xAB gives 'a'
        // from the high nibble and 'b' from the low one.
        char c0 = hexDigits[(b & 0xf0) >> 4];
        char c1 = hexDigits[b & 0xf];

        sb.append(c0);
        sb.append(c1);
    }

    protected static byte[] digest(byte[] stringBytes) throws Exception {
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(stringBytes);
        return md.digest();
    }

    private static String toHexString(byte[] bytes) {
        int length = bytes.length;
        // Sized at two characters per byte, 32 for MD5's 16 bytes.
        StringBuffer sb = new StringBuffer(length << 1);
        for (int i = 0; i < length; i++) {
            appendHex(bytes[i], sb);
        }

        return sb.toString();
    }
}
