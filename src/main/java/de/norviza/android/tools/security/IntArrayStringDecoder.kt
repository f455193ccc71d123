/*
 * Turns an IntArray into a String, making one character from each block of four ints. Each input
 * element is XORed with the element before it, and the first element with a value derived from the
 * last one. The four results of a block are then mixed by bit rotations into one character, with
 * add() doing the integer additions.
 */
package de.norviza.android.tools.security

object IntArrayStringDecoder {

	fun decode(input: IntArray): String {
		val plain = IntArray(4) // The 4 de-chained values of the current block.
		// Trailing ints beyond a multiple of four are ignored, e.g. nine ints give two characters;
		// an empty array throws ArrayIndexOutOfBoundsException when the last element is read
		// below.
		val result = CharArray(input.size shr 2) // One character per block of 4 ints (input.size / 4)

		// The chaining value starts from the last element of the input.
		val iv = input[input.size - 1]
		val rotateDistance = Integer.bitCount(iv) // Population count of set bits of iv
		var cvb =
			Integer.rotateLeft(iv, rotateDistance) // Initial chaining value based on iv.

		for (i in 0 until (input.size shr 2)) {
			// Decode 4 ints at a time:
			for (j in 0..3) {
				val index = (i shl 2) + j // Equivalent to i * 4 + j.
				// Chaining: each element is XOR'ed with the previous input element,
				//    which is then kept as the next chaining value:
				plain[j] = cvb xor input[index]
				// The chaining value is the raw input element, not plain[j], so each value depends
				// on the encoded element before it.
				cvb = input[index]
			}
			var cv: Int // Value of the resulting character.
			cv = 0
			// Pairs lower element j with upper element j + 2: 0 with 2, then 1 with 3.
			for (j in 0..1) {
				val bitcount = Integer.bitCount(
					plain[add(j, 2)] // Population count of set bits of the upper element.
				)
				val transformed = Integer.rotateRight(  // Apply rotation
					plain[add(j, 2)],
					add(
						bitcount,
						i % 3
					)
				) shr 16 // Might be negative.
				// Rotate the lower element by a distance derived from the upper one:
				cv = add(cv, Integer.rotateRight(plain[j],
					add(
						-(
							add(
								j shl 1, // j 0 -> 0 & j 1-> 2
								-1
							)
						) * transformed, // Sign: + for j == 0, - for j == 1
						i % 7
					)
				))
				// transformed enters the character twice, once in the rotation distance above and
				// once added directly.
				cv = add(cv, transformed)
			}
			// toChar keeps only the low 16 bits of cv.
			result[i] = cv.toChar()
		}
		return String(result)
	}

	// Adds two ints using only bit operations.
	fun add(a: Int, b: Int): Int {
		var a = a
		var b = b
		// Example add(3, 1): round one gives a = 2, b = 2, round two gives a = 0, b = 4, and round
		// three gives a = 4, b = 0, after which a stays 4.
		var i = 0
		while (i < 32) { // 32 rounds propagate the carry through all bits
			val c = a or b
			val d = a and b // Bits that produce a carry
			b = d shl 1 // The carry moves to the next higher bit
			a = d.inv() and c // Sum without carry (equals a xor b)
			i += 1
		}
		// After 32 rounds every carry has moved past bit 31, so the result equals a + b with
		// two's-complement wraparound.
		return a
	}
}
