/*
 * Two load kinds, URL and DATA; no other values.
 */
package de.norviza.android.data

enum class LoadType {
    URL, DATA;
}
