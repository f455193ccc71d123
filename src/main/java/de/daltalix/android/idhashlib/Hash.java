/*
 * Turns a string into the lowercase hex digest of its bytes, using whichever MessageDigest
 * algorithm is named. The byte overload returns null on any failure, such as an unknown algorithm.
 * The string overload maps null input, a null digest or a formatting error to "".
 */
package de.daltalix.android.idhashlib;

import java.security.MessageDigest;

final class Hash {
    public Hash() {
    }

    public static String md5Hash(final String value, final String algorithm ) {

        if (value == null) {
            return "";
        }

        // getBytes uses the platform default charset, so the hash of non-ASCII text depends on
        // that charset.
        final byte[] data = md5Hash(value.getBytes(), algorithm);
        if (data == null) {
            return "";
        }

        try {
            final StringBuffer md5StrBuff = new StringBuffer();
            // A 16-byte MD5 digest yields 32 hex characters. A negative byte such as -1 formats as
            // ff, because %x treats a Byte as unsigned.
            for (int i = 0; i < data.length; ++i) {
                // Each byte becomes two hex digits.
                md5StrBuff.append(String.format("%02x", data[i]));
            }

            return md5StrBuff.toString();

        } catch (Exception e) {
            return "";
        }
    }

    public static byte[] md5Hash(byte[] value, String algorithm) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            messageDigest.update(value);
            return messageDigest.digest();
        } catch (Exception ignored) {
            // ignored
        }
        return null;
    }
}
