/*
 * Encodes bytes to text and back with a 32-symbol alphabet, five bits per character, most
 * significant bits first and without padding. Both directions walk the data with a bit offset into
 * the current byte, so one 5-bit group can span two bytes. A static table built at class load maps
 * each character code below 128 to its 5-bit value.
 */
package de.velravik.android.api;

import java.util.Arrays;

/**
 * IWBase32 Decoder/ Encoder.
 */
class IWBase32 {

	/**
	 * The index of each symbol is its 5-bit value; the letters L and O and the digits 0 and 1 are
	 * absent, so they fail to decode.
	 */
	private final static char[] ALPHABET = { 'A', 'B', 'C', 'D', 'E', 'F',
			'G', 'H', 'I', 'J', 'K', 'M', 'N', 'P', 'Q', 'R', 'S', 'T', 'U',
			'V', 'W', 'X', 'Y', 'Z', '2', '3', '4', '5', '6', '7', '8', '9' };

	private final static byte[] DECODE_TABLE = new byte[128];

	private static final String errorInvalidChar = "invalid character in IWBase32 string";

	static {
		// -1 marks invalid characters in the decode table
		for (int i = 0; i < DECODE_TABLE.length; i++) {
			DECODE_TABLE[i] = -1;
		}

		for (int i = 0; i < ALPHABET.length; i++) {
			byte b = (byte) i;
			DECODE_TABLE[ALPHABET[i]] = b;
			// for lowercase letters also
			if (i < 24) {
				// The first 24 entries are the letters, so their lower-case forms decode too.
				DECODE_TABLE[Character.toLowerCase(ALPHABET[i])] = b;
			}
		}
	}

	public IWBase32() {

	}

	public static String encode(byte[] data) {

		// Rounds len*8/5 up: 1 byte gives 2 characters, and 5 bytes give exactly 8.
		int charCount = ((data.length * 8) / 5 + (data.length % 5 == 0 ? 0 : 1));

		char[] result = new char[charCount];
		int bitsLeft = 0;
		int pos = 0;

		int character;
		for (int i = 0; i < charCount; i++) {

			// bitsLeft counts the bits of data[pos] already used; above 3, fewer than five remain.
			// For example, {0xFF} encodes to "96": first 31, then the last 3 bits shifted left by
			// 2, giving 28.
			if (bitsLeft > 3) {
				// remaining bits of the current byte plus leading bits of the next one
				character = data[pos] & (0xff >> bitsLeft);
				bitsLeft = (bitsLeft + 5) % 8;
				character = character << bitsLeft;

				if (pos < data.length - 1) {
					character |= (data[pos + 1] & 0xff) >> (8 - bitsLeft);
				}

				result[i] = ALPHABET[character];
				pos++;
			} else {
				result[i] = ALPHABET[(data[pos] & 0xff) >> (8 - (bitsLeft + 5))
						& 0x1f];

				// increase
				bitsLeft = (bitsLeft + 5) % 8;
				// next byte
				if (bitsLeft == 0) {
					pos++;
				}
			}

		}

		return new String(result);
	}

	public static byte[] decode(String IWBase32) throws Exception {
		char[] c = IWBase32.toCharArray();

		// One spare byte is allocated; the array is trimmed to pos at the end, which drops
		// leftover bits that never filled a byte.
		int byteCount = (c.length * 5) / 8 + 1;
		byte[] result = new byte[byteCount];
		int bitsLeft = 0;
		int pos = 0;

		byte c_byte;
		for (int i = 0; i < c.length; i++) {

			try {
				// Characters at or above 128 index past the table and are reported as invalid,
				// like unmapped ones.
				c_byte = DECODE_TABLE[c[i]];
			} catch (ArrayIndexOutOfBoundsException e) {
				throw new Exception(errorInvalidChar);
			}

			if (c_byte == -1) {
				throw new Exception(errorInvalidChar);
			}

			if (bitsLeft > 3) {
				bitsLeft = (bitsLeft + 5) % 8;
				result[pos] = (byte) (result[pos] | c_byte >> bitsLeft);
				if (pos + 1 < result.length)
					result[pos + 1] = (byte) (result[pos + 1] | c_byte << (8 - bitsLeft));
				pos++;
			} else {
				bitsLeft = (bitsLeft + 5) % 8;
				if (bitsLeft == 0) {
					result[pos] = (byte) (result[pos] | c_byte);
					pos++;
				} else {
					result[pos] = (byte) (result[pos] | c_byte << (8 - bitsLeft));
				}
			}

		}

		// cut unused part of array
		if (result.length != pos) {
			result = Arrays.copyOf(result, pos);
		}

		return result;
	}
}
