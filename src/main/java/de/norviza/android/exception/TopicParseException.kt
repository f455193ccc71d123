package de.norviza.android.exception

/**
 * Shall be thrown during call subscribe/unsubscribe of various topic parsings
 */
class TopicParseException(message: String?) : NorviZaRuntimeException(message) {
	/**
	 * Unchecked, so topic parsing can throw it without declaring it.
	 */
	companion object {
		/**
		 * Fixed so serialized instances stay compatible.
		 */
		private const val serialVersionUID = 3872504537697866347L
	}
}
