/*
 * Encrypts strings with a password-based cipher and hands out one shared instance per password.
 * The constructor stores the password and then derives the key and builds the encrypt and decrypt
 * ciphers. getInstance() replaces the shared instance whenever the requested password hashes
 * differently from the stored one.
 */
package de.norviza.android.tools.security

import de.cyrilin.app.androidlog.Log

import java.nio.charset.Charset
import java.util.Arrays

import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.PBEParameterSpec

class CryptoFacility private constructor(s: String) {
	private val salt = byteArrayOf(0, 0, 0, 0, 0, 0, 0, 0) // Platzhalter
	private val encCache = HashMap<String, String>()
	/**
	 * Assigned only inside init(cs, bs); if that fails, the property stays unassigned, and
	 * encrypt() catches the resulting exception and returns null.
	 */
	private lateinit var decryptCipher: Cipher
	private lateinit var encryptCipher: Cipher
	/**
	 * ISO-8859-1 maps each byte value 0 to 255 to exactly one character, so cipher output can be
	 * held in a String and turned back into the same bytes.
	 */
	private val charset = "ISO-8859-1"
	private val password: CharArray

	init {
		password = s.toCharArray()
		// Must run after password is assigned, because init() reads it.
		init()
	}

	private fun init() {
		init(password, salt)
	}

	@Throws(SecurityException::class)
	private fun init(cs: CharArray, bs: ByteArray) {
		try {
			// 20 is the iteration count; both ciphers get the same parameters and key, so they
			// form a matching pair.
			val pbeSpec = PBEParameterSpec(bs, 20)
			val keyFactory =
				SecretKeyFactory.getInstance("PBEWithMD5AndDES") // Security risk MD5!
			val key: SecretKey = keyFactory.generateSecret(PBEKeySpec(cs))
			encryptCipher = Cipher.getInstance("PBEWithMD5AndDES")
			encryptCipher.init(Cipher.ENCRYPT_MODE, key, pbeSpec)
			decryptCipher = Cipher.getInstance("PBEWithMD5AndDES")
			decryptCipher.init(Cipher.DECRYPT_MODE, key, pbeSpec)
		} catch (e: Exception) {
			// Failures are only logged, and the object is still constructed.
			Log.error(TAG, "Could not initialize CryptoFacility: {}", e.message)
		}
	}

	/**
	 * Cipher objects are not thread-safe, so calls on the shared instance run one at a time.
	 */
	@Synchronized
	fun encrypt(s: String?): String? {
		// Null input gives an empty string, while an encryption failure gives null.
		if (s == null) {
			return ""
		}
		var cryptedString: String? = null
		try {
			val utf8 = Charset.forName(charset) // "ISO-8859-1"
			val bytesWithUTF8 = s.toByteArray(utf8)
			val encData = encryptCipher.doFinal(bytesWithUTF8)
			cryptedString = String(encData, utf8)
		} catch (e: Exception) {
			Log.error(TAG, "Could not encrypt: {}", e.message)
		}
		return cryptedString
	}

	companion object {
		private val TAG = CryptoFacility::class.java.simpleName
		private var instance: CryptoFacility? = null

		@Synchronized
		fun getInstance(password: String): CryptoFacility {
			if (instance == null) {
				instance = CryptoFacility(password)
			} else {
				// Compares the content hash codes of the stored and requested passwords; equal
				// codes keep the existing instance and its ciphers.
				val in1: Int? = instance?.password?.contentHashCode()
				val in2: Int = Arrays.hashCode(password.toCharArray())
				if (in1 != in2) {
					instance = CryptoFacility(password)
				}
			}
			// instance is non-null here, because both branches above assign it when it is needed.
			return instance!!
		}
	}
}
