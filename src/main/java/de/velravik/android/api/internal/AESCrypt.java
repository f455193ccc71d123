/*
 * Encrypts and decrypts byte arrays and Base32 text with AES in counter mode (SpongyCastle's
 * SICBlockCipher), using one process-wide key and IV. A lazily created singleton holds the IV,
 * while the key and the key-plus-IV parameters live in static fields, so setKey and setIV must
 * both be called before encrypt or decrypt. Each public call builds a fresh cipher and routes
 * through process. An InvalidCipherTextException becomes a null result. The Base32 variants wrap
 * this with IWBase32 encoding or decoding.
 */
package de.velravik.android.api.internal;

import org.spongycastle.crypto.BufferedBlockCipher;
import org.spongycastle.crypto.CipherParameters;
import org.spongycastle.crypto.InvalidCipherTextException;
import org.spongycastle.crypto.engines.AESFastEngine;
import org.spongycastle.crypto.modes.SICBlockCipher;
import org.spongycastle.crypto.params.KeyParameter;
import org.spongycastle.crypto.params.ParametersWithIV;

class AESCrypt {
	private static AESCrypt instance;
	/**
	 * Static and shared by every caller; setKey replaces it for all later operations.
	 */
	private static CipherParameters cipherParameters;
	/**
	 * Used by encrypt; decrypt builds its own parameters from cipherParameters and iv instead.
	 */
	private static ParametersWithIV parametersWithIV;
	private byte[] iv;

	private boolean isInitialized = false;
	
	private AESCrypt() {
		isInitialized = true;
	}
	
	/**
	 * Lazy creation with no synchronization; every later call returns the same object.
	 */
	public static AESCrypt Instance() {
	       if (instance == null) {
	           instance = new AESCrypt();
	       }
	       return instance;
	}
	
	public boolean isInitialized() {
		return isInitialized;
	}
	
	public void setKey(byte[] key) {
		cipherParameters = new KeyParameter(key);
		// Rebuilds the combined parameters only once an IV exists, so when setIV came first, this
		// call still gives encrypt the new key.
		if (iv != null)
			parametersWithIV = new ParametersWithIV(cipherParameters, iv);
	}
	
	public void setIV(byte[] iv) {
		this.iv = iv;
		parametersWithIV = new ParametersWithIV(cipherParameters, iv);
	}
	
	public byte[] encrypt(byte[] bytes) {
		// Each call builds its own engine, so no cipher state is shared between calls, and the
		// counter starts again from the IV every time.
		SICBlockCipher ctrEngine = new SICBlockCipher(new AESFastEngine());
	    BufferedBlockCipher ctr = new BufferedBlockCipher(ctrEngine);
	    byte[] encrypted = null;
	    try {
			encrypted = encrypt(bytes, ctr, parametersWithIV);
		} catch (InvalidCipherTextException e) {
		}
	    
	    return encrypted;
	}
	
	public byte[] decrypt(byte[] bytes) {
		ParametersWithIV parametersWithIV = new ParametersWithIV(cipherParameters, iv);
	    SICBlockCipher ctrEngine = new SICBlockCipher(new AESFastEngine());
	    BufferedBlockCipher ctr = new BufferedBlockCipher(ctrEngine);
	    byte[] decrypted = null;
	    try {
	    	decrypted = decrypt(bytes, ctr, parametersWithIV);
		} catch (InvalidCipherTextException e) {
		}
	    
	    return decrypted;
	}
	
	public byte[] decryptBase32(String string) {
		if (string == null)
			return null;
	    byte[] binaryString = null;
	    
		try {
	        binaryString = IWBase32.decode(string);
		} catch (Exception e) {
			e.printStackTrace();
		}
		byte[] decrypted = decrypt(binaryString);
	    
	    return decrypted;
	}

	public String encryptBase32(String string) {
		if (string == null)
			return null;
		byte[] encrypted = encrypt(string.getBytes());
		if (encrypted == null)
			return null;
		String encryptedBase32 = IWBase32.encode(encrypted);
		return encryptedBase32;
	}
	public byte[] encryptBase32(byte[] string) {
		if (string == null)
			return null;
		byte[] encrypted = encrypt(string);
		if (encrypted == null)
			return null;
		String encryptedBase32 = IWBase32.encode(encrypted);
		if (encryptedBase32 == null)
			return null;
		// Counter mode keeps the length, so n input bytes give n encrypted bytes, whose Base32
		// form needs ceil(n*8/5) characters. For 3 bytes that is ceil(4.8) = 5, and only those
		// leading characters are returned.
		int sizeOfArray = (int) Math.ceil((double) string.length * 8.0 / 5.0);
		return encryptedBase32.substring(0, sizeOfArray).getBytes();
	}
	
	private byte[] encrypt (byte[] bytes, BufferedBlockCipher ctr, ParametersWithIV Kiv) throws InvalidCipherTextException {
	    return process(bytes, ctr, Kiv, true);
	}
	
	private byte[] decrypt (byte[] bytes, BufferedBlockCipher ctr, ParametersWithIV Kiv) throws InvalidCipherTextException {
	    return process(bytes, ctr, Kiv, false);
	}
	
	/**
	 * init resets the cipher with the direction and the key-plus-IV, so one path serves both
	 * encryption and decryption.
	 */
	private byte[] process (byte[] bytes, BufferedBlockCipher ctr, ParametersWithIV Kiv, boolean encrypt) throws InvalidCipherTextException {
	    ctr.init(encrypt, Kiv);
	    int size = bytes.length;
	    // getOutputSize gives an upper bound; processBytes plus doFinal report how many bytes were
	    // actually written.
	    byte[] buf = new byte[ctr.getOutputSize(size)];
	    int len = ctr.processBytes(bytes, 0, size, buf, 0);
	    len += ctr.doFinal(buf, len);
	    // When fewer bytes were produced than allocated, copies them into an exactly sized array.
	    if (len != buf.length) {
	        byte[] buf2 = new byte[len];
	        System.arraycopy(buf, 0, buf2, 0, len);
	        return buf2;
	    }
	    return buf;
	}
}
