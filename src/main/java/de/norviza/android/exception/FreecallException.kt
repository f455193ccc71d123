package de.norviza.android.exception

/**
 * stub class to indicate freecall failures
 */
class FreecallException : NorviZaException {
	/**
	 * @param detailMessage The detail message for this Exception.
	 */
	constructor(detailMessage: String?) : super(detailMessage) {}

	/**
	 * @param throwable The cause for this Exception.
	 */
	constructor(throwable: Throwable?) : super(throwable) {}

	/**
	 * Checked, so freecall callers must handle or declare it.
	 */
	companion object {
		/**
		 * Fixed so serialized instances stay compatible.
		 */
		private const val serialVersionUID = 4424337450211184201L
	}
}
