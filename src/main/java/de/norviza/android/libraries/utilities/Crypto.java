/*
 * Computes SHA-256 digests, either as the raw 32 bytes or as 64 lowercase hex characters.
 */
package de.norviza.android.libraries.utilities;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Crypto {

    public static String SHA256_string(String stringToHash) {
        // getBytes uses the platform default charset.
        byte[] sha256 = SHA256_byte_array(stringToHash.getBytes());
        StringBuffer sb = new StringBuffer();
        for (int j = 0; j < sha256.length; j++) {
            // Each byte gives two lowercase hex digits; -1 gives "ff".
            sb.append(String.format("%02x", sha256[j]));
        }
        return sb.toString();
    }

    public static byte[] SHA256_byte_array(byte[] bytesToHash) {
        byte[] result = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(bytesToHash);
            result = md.digest();
        } catch (NoSuchAlgorithmException e) {
            // The result stays null when SHA-256 is unavailable.
            e.printStackTrace();
        }
        return result;
    }
}
