/*
 * Static wrappers over the Java Cryptography Architecture for MD5 and SHA-1 digests and for
 * password-based encryption with `PBEWithMD5AndDES`. `md5_string` builds on `md5_byte_array` and
 * renders the digest as hex, while the encryption method derives its key from a password, salt and
 * iteration count. The methods share no state and can be called in any order.
 */
package de.mellalor.crypto;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public final class Crypto {
    public static String md5_string(String text) {
        // `getBytes()` uses the platform's default charset, so non-ASCII text can hash differently
        // on systems with different defaults.
        byte [] data = md5_byte_array(text.getBytes());
        StringBuffer hexString = new StringBuffer();
        for (int i=0;i<data.length;i++) {
            // `%02x` on a byte gives two unsigned hex digits, so -1 becomes "ff", and a 16-byte
            // digest yields 32 characters.
            hexString.append(String.format("%02x", data[i]));
        }

        return hexString.toString();
    }

    /**
     * Returns null when no MD5 provider exists, since that exception is only printed.
     */
    public static byte [] md5_byte_array(byte[] bytes) {
        byte [] digest = null;
        try {
            MessageDigest md;
            md = MessageDigest.getInstance("MD5");
            md.update(bytes);
            digest = md.digest();
        }
        catch(NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return digest;
    }


    /**
     * The password becomes the key, while the salt and iteration count go into the parameter spec.
     * This algorithm expects an 8-byte salt. Any failure surfaces as a RuntimeException carrying
     * only the message "Encryption error".
     */
    public static byte[] pbe_with_md5_and_des_encrypt(byte[] data, char[] password,
                                                      byte[] salt, int iterationCount)
    {
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
            SecretKey key = factory.generateSecret(new PBEKeySpec(password));
            PBEParameterSpec spec = new PBEParameterSpec(salt, iterationCount);

            Cipher cipher = Cipher.getInstance("PBEWithMD5AndDES");
            cipher.init(Cipher.ENCRYPT_MODE, key, spec);
            return cipher.doFinal(data);
        }
        catch (Exception e) {
            throw new RuntimeException("Encryption error");
        }
    }

    /**
     * Returns the 20-byte SHA-1 digest; a missing provider propagates to the caller as
     * `NoSuchAlgorithmException`.
     */
    public static byte [] sha1(byte[] bytes) throws NoSuchAlgorithmException, UnsupportedEncodingException {

        // Create MessageDigest instance for SHA-1
        MessageDigest md;
        md = MessageDigest.getInstance("SHA-1");

        //Add input bytes to digest
        md.update(bytes);

        //Get the hash's bytes
        return md.digest();
    }


}
