/*
 * Converts between hex strings and byte arrays, two hex digits per byte, writing lowercase digits.
 */
package com.alderio.xiaotianmi.util;

public class HexUtils {

    public static byte[] hexToBytes(String str) {
        byte[] bytes;
        // Null or blank input gives an empty array.
        if (str == null || str.trim().equals("")) {
            bytes = new byte[0];
        } else {
            // An odd final character is dropped, so a string of length 5 gives 2 bytes.
            bytes = new byte[str.length() / 2];
            for (int i = 0; i < str.length() / 2; i++) {
                String subStr = str.substring(i * 2, i * 2 + 2);
                // Parsing "ff" gives 255, which the cast turns into byte -1.
                bytes[i] = (byte) Integer.parseInt(subStr, 16);
            }
        }
        return bytes;
    }

    public static String bytesToHex(byte[] bArray) {
        StringBuilder sb = new StringBuilder("");
        String resultStr = null;
        // A null or empty array returns null, not an empty string.
        if (bArray != null && bArray.length > 0) {
            for (int i = 0; i < bArray.length; i++) {
                // Masking with 0xFF maps negative bytes to 0..255, so -1 gives "ff", and a single
                // digit such as "a" gets a leading 0.
                String sTemp = Integer.toHexString(0xFF & bArray[i]);
                if (sTemp.length() < 2) {
                    sb.append(0);
                }
                sb.append(sTemp);
            }
            resultStr = sb.toString();
        }
        return resultStr;
    }
}
