package de.norviza.android.application

/**
 * Kinds of search state the app can be in.
 */
enum class SearchStateType {

    BasicSearch,

    FromHereSearch,

    SpecialTermSearch
}
