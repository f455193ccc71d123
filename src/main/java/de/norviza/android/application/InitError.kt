/*
 * Initialization results, with OK meaning success.
 */
package de.norviza.android.application

enum class InitError {

    OK,
    EXTERNAL_PATH,
    NO_SPACE,
    MAP_INIT_PATH,
    MAP_INT_ERROR,
    MAP_LICENCE_ERROR,
    UNKNOWN
}
