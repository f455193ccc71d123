/*
 * Unchecked base exception that carries only a message, for subclasses.
 */
package de.norviza.android.exception

open class NorviZaRuntimeException(exception: String?) : RuntimeException(exception) {
	companion object {
		private const val serialVersionUID = 1508947334388667243L
	}
}
