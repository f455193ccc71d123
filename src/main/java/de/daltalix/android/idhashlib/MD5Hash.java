package de.daltalix.android.idhashlib;

import java.security.MessageDigest;

/**
 * Despite the name, any algorithm accepted by MessageDigest can be used here.
 */
public final class MD5Hash {

  /**
   * Creates a hash for the given byte-array using the given hashing algorithm.
   *
   * @param plainText - The bytes to hash.
   * @param algorithm - The hashing algorithm to use.
   * @return byte[] - return a hash generated for the given byte array, or null on failure.
   */
  public static byte[] md5Hash(byte[] plainText, String algorithm) {
    // Any failure, including an unknown algorithm or null input, yields null rather than an
    // exception.
    try {
      MessageDigest md = MessageDigest.getInstance(algorithm);
      md.update(plainText);
      return md.digest();
    } catch (Exception e) {
    }
    return null;
  }

  /**
   * Creates a hash for the given {@link String} using the given hashing algorithm.
   *
   * @param aStringToHash - The {@link String} to hash.
   * @param algorithm - The hashing algorithm to use.
   * @return {@link String} - return a hash generated for the given String, or an empty String on failure.
   */
  public static String md5Hash(String aStringToHash, String algorithm) {

    // A null string maps to the same empty result as a failed hash, so callers cannot tell them
    // apart.
    if (aStringToHash == null) {
      return "";
    }

    // Uses the platform default charset, so non-ASCII input may hash differently across platforms.
    byte[] digest = md5Hash(aStringToHash.getBytes(), algorithm);

    if (digest == null) {
      return "";
    }

    try {
      // Each byte becomes two hex digits; for example byte -1 becomes "ff" and byte 10 becomes "0a".
      StringBuffer hexString = new StringBuffer();
      for (int i = 0; i < digest.length; i++)
        hexString.append(String.format("%02x", digest[i]));
      return hexString.toString();
    } catch (Exception e) {
      return "";
    }
  }
}
