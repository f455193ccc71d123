/*
 * Declares one no-argument callback, onSilentSignIn, for implementers.
 */
package de.norviza.android.interfaces

interface CredentialsListener {
    fun onSilentSignIn()
}
