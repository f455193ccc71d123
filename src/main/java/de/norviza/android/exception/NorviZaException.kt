package de.norviza.android.exception

/**
 * Checked base exception for app failures, built from either a message or a cause.
 */
open class NorviZaException : Exception {
	/**
	 * @param detailMessage The detail message for this Exception.
	 */
	constructor(detailMessage: String?) : super(detailMessage) {}

	/**
	 * @param throwable The cause for this Exception.
	 */
	constructor(throwable: Throwable?) : super(throwable) {}

	constructor() : super() {}

	constructor(detailMessage: String?, throwable: Throwable?) : super(detailMessage, throwable) {}

	companion object {
		/**
		 * Fixed so serialized instances stay compatible.
		 */
		private const val serialVersionUID = -9183797604571885563L
	}
}
