/*
 * Names the possible results of a remote search, plus UNKNOWN.
 */
package de.norviza.android.searchtools

enum class RemoteStatus {

    SEARCH_RESULT_OK, SEARCH_RESULT_ERROR, SEARCH_RESULT_TIMEOUT, SEARCH_RESULT_OVERFLOW, SEARCH_RESULT_NONE_FOUND, SEARCH_RESULT_NO_CONNECTION, UNKNOWN
}
