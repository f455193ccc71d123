/*
 * Encrypts and decrypts byte arrays with AES in counter (SIC) mode through one shared instance,
 * and adds base-32 text wrappers using IWBase32. Key and IV are supplied separately, and each
 * setter rebuilds the combined key-and-IV parameters from whatever the other value currently is,
 * so both must be set before use, in either order. Encryption uses the stored combined parameters,
 * while decryption rebuilds them from the current key and IV. Both paths build a fresh cipher and
 * pass through process.
 */
package de.velravik.android.api;

import lombok.SneakyThrows;

import org.spongycastle.crypto.BufferedBlockCipher;
import org.spongycastle.crypto.CipherParameters;
import org.spongycastle.crypto.InvalidCipherTextException;
import org.spongycastle.crypto.engines.AESFastEngine;
import org.spongycastle.crypto.modes.SICBlockCipher;
import org.spongycastle.crypto.params.KeyParameter;
import org.spongycastle.crypto.params.ParametersWithIV;

/**
 * Wrapper class to encrypt/decrypt data with AES in counter mode
 *
 */
class AESCrypt {

  /**
   * Created on the first call to Instance and returned unchanged afterwards.
   */
  private static AESCrypt instance = null;

  /**
   * Replaced by setKey; setIV reads it to rebuild parametersWithIV.
   */
  private static CipherParameters cipherParameters;
  /**
   * Rebuilt by both setters, so it always reflects the most recent key and IV pair.
   */
  private static ParametersWithIV parametersWithIV;

  private byte[] iv;

  public static AESCrypt Instance()
  {
    if (instance == null)
    {
      instance = new AESCrypt();
    }
    return instance;
  }

  private boolean isInitialized = true;

  public boolean isInitialized()
  {
    return isInitialized;
  }

  private AESCrypt()
  {
  }

  public void setKey(byte[] key)
  {
    cipherParameters = new KeyParameter(key);
    // Pairs the new key with the currently stored IV; a later setIV call rebuilds the pair.
    parametersWithIV = new ParametersWithIV(cipherParameters, iv);
  }

  public void setIV(byte[] iv)
  {
    this.iv = iv;
    // Pairs the new IV with the current key, which setKey must already have supplied.
    parametersWithIV = new ParametersWithIV(cipherParameters, iv);
  }

  @SneakyThrows
  public byte[] encrypt(byte[] data)
  {
    ParametersWithIV ivParameters = parametersWithIV;

    // A new cipher per call means each operation restarts the counter from the IV and carries no
    // state from earlier calls.
    BufferedBlockCipher cipher = new BufferedBlockCipher(
            new SICBlockCipher(new AESFastEngine()));

    return encrypt(data, cipher, ivParameters);
  }

  @SneakyThrows
  public byte[] decrypt(byte[] data)
  {
    CipherParameters keyParameters = cipherParameters;
    // Built from the key and IV as they are at call time rather than from the cached pair.
    ParametersWithIV ivParameters = new ParametersWithIV(keyParameters, iv);

    BufferedBlockCipher cipher = new BufferedBlockCipher(
            new SICBlockCipher(new AESFastEngine()));

    return decrypt(data, cipher, ivParameters);
  }

  public byte[] decryptBase32(String text)
  {
    if (text == null)
    {
      return null;
    }

    byte[] decoded = null;
    try {
      decoded = IWBase32.decode(text);
    } catch (Exception e) {
      // A decode failure is only logged, so decoded stays null when it reaches decrypt.
      e.printStackTrace();
    }
    return decrypt(decoded);
  }

  public String encryptBase32(String text) {
    if (text == null) {
      return null;
    }
    // getBytes uses the platform default charset.
    byte[] encrypted = encrypt(text.getBytes());
    if (encrypted == null) {
      return null;
    }
    return IWBase32.encode(encrypted);
  }

  public byte[] encryptBase32(byte[] data) {
    if (data == null) {
      return null;
    }
    byte[] encrypted = encrypt(data);
    if (encrypted == null) {
      return null;
    }

    String encoded = IWBase32.encode(encrypted);

    if (encoded != null) {
      // keep only the characters needed to represent the input length
      int i = (int) Math.ceil(8.0D * data.length / 5.0D);
      return encoded.substring(0, i).getBytes();
    }

    return null;
  }

  private byte[] encrypt(byte[] data, BufferedBlockCipher cipher, ParametersWithIV parametersWithIV) throws InvalidCipherTextException {
    return process(data, cipher, parametersWithIV, true);
  }

  private byte[] decrypt(byte[] data, BufferedBlockCipher cipher, ParametersWithIV parametersWithIV) throws InvalidCipherTextException {
    return process(data, cipher, parametersWithIV, false);
  }

  private byte[] process(byte[] data, BufferedBlockCipher cipher, ParametersWithIV parametersWithIV, boolean encrypt) throws InvalidCipherTextException {
    // The flag selects the direction; counter mode runs the same keystream either way.
    cipher.init(encrypt, parametersWithIV);
    byte[] output = new byte[cipher
            .getOutputSize(data.length)];

    int i = 0;

    int j = cipher.processBytes(data, 0, data.length,
            output, i);
    i += j;

    // doFinal flushes any partial block still held by the buffered cipher; its count is added to
    // the bytes already written.
    j = cipher.doFinal(output, i);
    i += j;

    // The buffer is returned directly when getOutputSize matched the bytes actually written;
    // otherwise a trimmed copy is made.
    if (i == output.length) {
      return output;
    }

    byte[] trimmed = new byte[i];
    System.arraycopy(output, 0, trimmed, 0, i);

    return trimmed;
  }
}
