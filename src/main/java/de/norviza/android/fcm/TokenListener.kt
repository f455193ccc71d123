package de.norviza.android.fcm

/**
 * Single-method interface, so a lambda can be passed where it is expected.
 */
fun interface TokenListener {
	/**
	 * @param token if not null a new token was applied
	 * @param ge an exception from Google
	 */
	fun onFCMTokenOrException(token: String?, ge: Exception?)
}
